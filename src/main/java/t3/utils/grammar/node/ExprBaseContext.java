package t3.utils.grammar.node;

import org.antlr.v4.runtime.ParserRuleContext;

public class ExprBaseContext extends ParserRuleContext {
   public ExprBaseContext(ParserRuleContext parent, int invokingState) {
      super(parent, invokingState);
   }

   @Override
   public int getRuleIndex() {
      return 63;
   }

   /**
    * Used by labeled alternatives; parent and invoking state stay unset until adoptFrom runs.
    */
   public ExprBaseContext() {
   }

   // Takes over the parse state of the given context so a labeled alternative can replace it.
   public void adoptFrom(ExprBaseContext ctx) {
      super.copyFrom(ctx);
   }
}
