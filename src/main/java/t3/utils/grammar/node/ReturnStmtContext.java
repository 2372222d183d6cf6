/*
 * Represents a return statement with a return-value subtree, a token of type 14 and an expression.
 * returnValue() and expr() are looked up independently, and each yields the first direct child of
 * its class or null.
 */
package t3.utils.grammar.node;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ReturnStmtContext extends ParserRuleContext {
   public ReturnValueContext returnValue() {
      return this.getRuleContext(ReturnValueContext.class, 0);
   }

   public TerminalNode returnKeyword() {
      return this.getToken(14, 0);
   }

   public ExprBaseContext expr() {
      // Only direct children are searched, so an expression nested inside the ReturnValueContext
      // is not returned here, and a return with no direct expression child yields null.
      return this.getRuleContext(ExprBaseContext.class, 0);
   }

   public ReturnStmtContext(ParserRuleContext parent, int invokingState) {
      super(parent, invokingState);
   }

   @Override
   public int getRuleIndex() {
      return 51;
   }

   public void enterRule(ParseTreeListener listener) {
      if (listener instanceof ParseListener) {
         ((ParseListener)listener).enterReturnStmt(this);
      }

   }

   public void exitRule(ParseTreeListener listener) {
      if (listener instanceof ParseListener) {
         ((ParseListener)listener).exitReturnStmt(this);
      }

   }

   public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
      return visitor instanceof ParseVisitor ? ((ParseVisitor<? extends T>)visitor).visitReturnStmt(this) : visitor.visitChildren(this);
   }
}
