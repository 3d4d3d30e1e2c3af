/*
 * A formatted rule of kind 4 that delegates its cell test to a FilterMatcher. The matcher is built
 * from the hidden, deleted and level settings on the first call to matches and is kept afterwards.
 */
package com.tf.cvcalc.doc;

public final class ChartDataPointShape extends FormattedRule {
   public boolean hidden;
   public boolean deleted;
   public int level;
   public short index;
   private CellCondition matcher;

   @Override
   public final boolean matches(com.tf.spreadsheet.doc.SheetDocument document, int sheetIndex, int row, int col) {
      // The matcher captures the sheet and the fields as they are on the first call, so later
      // changes to hidden, deleted or level reuse the old matcher.
      if (this.matcher == null) {
         this.matcher = new FilterMatcher(document.getSheet(sheetIndex), this.hidden, this.deleted, this.level, this.rangeIndex);
      }

      return this.matcher.test(document, sheetIndex, row, col);
   }

   @Override
   public final byte kind() {
      return 4;
   }

   @Override
   protected final void copyTo(ConditionalFormatRule target) {
      super.copyTo(target);
      // The cached matcher is not copied, so the copy builds its own on first use.
      ChartDataPointShape copy = (ChartDataPointShape)target;
      copy.index = this.index;
      copy.hidden = this.hidden;
      copy.deleted = this.deleted;
      copy.level = this.level;
   }

   @Override
   public final ConditionalFormatRule copy() {
      ChartDataPointShape copy = new ChartDataPointShape(super.rangeIndex);
      this.copyTo(copy);
      return copy;
   }

   @Override
   public final Object clone() {
      return this.copy();
   }

   public ChartDataPointShape(int rangeIndex) {
      super(rangeIndex);
   }
}
