/*
 * A placeholder rule of kind 0 that never matches a cell and copies only its range index.
 * ChartObjectList builds one as the search key when it looks up rules by range index.
 */
package com.tf.cvcalc.doc;

public final class BlankChartObject extends ConditionalFormatRule {
   @Override
   public final boolean matches(com.tf.spreadsheet.doc.SheetDocument document, int sheetIndex, int row, int col) {
      return false;
   }

   @Override
   public final byte kind() {
      return 0;
   }

   @Override
   public final ConditionalFormatRule copy() {
      return new BlankChartObject(super.rangeIndex);
   }

   @Override
   public final Object clone() {
      return this.copy();
   }

   public BlankChartObject(int rangeIndex) {
      super(rangeIndex);
   }
}
