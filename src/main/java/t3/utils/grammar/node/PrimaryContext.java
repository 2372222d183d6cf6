package t3.utils.grammar.node;

import org.antlr.v4.runtime.ParserRuleContext;

public class PrimaryContext extends ParserRuleContext {
   public PrimaryContext(ParserRuleContext parent, int invokingState) {
      super(parent, invokingState);
   }

   @Override
   public int getRuleIndex() {
      return 21;
   }

   /**
    * Used by labeled alternatives; parent and invoking state stay unset until adoptFrom runs.
    */
   public PrimaryContext() {
   }

   // Takes over the parse state of the given context so a labeled alternative can replace it.
   public void adoptFrom(PrimaryContext ctx) {
      super.copyFrom(ctx);
   }
}
