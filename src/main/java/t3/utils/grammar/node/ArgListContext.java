/*
 * Wraps one parsed argument list in the tree and lets callers pick out its parts by position: the
 * argument subtrees, the separator tokens and the two enclosing tokens. Listeners and visitors
 * reach it through enterRule, exitRule and accept, which forward only to the grammar's own
 * ParseListener and ParseVisitor types.
 */
package t3.utils.grammar.node;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ArgListContext extends ParserRuleContext {
   public TerminalNode openParen() {
      return this.getToken(7, 0);
   }

   public TerminalNode closeParen() {
      return this.getToken(8, 0);
   }

   public List<ArgumentContext> arguments() {
      return this.getRuleContexts(ArgumentContext.class);
   }

   public ArgumentContext argument(int i) {
      return this.getRuleContext(ArgumentContext.class, i);
   }

   public List<TerminalNode> commas() {
      // Returns every direct child terminal of token type 13 in source order, or an empty list
      // when there are none; for three arguments separated by two such tokens, the list holds two
      // entries and comma(1) returns the second.
      return this.getTokens(13);
   }

   public TerminalNode comma(int i) {
      return this.getToken(13, i);
   }

   public ArgListContext(ParserRuleContext parent, int invokingState) {
      super(parent, invokingState);
   }

   @Override
   public int getRuleIndex() {
      return 60;
   }

   public void enterRule(ParseTreeListener listener) {
      if (listener instanceof ParseListener) {
         ((ParseListener)listener).enterArgList(this);
      }

   }

   public void exitRule(ParseTreeListener listener) {
      if (listener instanceof ParseListener) {
         ((ParseListener)listener).exitArgList(this);
      }

   }

   public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
      return visitor instanceof ParseVisitor ? ((ParseVisitor<? extends T>)visitor).visitArgList(this) : visitor.visitChildren(this);
   }
}
