package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.SheetDocument;

/**
 * A conditional format rule of a sheet's {@link ChartObjectList}: it applies to the region the list
 * stores at rangeIndex. The natural order is by rangeIndex, which the list's binary search needs.
 */
public abstract class ConditionalFormatRule implements Comparable, Cloneable {
   public int rangeIndex;
   /** Groups the rules read from one record. */
   public int seriesIndex;
   /** Priority among the rules of a cell: higher orders apply first. */
   public int order;
   /** Whether no rule of lower order applies after this one matched. */
   public boolean stop;
   /** The template type: 5 top/bottom N, 7 unique, 8 text, 15 to 24 dates, 27 duplicate, 25/26/29/30 above/below average. */
   public int type;
   /** The template's parameters ({@link FilterRule}, {@link AverageRule}, {@link TextRule}), or null. */
   public RuleTemplateParams rule;
   /** Whether a pivot table's rule applies as a filter of its values (BIFF fPivotAsFilter). */
   public boolean inverted;

   protected ConditionalFormatRule(int rangeIndex) {
      this.rangeIndex = rangeIndex;
   }

   public abstract boolean matches(SheetDocument document, int sheetIndex, int row, int col);

   /** 0 blank, 1 formula or template, 2 colour scale, 3 data bar, 4 data point, 5 icon set. */
   public abstract byte kind();

   public abstract ConditionalFormatRule copy();

   /** Whether the rule carries a cell format (a {@link FormattedRule}). */
   public boolean hasFormat() {
      return false;
   }

   public final void setInverted(boolean inverted) {
      this.inverted = inverted;
   }

   public final boolean isStop() {
      return this.stop;
   }

   /** The rule's formula bytes, or null for kinds without them. */
   public byte[] getRawData() {
      return null;
   }

   public void setRawData(byte[] data) {
      throw new UnsupportedOperationException("rule kind " + kind() + " has no formula");
   }

   public byte[] getRawBytesA() {
      return null;
   }

   public byte[] getRawBytesB() {
      return null;
   }

   protected void copyTo(ConditionalFormatRule target) {
      target.seriesIndex = this.seriesIndex;
      target.order = this.order;
      target.stop = this.stop;
      target.type = this.type;
      target.rule = this.rule;
      target.inverted = this.inverted;
   }

   @Override
   public int compareTo(Object other) {
      int index = ((ConditionalFormatRule)other).rangeIndex;
      return this.rangeIndex < index ? -1 : (this.rangeIndex > index ? 1 : 0);
   }
}
