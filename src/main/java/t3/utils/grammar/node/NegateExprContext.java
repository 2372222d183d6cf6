/*
 * Labeled alternative of ExprBaseContext holding a token of type 19 and the operand expression it
 * applies to.
 */
package t3.utils.grammar.node;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class NegateExprContext extends ExprBaseContext {
   public ExprBaseContext expr() {
      // The operand is the first ExprBaseContext child and may be any subclass, including another
      // NegateExprContext.
      return this.getRuleContext(ExprBaseContext.class, 0);
   }

   public TerminalNode minus() {
      return this.getToken(19, 0);
   }

   public NegateExprContext(ExprBaseContext ctx) {
      // Adopts the state of the generic context that was built before this alternative was chosen,
      // so this node replaces it in its parent.
      this.adoptFrom(ctx);
   }

   public void enterRule(ParseTreeListener listener) {
      if (listener instanceof ParseListener) {
         ((ParseListener)listener).enterNegateExpr(this);
      }

   }

   public void exitRule(ParseTreeListener listener) {
      if (listener instanceof ParseListener) {
         ((ParseListener)listener).exitNegateExpr(this);
      }

   }

   public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
      return visitor instanceof ParseVisitor ? ((ParseVisitor<? extends T>)visitor).visitNegateExpr(this) : visitor.visitChildren(this);
   }
}
