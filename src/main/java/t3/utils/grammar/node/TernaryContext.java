/*
 * Holds a token of type 93, a condition subtree and an identifier subtree, each fetched as the
 * first direct child of its kind or null when absent.
 */
package t3.utils.grammar.node;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class TernaryContext extends ParserRuleContext {
   public TerminalNode question() {
      return this.getToken(93, 0);
   }

   public TernaryCondContext condition() {
      return this.getRuleContext(TernaryCondContext.class, 0);
   }

   public IdentifierContext identifier() {
      return this.getRuleContext(IdentifierContext.class, 0);
   }

   public TernaryContext(ParserRuleContext parent, int invokingState) {
      super(parent, invokingState);
   }

   @Override
   public int getRuleIndex() {
      return 34;
   }

   /**
    * A tree walker calls this on entry; only the grammar's ParseListener gets enterTernary, while
    * other listeners receive nothing for this node but still walk its children.
    */
   public void enterRule(ParseTreeListener listener) {
      if (listener instanceof ParseListener) {
         ((ParseListener)listener).enterTernary(this);
      }

   }

   public void exitRule(ParseTreeListener listener) {
      if (listener instanceof ParseListener) {
         ((ParseListener)listener).exitTernary(this);
      }

   }

   public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
      return visitor instanceof ParseVisitor ? ((ParseVisitor<? extends T>)visitor).visitTernary(this) : visitor.visitChildren(this);
   }
}
