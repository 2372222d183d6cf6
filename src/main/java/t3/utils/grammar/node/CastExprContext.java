/*
 * Holds a cast rule: a type subtree followed by the operand, which cast() returns as an
 * IndexExprContext rather than a general expression. Both accessors take the first direct child of
 * their class, so a missing part yields null.
 */
package t3.utils.grammar.node;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class CastExprContext extends ParserRuleContext {
   public TypeContext type() {
      return this.getRuleContext(TypeContext.class, 0);
   }

   public IndexExprContext cast() {
      return this.getRuleContext(IndexExprContext.class, 0);
   }

   public CastExprContext(ParserRuleContext parent, int invokingState) {
      super(parent, invokingState);
   }

   @Override
   public int getRuleIndex() {
      // Rule index the ANTLR runtime uses to map this context back to its rule, for example when
      // printing the tree; it has to match the parser's rule table.
      return 75;
   }

   public void enterRule(ParseTreeListener listener) {
      if (listener instanceof ParseListener) {
         ((ParseListener)listener).enterCastExpr(this);
      }

   }

   public void exitRule(ParseTreeListener listener) {
      if (listener instanceof ParseListener) {
         ((ParseListener)listener).exitCastExpr(this);
      }

   }

   public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
      return visitor instanceof ParseVisitor ? ((ParseVisitor<? extends T>)visitor).visitCastExpr(this) : visitor.visitChildren(this);
   }
}
