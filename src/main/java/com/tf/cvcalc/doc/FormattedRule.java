package com.tf.cvcalc.doc;

/**
 * A conditional format rule that sets a cell format (an entry of the document's format settings)
 * on the cells it matches.
 */
public abstract class FormattedRule extends ConditionalFormatRule {
   /** Index of the format in the document's format settings, or -1 for none. */
   public int formatIndex = -1;

   protected FormattedRule(int rangeIndex) {
      super(rangeIndex);
   }

   @Override
   public final boolean hasFormat() {
      return true;
   }

   @Override
   protected void copyTo(ConditionalFormatRule target) {
      super.copyTo(target);
      FormattedRule copy = (FormattedRule)target;
      copy.formatIndex = this.formatIndex;
   }
}
