/*
 * Labeled expression alternative whose only accessor yields the nested if-statement subtree, so an
 * if form can stand where an expression is expected.
 */
package t3.utils.grammar.node;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class BlockExprContext extends ExprContext {
   public IfStmtContext ifStmt() {
      return this.getRuleContext(IfStmtContext.class, 0);
   }

   public BlockExprContext(ExprContext ctx) {
      // Copies parent, invoking state, start and stop tokens and children from the given
      // ExprContext, so this node can replace that generic context in the tree.
      this.adoptFrom(ctx);
   }

   public void enterRule(ParseTreeListener listener) {
      if (listener instanceof ParseListener) {
         ((ParseListener)listener).enterBlockExpr(this);
      }

   }

   public void exitRule(ParseTreeListener listener) {
      if (listener instanceof ParseListener) {
         ((ParseListener)listener).exitBlockExpr(this);
      }

   }

   public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
      return visitor instanceof ParseVisitor ? ((ParseVisitor<? extends T>)visitor).visitBlockExpr(this) : visitor.visitChildren(this);
   }
}
