/*
 * One item of a pivot field: its index into the cache values, an optional name, a type byte and a
 * flags byte whose bits 1, 2, 8 and 16 mark hidden, selected, detail and missing. The transient
 * sortKey is filled only while PivotField2 sorts its item list and is cleared afterwards.
 */
package com.tf.calc.doc.pivot;

import com.tf.spreadsheet.doc.util.TextUtil;

public final class PivotFieldItem implements Comparable {
   public int index;
   public String itemName;
   public byte itemFlags;
   public byte itemType;
   transient Comparable sortKey;

   @Override
   public final Object clone() {
      return this.copy();
   }

   public PivotFieldItem(int index) {
      this((byte)0, index);
   }

   public PivotFieldItem(byte itemType, int index) {
      this.itemType = itemType;
      this.index = index;
   }

   /**
    * sortKey is not copied, so a copy cannot take part in a sort until a key is assigned.
    */
   public final PivotFieldItem copy() {
      PivotFieldItem result = new PivotFieldItem(this.itemType, this.index);
      result.itemFlags = this.itemFlags;
      result.itemName = this.itemName;
      return result;
   }

   public final boolean isHiddenItem() {
      return TextUtil.hasShortBits((short)this.itemFlags, (short)1);
   }

   public final void setHiddenItem(boolean value) {
      this.itemFlags = (byte)TextUtil.setShortBits((short)this.itemFlags, (short)1, value);
   }

   public final boolean isSelected() {
      return TextUtil.hasShortBits((short)this.itemFlags, (short)2);
   }

   public final boolean isDetail() {
      return TextUtil.hasShortBits((short)this.itemFlags, (short)8);
   }

   public final boolean isMissing() {
      return TextUtil.hasShortBits((short)this.itemFlags, (short)16);
   }

   public final void setMissing(boolean value) {
      this.itemFlags = (byte)TextUtil.setShortBits((short)this.itemFlags, (short)16, value);
   }

   @Override
   public final int compareTo(Object other) {
      // Orders by sortKey, which must be set on both items or a NullPointerException follows; this
      // item counts as greater than any object that is not a PivotFieldItem.
      return other instanceof PivotFieldItem ? this.sortKey.compareTo(((PivotFieldItem)other).sortKey) : 1;
   }

   @Override
   public final String toString() {
      return "PivotFieldItem : " + this.index;
   }
}
