/*
 * Labeled alternative of ExprBaseContext for a single token of type 89, which literal() returns,
 * or null when it is absent.
 */
package t3.utils.grammar.node;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class LiteralExprContext extends ExprBaseContext {
   public TerminalNode literal() {
      return this.getToken(89, 0);
   }

   public LiteralExprContext(ExprBaseContext ctx) {
      // Copies parent, invoking state, start and stop tokens and children from the given context
      // through adoptFrom, so the literal node takes its place.
      this.adoptFrom(ctx);
   }

   public void enterRule(ParseTreeListener listener) {
      if (listener instanceof ParseListener) {
         ((ParseListener)listener).enterLiteralExpr(this);
      }

   }

   public void exitRule(ParseTreeListener listener) {
      if (listener instanceof ParseListener) {
         ((ParseListener)listener).exitLiteralExpr(this);
      }

   }

   public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
      return visitor instanceof ParseVisitor ? ((ParseVisitor<? extends T>)visitor).visitLiteralExpr(this) : visitor.visitChildren(this);
   }
}
