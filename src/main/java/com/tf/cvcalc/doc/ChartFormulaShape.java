/*
 * A formatted rule of kind 1 that holds a raw byte array and delegates its cell test to a
 * CellCondition. The condition is chosen by the rule's type code and built on the first call to
 * matches. ChartObjectList.clearLabels resets the cached condition to null so that the next test
 * rebuilds it.
 */
package com.tf.cvcalc.doc;

public final class ChartFormulaShape extends FormattedRule {
   public byte[] rawData;
   CellCondition impl;

   @Override
   public final boolean matches(com.tf.spreadsheet.doc.SheetDocument document, int sheetIndex, int row, int col) {
      if (this.impl == null) {
         // Type 5 gets a FilterMatcher, types 7 and 27 a CriteriaCounter, and types 25, 26, 29 and
         // 30 an AverageMatcher. Any other type falls back to a DefaultMatcher over rawData.
         switch(this.type) {
         case 5:
            this.impl = new FilterMatcher(document.getSheet(sheetIndex), (FilterRule)this.rule, this.rangeIndex);
            break;
         case 7:
         case 27:
            this.impl = new CriteriaCounter(document.getSheet(sheetIndex), this.type, this.rangeIndex);
            break;
         case 25:
         case 26:
         case 29:
         case 30:
            this.impl = new AverageMatcher(document.getSheet(sheetIndex), this.type, (AverageRule)this.rule, this.rangeIndex);
            break;
         default:
            this.impl = new DefaultMatcher(document.getSheet(sheetIndex), this.rangeIndex, this.rawData);
         }
      }

      return this.impl.test(document, sheetIndex, row, col);
   }

   @Override
   public final byte kind() {
      return 1;
   }

   @Override
   public final byte[] getRawData() {
      return this.rawData;
   }

   @Override
   public final void setRawData(byte[] data) {
      this.rawData = data;
   }

   @Override
   protected final void copyTo(ConditionalFormatRule target) {
      super.copyTo(target);
      ChartFormulaShape copy = (ChartFormulaShape)target;
      // Requires rawData to be non-null. The cached condition is not copied, so the copy builds
      // its own.
      copy.rawData = new byte[this.rawData.length];
      System.arraycopy(this.rawData, 0, copy.rawData, 0, this.rawData.length);
   }

   @Override
   public final ConditionalFormatRule copy() {
      ChartFormulaShape copy = new ChartFormulaShape(super.rangeIndex);
      this.copyTo(copy);
      return copy;
   }

   @Override
   public final Object clone() {
      return this.copy();
   }

   public ChartFormulaShape(int rangeIndex) {
      super(rangeIndex);
   }
}
