package t3.utils.grammar.node;

import org.antlr.v4.runtime.ParserRuleContext;

public class ExprContext extends ParserRuleContext {
   public ExprContext(ParserRuleContext parent, int invokingState) {
      super(parent, invokingState);
   }

   @Override
   public int getRuleIndex() {
      return 66;
   }

   /**
    * Used by labeled alternatives, whose parent and invoking state are filled in later by
    * adoptFrom.
    */
   public ExprContext() {
   }

   // Takes over the parse state of the given context so a labeled alternative can replace it.
   public void adoptFrom(ExprContext ctx) {
      super.copyFrom(ctx);
   }
}
