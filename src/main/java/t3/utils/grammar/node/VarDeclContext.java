/*
 * Describes a variable declaration through a type subtree, a name token of type 16 and an
 * initializer subtree. Accessors return the first matching direct child, so a declaration without
 * an initializer gives null from initializer().
 */
package t3.utils.grammar.node;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class VarDeclContext extends ParserRuleContext {
   public TypeContext type() {
      return this.getRuleContext(TypeContext.class, 0);
   }

   public TerminalNode nameToken() {
      return this.getToken(16, 0);
   }

   public InitializerContext initializer() {
      return this.getRuleContext(InitializerContext.class, 0);
   }

   public VarDeclContext(ParserRuleContext parent, int invokingState) {
      super(parent, invokingState);
   }

   @Override
   public int getRuleIndex() {
      return 33;
   }

   public void enterRule(ParseTreeListener listener) {
      if (listener instanceof ParseListener) {
         ((ParseListener)listener).enterVarDecl(this);
      }

   }

   public void exitRule(ParseTreeListener listener) {
      if (listener instanceof ParseListener) {
         ((ParseListener)listener).exitVarDecl(this);
      }

   }

   /**
    * A ParseVisitor receives visitVarDecl; any other visitor only visits the children, so it never
    * handles this node as a declaration.
    */
   public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
      return visitor instanceof ParseVisitor ? ((ParseVisitor<? extends T>)visitor).visitVarDecl(this) : visitor.visitChildren(this);
   }
}
