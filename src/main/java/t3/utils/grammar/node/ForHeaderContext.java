/*
 * Represents a for header with a keyword token, a token of type 138, the iterated expression and a
 * token of type 10. Each accessor takes the first matching direct child, so any part that was not
 * matched yields null.
 */
package t3.utils.grammar.node;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ForHeaderContext extends ParserRuleContext {
   public TerminalNode forKeyword() {
      return this.getToken(139, 0);
   }

   public TerminalNode inKeyword() {
      return this.getToken(138, 0);
   }

   public ExprBaseContext expr() {
      // Returns the first ExprBaseContext child, which may be any labeled alternative such as
      // ListExprContext or NegateExprContext, since the lookup matches subclass instances.
      return this.getRuleContext(ExprBaseContext.class, 0);
   }

   public TerminalNode closeBrace() {
      return this.getToken(10, 0);
   }

   public ForHeaderContext(ParserRuleContext parent, int invokingState) {
      super(parent, invokingState);
   }

   @Override
   public int getRuleIndex() {
      return 72;
   }

   public void enterRule(ParseTreeListener listener) {
      if (listener instanceof ParseListener) {
         ((ParseListener)listener).enterForHeader(this);
      }

   }

   public void exitRule(ParseTreeListener listener) {
      if (listener instanceof ParseListener) {
         ((ParseListener)listener).exitForHeader(this);
      }

   }

   public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
      return visitor instanceof ParseVisitor ? ((ParseVisitor<? extends T>)visitor).visitForHeader(this) : visitor.visitChildren(this);
   }
}
