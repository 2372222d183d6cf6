/*
 * Exposes an index subtree, a token of type 131 with a cast type, and an expression with tokens of
 * types 5 and 6 around it. CastExprContext.cast() returns this node type, so it serves as the
 * operand of a cast.
 */
package t3.utils.grammar.node;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class IndexExprContext extends ParserRuleContext {
   public IndexContext index() {
      return this.getRuleContext(IndexContext.class, 0);
   }

   public TerminalNode colon() {
      return this.getToken(131, 0);
   }

   public CastTypeContext castType() {
      return this.getRuleContext(CastTypeContext.class, 0);
   }

   public TerminalNode openBracket() {
      return this.getToken(5, 0);
   }

   /**
    * Returns the first ExprBaseContext child, or null if none; labeled alternatives match too,
    * because the lookup checks subclass instances.
    */
   public ExprBaseContext expr() {
      return this.getRuleContext(ExprBaseContext.class, 0);
   }

   public TerminalNode closeBracket() {
      return this.getToken(6, 0);
   }

   public IndexExprContext(ParserRuleContext parent, int invokingState) {
      super(parent, invokingState);
   }

   @Override
   public int getRuleIndex() {
      return 59;
   }

   public void enterRule(ParseTreeListener listener) {
      if (listener instanceof ParseListener) {
         ((ParseListener)listener).enterIndexExpr(this);
      }

   }

   public void exitRule(ParseTreeListener listener) {
      if (listener instanceof ParseListener) {
         ((ParseListener)listener).exitIndexExpr(this);
      }

   }

   public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
      return visitor instanceof ParseVisitor ? ((ParseVisitor<? extends T>)visitor).visitIndexExpr(this) : visitor.visitChildren(this);
   }
}
