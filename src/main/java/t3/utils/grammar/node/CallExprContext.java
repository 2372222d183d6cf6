/*
 * Labeled expression alternative for a call: a callee subtree, a call operator token, an argument
 * subtree and an optional token of type 118, the same type IfStmtContext reads as its else
 * keyword. Each accessor returns the first matching direct child or null.
 */
package t3.utils.grammar.node;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class CallExprContext extends ExprContext {
   public CalleeContext callee() {
      return this.getRuleContext(CalleeContext.class, 0);
   }

   public TerminalNode callOperator() {
      return this.getToken(59, 0);
   }

   public CallArgsContext args() {
      return this.getRuleContext(CallArgsContext.class, 0);
   }

   public TerminalNode elseKeyword() {
      return this.getToken(118, 0);
   }

   public CallExprContext(ExprContext ctx) {
      // Takes over the state of the given ExprContext through adoptFrom, so the call node keeps
      // the source span and children already gathered for that context.
      this.adoptFrom(ctx);
   }

   public void enterRule(ParseTreeListener listener) {
      if (listener instanceof ParseListener) {
         ((ParseListener)listener).enterCallExpr(this);
      }

   }

   public void exitRule(ParseTreeListener listener) {
      if (listener instanceof ParseListener) {
         ((ParseListener)listener).exitCallExpr(this);
      }

   }

   public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
      return visitor instanceof ParseVisitor ? ((ParseVisitor<? extends T>)visitor).visitCallExpr(this) : visitor.visitChildren(this);
   }
}
