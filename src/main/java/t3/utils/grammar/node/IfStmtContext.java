/*
 * Models an if statement and its parts: a keyword, a type subtree, a pair of tokens of types 7 and
 * 8, the then statement, an optional token of type 118 with its else branch, and an optional token
 * of type 25. Every accessor returns the first direct child of its kind, so optional parts come
 * back null when absent.
 */
package t3.utils.grammar.node;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class IfStmtContext extends ParserRuleContext {
   public TerminalNode ifKeyword() {
      return this.getToken(88, 0);
   }

   public TypeContext type() {
      return this.getRuleContext(TypeContext.class, 0);
   }

   public TerminalNode openParen() {
      return this.getToken(7, 0);
   }

   public TerminalNode closeParen() {
      return this.getToken(8, 0);
   }

   /**
    * Looks only at direct children, so statements nested under the ElseBranchContext are never
    * returned here.
    */
   public StatementContext thenBranch() {
      return this.getRuleContext(StatementContext.class, 0);
   }

   public TerminalNode elseKeyword() {
      return this.getToken(118, 0);
   }

   public TerminalNode semicolon() {
      return this.getToken(25, 0);
   }

   public ElseBranchContext elseBranch() {
      return this.getRuleContext(ElseBranchContext.class, 0);
   }

   public IfStmtContext(ParserRuleContext parent, int invokingState) {
      super(parent, invokingState);
   }

   @Override
   public int getRuleIndex() {
      return 45;
   }

   public void enterRule(ParseTreeListener listener) {
      if (listener instanceof ParseListener) {
         ((ParseListener)listener).enterIfStmt(this);
      }

   }

   public void exitRule(ParseTreeListener listener) {
      if (listener instanceof ParseListener) {
         ((ParseListener)listener).exitIfStmt(this);
      }

   }

   public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
      return visitor instanceof ParseVisitor ? ((ParseVisitor<? extends T>)visitor).visitIfStmt(this) : visitor.visitChildren(this);
   }
}
