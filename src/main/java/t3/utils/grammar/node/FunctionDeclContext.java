/*
 * Describes a function declaration through a parameter list, a block, an identifier and a function
 * body, each found as the first direct child of its class. Because block() and body() are looked
 * up independently, either can be null, so callers test each before use.
 */
package t3.utils.grammar.node;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class FunctionDeclContext extends ParserRuleContext {
   public ParamListContext params() {
      return this.getRuleContext(ParamListContext.class, 0);
   }

   public BlockContext block() {
      return this.getRuleContext(BlockContext.class, 0);
   }

   public IdentifierContext identifier() {
      return this.getRuleContext(IdentifierContext.class, 0);
   }

   public FunctionBodyContext body() {
      return this.getRuleContext(FunctionBodyContext.class, 0);
   }

   public FunctionDeclContext(ParserRuleContext parent, int invokingState) {
      super(parent, invokingState);
   }

   @Override
   public int getRuleIndex() {
      return 13;
   }

   /**
    * Called by a tree walker on entering this node; only a ParseListener receives
    * enterFunctionDecl, and any other listener gets nothing for this node.
    */
   public void enterRule(ParseTreeListener listener) {
      if (listener instanceof ParseListener) {
         ((ParseListener)listener).enterFunctionDecl(this);
      }

   }

   public void exitRule(ParseTreeListener listener) {
      if (listener instanceof ParseListener) {
         ((ParseListener)listener).exitFunctionDecl(this);
      }

   }

   public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
      return visitor instanceof ParseVisitor ? ((ParseVisitor<? extends T>)visitor).visitFunctionDecl(this) : visitor.visitChildren(this);
   }
}
