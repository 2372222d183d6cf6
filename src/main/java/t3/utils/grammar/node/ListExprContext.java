/*
 * Labeled alternative of ExprBaseContext for a sequence of expressions ending with a token of type
 * 95.
 */
package t3.utils.grammar.node;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ListExprContext extends ExprBaseContext {
   public List<ExprBaseContext> items() {
      // Collects every direct ExprBaseContext child in source order, including subclasses such as
      // LiteralExprContext or another ListExprContext; with three items, item(2) is the last and
      // item(3) is null.
      return this.getRuleContexts(ExprBaseContext.class);
   }

   public ExprBaseContext item(int i) {
      return this.getRuleContext(ExprBaseContext.class, i);
   }

   public TerminalNode terminator() {
      return this.getToken(95, 0);
   }

   public ListExprContext(ExprBaseContext ctx) {
      // Adopts the state of the given context so the list node replaces it in the tree.
      this.adoptFrom(ctx);
   }

   public void enterRule(ParseTreeListener listener) {
      if (listener instanceof ParseListener) {
         ((ParseListener)listener).enterListExpr(this);
      }

   }

   public void exitRule(ParseTreeListener listener) {
      if (listener instanceof ParseListener) {
         ((ParseListener)listener).exitListExpr(this);
      }

   }

   public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
      return visitor instanceof ParseVisitor ? ((ParseVisitor<? extends T>)visitor).visitListExpr(this) : visitor.visitChildren(this);
   }
}
