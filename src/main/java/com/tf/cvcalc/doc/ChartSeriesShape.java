/*
 * Rule of kind 3 that carries chart series settings rather than a cell test. Because it extends
 * ConditionalFormatRule and not FormattedRule, ChartObjectList.findAtCell keeps it without a match
 * test, and hasVisibleData reads its visible flag. The raw-data accessors map onto its three byte
 * arrays, and copy builds a fresh instance that copyTo then fills.
 */
package com.tf.cvcalc.doc;

/**
 * Rule of kind 3 that never matches a cell; holds series display settings, axis bounds and raw
 * byte blocks.
 */
public final class ChartSeriesShape extends ConditionalFormatRule {
   /**
    * Read by ChartObjectList.hasVisibleData when this is the first rule of kind 3 or 5 in the
    * list; the true default means a new series counts as visible.
    */
   public boolean visible = true;
   public boolean smooth = false;
   public boolean showLabel = true;
   public boolean showLine = true;
   public boolean reversed = true;
   public byte tickMark = 0;
   public byte[] dataValues;
   public byte[] rawBytesA;
   public byte[] rawBytesB;
   public byte position = 2;
   public int offset = 0;
   /**
    * Starts at 100 and is copied as is; nothing here checks its range.
    */
   public int scalePercent = 100;
   public com.tf.spreadsheet.doc.util.ColorInfo titleFormat;
   public com.tf.spreadsheet.doc.util.ColorInfo labelFormat;
   public com.tf.spreadsheet.doc.util.ColorInfo tickFormat;
   public com.tf.spreadsheet.doc.util.ColorInfo gridFormat;
   public com.tf.spreadsheet.doc.util.ColorInfo borderFormat;
   /**
    * Both bounds may stay null; copyTo copies each one only when it is set.
    */
   public Datum lowerBound;
   public Datum upperBound;
   public boolean autoScale;
   /** Whether the bounds' values are worked out. */
   public boolean calculated;

   @Override
   public final boolean matches(com.tf.spreadsheet.doc.SheetDocument document, int sheetIndex, int row, int col) {
      // Always false, so placing this rule on a region never hides or selects cells by itself.
      return false;
   }

   @Override
   public final byte kind() {
      return 3;
   }

   @Override
   public final byte[] getRawData() {
      return this.dataValues;
   }

   @Override
   public final void setRawData(byte[] data) {
      // Stores the caller's array without copying, so later changes to that array show through
      // getRawData.
      this.dataValues = data;
   }

   @Override
   public final byte[] getRawBytesA() {
      return this.rawBytesA;
   }

   @Override
   public final byte[] getRawBytesB() {
      return this.rawBytesB;
   }

   /**
    * Formats, bounds and byte arrays are copied, not shared; null ones are left unset on the copy.
    */
   @Override
   protected final void copyTo(ConditionalFormatRule target) {
      // The base fields are copied first; the cast on the next line throws ClassCastException if
      // target is another rule type.
      super.copyTo(target);
      ChartSeriesShape copy = (ChartSeriesShape)target;
      copy.tickMark = this.tickMark;
      copy.visible = this.visible;
      copy.smooth = this.smooth;
      copy.showLabel = this.showLabel;
      copy.showLine = this.showLine;
      copy.reversed = this.reversed;
      copy.position = this.position;
      copy.offset = this.offset;
      copy.scalePercent = this.scalePercent;
      if (this.titleFormat != null) {
         copy.titleFormat = this.titleFormat.copy();
      }

      if (this.labelFormat != null) {
         copy.labelFormat = this.labelFormat.copy();
      }

      if (this.tickFormat != null) {
         copy.tickFormat = this.tickFormat.copy();
      }

      if (this.gridFormat != null) {
         copy.gridFormat = this.gridFormat.copy();
      }

      if (this.borderFormat != null) {
         copy.borderFormat = this.borderFormat.copy();
      }

      if (this.lowerBound != null) {
         copy.lowerBound = this.lowerBound.copy();
      }

      if (this.upperBound != null) {
         copy.upperBound = this.upperBound.copy();
      }

      copy.autoScale = this.autoScale;
      copy.calculated = this.calculated;
      // Fresh arrays keep later edits to the copy's bytes from reaching this rule.
      if (this.dataValues != null) {
         copy.dataValues = new byte[this.dataValues.length];
         System.arraycopy(this.dataValues, 0, copy.dataValues, 0, this.dataValues.length);
      }

      if (this.rawBytesA != null) {
         copy.rawBytesA = new byte[this.rawBytesA.length];
         System.arraycopy(this.rawBytesA, 0, copy.rawBytesA, 0, this.rawBytesA.length);
      }

      if (this.rawBytesB != null) {
         copy.rawBytesB = new byte[this.rawBytesB.length];
         System.arraycopy(this.rawBytesB, 0, copy.rawBytesB, 0, this.rawBytesB.length);
      }

   }

   @Override
   public final ConditionalFormatRule copy() {
      // Built with the same rangeIndex, then filled by copyTo.
      ChartSeriesShape copy = new ChartSeriesShape(super.rangeIndex);
      this.copyTo(copy);
      return copy;
   }

   @Override
   public final Object clone() {
      // Delegates to copy, so Object.clone is never called and no CloneNotSupportedException can
      // arise.
      return this.copy();
   }

   public ChartSeriesShape(int rangeIndex) {
      super(rangeIndex);
   }
}
