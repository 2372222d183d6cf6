/*
 * Wraps an expression statement: one ExprValueContext subtree and an optional token of type 13,
 * the same type ArgListContext counts as its separators. The accessors return the first such
 * direct child, or null when the statement has none.
 */
package t3.utils.grammar.node;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ExprStmtContext extends ParserRuleContext {
   public ExprValueContext expression() {
      return this.getRuleContext(ExprValueContext.class, 0);
   }

   public TerminalNode comma() {
      return this.getToken(13, 0);
   }

   public ExprStmtContext(ParserRuleContext parent, int invokingState) {
      super(parent, invokingState);
   }

   @Override
   public int getRuleIndex() {
      return 8;
   }

   public void enterRule(ParseTreeListener listener) {
      if (listener instanceof ParseListener) {
         ((ParseListener)listener).enterExprStmt(this);
      }

   }

   public void exitRule(ParseTreeListener listener) {
      if (listener instanceof ParseListener) {
         ((ParseListener)listener).exitExprStmt(this);
      }

   }

   public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
      // A ParseVisitor gets visitExprStmt; any other visitor falls back to visitChildren, so it
      // reaches the expression subtree and the token directly.
      return visitor instanceof ParseVisitor ? ((ParseVisitor<? extends T>)visitor).visitExprStmt(this) : visitor.visitChildren(this);
   }
}
