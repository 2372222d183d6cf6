/*
 * Labeled alternative of ExprBaseContext for access on an inner expression, with tokens of types
 * 18, 15 and 30 and an optional index subtree. Each accessor returns the first matching direct
 * child; which tokens are present depends on the form parsed, so the absent ones are null.
 */
package t3.utils.grammar.node;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class MemberAccessContext extends ExprBaseContext {
   public ExprBaseContext expr() {
      // The inner expression is the first ExprBaseContext child, and because subclasses match, it
      // can itself be another MemberAccessContext.
      return this.getRuleContext(ExprBaseContext.class, 0);
   }

   public TerminalNode dot() {
      return this.getToken(18, 0);
   }

   public IndexContext index() {
      return this.getRuleContext(IndexContext.class, 0);
   }

   public TerminalNode bracket() {
      return this.getToken(15, 0);
   }

   public TerminalNode arrow() {
      return this.getToken(30, 0);
   }

   public MemberAccessContext(ExprBaseContext ctx) {
      this.adoptFrom(ctx);
   }

   public void enterRule(ParseTreeListener listener) {
      if (listener instanceof ParseListener) {
         ((ParseListener)listener).enterMemberAccess(this);
      }

   }

   public void exitRule(ParseTreeListener listener) {
      if (listener instanceof ParseListener) {
         ((ParseListener)listener).exitMemberAccess(this);
      }

   }

   public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
      return visitor instanceof ParseVisitor ? ((ParseVisitor<? extends T>)visitor).visitMemberAccess(this) : visitor.visitChildren(this);
   }
}
