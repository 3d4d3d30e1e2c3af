package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.SheetDocument;

import java.util.ArrayList;
import java.util.List;

/**
 * Icon set rule (kind 5): shows an icon of the set iconType beside every number of its region.
 */
public final class IconSetRule extends ConditionalFormatRule {
   public int iconType;
   /** Whether only the icon is shown, not the value. */
   public boolean iconOnly;
   public boolean reversed;
   /** Whether the thresholds' values are worked out (from the region's values). */
   public boolean calculated;
   /** The rule's stop-if-true flag as the BIFF record stores it for icon sets. */
   public boolean showValue;
   public byte[] formula1;
   public byte[] formula2;
   public byte[] formula3;
   /** The thresholds of the icons after the first, lowest first. */
   private final List thresholds = new ArrayList(4);

   public IconSetRule(int rangeIndex) {
      super(rangeIndex);
   }

   @Override
   public final boolean matches(SheetDocument document, int sheetIndex, int row, int col) {
      CellValue2 cell = document.getSheet(sheetIndex).getCellValue(row, col);
      return cell != null && cell.isNumber();
   }

   public final void addThreshold(IconSetThreshold threshold) {
      this.thresholds.add(threshold);
   }

   public final int getThresholdCount() {
      return this.thresholds.size();
   }

   public final IconSetThreshold getThreshold(int index) {
      return (IconSetThreshold)this.thresholds.get(index);
   }

   @Override
   public final byte[] getRawData() {
      return this.formula1;
   }

   @Override
   public final void setRawData(byte[] data) {
      this.formula1 = data;
   }

   @Override
   public final byte[] getRawBytesA() {
      return this.formula2;
   }

   @Override
   public final byte[] getRawBytesB() {
      return this.formula3;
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
      copy.calculated = this.calculated;
      copy.showValue = this.showValue;
      copy.formula1 = this.formula1;
      copy.formula2 = this.formula2;
      copy.formula3 = this.formula3;
      copy.thresholds.addAll(this.thresholds);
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
