package t3.utils.grammar.node;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * Parse node that the other contexts reach as a child; it has no listener or visitor call of its
 * own, so a walk or visit passes straight through to its children.
 */
public class StatementContext extends ParserRuleContext {
   /**
    * Passes parent and invoking state to ParserRuleContext; getRuleIndex keeps the base default.
    */
   public StatementContext(ParserRuleContext parent, int invokingState) {
      super(parent, invokingState);
   }
}
