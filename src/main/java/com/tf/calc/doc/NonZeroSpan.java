/*
 * Copies the sizes of a SizeRangeTable over an index range, keeping only the part from the first
 * to the last nonzero entry. An all-zero range leaves the span empty, with start -1 and values
 * null. valueAt and nonZeroSpan answer index queries: valueAt returns 0 outside the kept part, and
 * nonZeroSpan returns null when it finds no nonzero value.
 */
package com.tf.calc.doc;

import com.tf.cvcalc.doc.SizeRangeTable;
import com.tf.spreadsheet.doc.util.IntRange;

public final class NonZeroSpan
{
   /**
    * Table index of values[0], or -1 when the span is empty.
    */
   short start;
   private short[] values;

   NonZeroSpan() {
      this.start = -1;
   }

   NonZeroSpan(SizeRangeTable table, int from, int to) {
      this.start = (short)from;
      this.values = new short[to - from + 1];

      for(int i = from; i <= to; ++i) {
         this.values[i - from] = table.getSizeAt(i);
      }

      // For example, with from 10, to 14 and sizes 0,0,7,0,3: leading is 2 and last is 4, so start
      // becomes 12 and values becomes {7,0,3}. Interior zeros are kept.
      int leading = this.leadingZeros();
      if (leading == this.values.length) {
         this.start = -1;
         this.values = null;
      } else {
         int last = this.lastNonZeroIndex();
         if (leading > 0 || last < this.values.length - 1) {
            this.start = (short)(this.start + leading);
            int copyLength = last - leading + 1;
            int newLength = last - leading + 1;
            short[] trimmed = new short[newLength];
            System.arraycopy(this.values, leading, trimmed, 0, copyLength);
            if (0 + copyLength != trimmed.length && leading + copyLength != this.values.length) {
               System.arraycopy(this.values, last, trimmed, newLength - (this.values.length - last), this.values.length - last);
            }

            this.values = trimmed;
         }

      }
   }

   final short end() {
      // The last covered table index, or -1 when the span is empty.
      return this.start != -1 ? (short)(this.start + this.values.length - 1) : -1;
   }

   final short valueAt(int index) {
      return this.values != null && index >= this.start && index < this.start + this.values.length ? this.values[index - this.start] : 0;
   }

   final IntRange nonZeroSpan(int from, int to) {
      int first = -1;
      int last = -1;
      if (this.values != null) {
         // Clamps the query to the overlap with the stored span. For example, with start 12,
         // values {7,0,3} and the query 13..20, only 13 and 14 are scanned, which gives
         // IntRange(14,14).
         int i = Math.max((int)this.start, from);
         int end = Math.min(this.start + this.values.length - 1, to);
         last = -1;
         first = -1;

         for(; i <= end; ++i) {
            if (this.values[i - this.start] != 0) {
               if (first == -1) {
                  last = i;
                  first = i;
               } else {
                  last = i;
               }
            }
         }
      }

      return first != -1 ? new IntRange(first, last) : null;
   }

   public final boolean isEmpty() {
      return this.values == null;
   }

   /**
    * Returns values.length when every entry is zero, which the constructor uses as its emptiness
    * test.
    */
   private int leadingZeros() {
      int i = 0;
      int length = this.values.length;

      while(i < length) {
         if (this.values[i] != 0) {
            return i;
         }

         ++i;
      }

      return i;
   }

   /**
    * Returns -1 when every entry is zero; the constructor calls it only after a nonzero entry has
    * been found.
    */
   private int lastNonZeroIndex() {
      int i;

      for(i = this.values.length - 1; i >= 0; --i) {
         if (this.values[i] != 0) {
            return i;
         }
      }

      return i;
   }
}
