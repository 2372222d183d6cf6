/*
 * Represents a parsed assignment statement, exposing its operator token and its target, value and
 * tail subtrees, each looked up as the first direct child of the matching kind and null when
 * absent. Tree walks see it as an assignment only through the grammar's ParseListener and
 * ParseVisitor; any other listener gets no callback for it, and any other visitor just visits its
 * children.
 */
package t3.utils.grammar.node;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class AssignStmtContext extends ParserRuleContext {
   public TerminalNode assignOp() {
      return this.getToken(96, 0);
   }

   public AssignTargetContext target() {
      return this.getRuleContext(AssignTargetContext.class, 0);
   }

   public AssignValueContext assignValue() {
      return this.getRuleContext(AssignValueContext.class, 0);
   }

   public AssignTailContext tail() {
      return this.getRuleContext(AssignTailContext.class, 0);
   }

   public AssignStmtContext(ParserRuleContext parent, int invokingState) {
      super(parent, invokingState);
   }

   @Override
   public int getRuleIndex() {
      return 35;
   }

   public void enterRule(ParseTreeListener listener) {
      if (listener instanceof ParseListener) {
         ((ParseListener)listener).enterAssignStmt(this);
      }

   }

   public void exitRule(ParseTreeListener listener) {
      if (listener instanceof ParseListener) {
         ((ParseListener)listener).exitAssignStmt(this);
      }

   }

   public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
      return visitor instanceof ParseVisitor ? ((ParseVisitor<? extends T>)visitor).visitAssignStmt(this) : visitor.visitChildren(this);
   }
}
