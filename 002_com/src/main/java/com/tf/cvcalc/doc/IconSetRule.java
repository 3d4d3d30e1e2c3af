package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.SheetDocument;

/**
 * Icon set rule (kind 5): shows an icon of the set iconType beside every number of its region.
 */
public final class IconSetRule extends ConditionalFormatRule {
   public int iconType;
   /** Whether only the icon is shown, not the value. */
   public boolean iconOnly;
   public boolean reversed;

   public IconSetRule(int rangeIndex) {
      super(rangeIndex);
   }

   @Override
   public final boolean matches(SheetDocument document, int sheetIndex, int row, int col) {
      CellValue2 cell = document.getSheet(sheetIndex).getCellValue(row, col);
      return cell != null && cell.isNumber();
   }

   @Override
   public final byte kind() {
      return 5;
   }

   @Override
   protected final void copyTo(ConditionalFormatRule target) {
      super.copyTo(target);
      IconSetRule copy = (IconSetRule)target;
      copy.iconType = this.iconType;
      copy.iconOnly = this.iconOnly;
      copy.reversed = this.reversed;
   }

   @Override
   public final ConditionalFormatRule copy() {
      IconSetRule copy = new IconSetRule(super.rangeIndex);
      this.copyTo(copy);
      return copy;
   }

   @Override
   public final Object clone() {
      return this.copy();
   }
}
