/*
 * A rule of kind 2 that never matches a cell and instead carries data: lists of points and labels
 * created on first use, three raw byte arrays, and display and calculation flags. Points and
 * labels are added one at a time and read back by index; before any is added the getters return
 * zero or null. copy builds a new instance on the same range index and copyTo fills it, so the
 * copy shares the point and label objects but owns its own byte arrays.
 */
package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.List;

public final class ChartContainerShape extends ConditionalFormatRule {
   /**
    * Created with room for three entries on the first addPoint and null until then, which the
    * count and getter methods treat as empty.
    */
   private List points;
   private List labels;
   public boolean varyColors;
   public byte[] dataBytes;
   public byte[] extraBytesM;
   public byte[] extraBytesN;
   public boolean showTitle;
   public boolean showLegend;
   /** Whether the values of the lowest, middle and highest points are worked out. */
   public boolean minCalculated;
   public boolean midCalculated;
   public boolean maxCalculated;

   @Override
   public final boolean matches(com.tf.spreadsheet.doc.SheetDocument document, int sheetIndex, int row, int col) {
      return false;
   }

   @Override
   public final byte kind() {
      return 2;
   }

   public final void addPoint(NumericValue point) {
      if (this.points == null) {
         this.points = new ArrayList(3);
      }

      this.points.add(point);
   }

   public final void addLabel(ValueStyle label) {
      if (this.labels == null) {
         this.labels = new ArrayList(3);
      }

      this.labels.add(label);
   }

   /**
    * Returns zero when no point was added, since the list is still null; getPoint returns null instead.
    */
   public final int getPointCount() {
      return this.points == null ? 0 : this.points.size();
   }

   /**
    * Returns zero when no label was added; getLabel returns null instead.
    */
   public final int getLabelCount() {
      return this.labels == null ? 0 : this.labels.size();
   }

   public final NumericValue getPoint(int index) {
      // Returns null both for an index at or past the end and when no point was ever added.
      return this.points != null && index < this.points.size() ? (NumericValue)this.points.get(index) : null;
   }

   public final ValueStyle getLabel(int index) {
      return this.labels != null && index < this.labels.size() ? (ValueStyle)this.labels.get(index) : null;
   }

   @Override
   public final byte[] getRawData() {
      return this.dataBytes;
   }

   /**
    * Stores the caller's array itself rather than a copy; only copyTo makes a separate array.
    */
   @Override
   public final void setRawData(byte[] data) {
      this.dataBytes = data;
   }

   @Override
   public final byte[] getRawBytesA() {
      return this.extraBytesM;
   }

   @Override
   public final byte[] getRawBytesB() {
      return this.extraBytesN;
   }

   @Override
   protected final void copyTo(ConditionalFormatRule target) {
      super.copyTo(target);
      ChartContainerShape copy = (ChartContainerShape)target;
      copy.showTitle = this.showTitle;
      copy.showLegend = this.showLegend;
      copy.minCalculated = this.minCalculated;
      copy.midCalculated = this.midCalculated;
      copy.maxCalculated = this.maxCalculated;
      // Each list is copied entry by entry into a new list, but the NumericValue and ValueStyle
      // objects themselves are shared with this rule. A null or empty source list leaves the
      // target's list untouched, which for a fresh copy means null.
      if (this.points != null && this.points.size() > 0) {
         copy.points = new ArrayList(this.points.size());

         for(int i = 0; i < this.points.size(); ++i) {
            copy.points.add(this.points.get(i));
         }
      }

      if (this.labels != null && this.labels.size() > 0) {
         copy.labels = new ArrayList(this.labels.size());

         for(int i = 0; i < this.labels.size(); ++i) {
            copy.labels.add(this.labels.get(i));
         }
      }

      copy.varyColors = this.varyColors;
      // Byte arrays are duplicated so that changing the copy's bytes leaves this rule's bytes
      // alone; a null array stays null in a fresh copy.
      if (this.dataBytes != null) {
         copy.dataBytes = new byte[this.dataBytes.length];
         System.arraycopy(this.dataBytes, 0, copy.dataBytes, 0, this.dataBytes.length);
      }

      if (this.extraBytesM != null) {
         copy.extraBytesM = new byte[this.extraBytesM.length];
         System.arraycopy(this.extraBytesM, 0, copy.extraBytesM, 0, this.extraBytesM.length);
      }

      if (this.extraBytesN != null) {
         copy.extraBytesN = new byte[this.extraBytesN.length];
         System.arraycopy(this.extraBytesN, 0, copy.extraBytesN, 0, this.extraBytesN.length);
      }

   }

   @Override
   public final ConditionalFormatRule copy() {
      // The constructor only sets the range index; every other field is filled by copyTo.
      ChartContainerShape copy = new ChartContainerShape(super.rangeIndex);
      this.copyTo(copy);
      return copy;
   }

   @Override
   public final Object clone() {
      return this.copy();
   }

   public ChartContainerShape(int rangeIndex) {
      super(rangeIndex);
   }
}
