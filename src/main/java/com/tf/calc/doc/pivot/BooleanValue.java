/*
 * Wraps a boolean as a pivot value with type code 5; compareTo ranks values by type code first and
 * then puts false before true, and equals is true exactly when compareTo returns 0.
 */
package com.tf.calc.doc.pivot;

public final class BooleanValue implements PivotValue {
   public boolean value;

   public BooleanValue(boolean value) {
      this.value = value;
   }

   @Override
   public final byte getType() {
      return 5;
   }

   @Override
   public final Object getValue() {
      return Boolean.valueOf(this.value);
   }

   @Override
   public final String getText() {
      return Boolean.valueOf(this.value).toString();
   }

   @Override
   public final boolean isNumeric() {
      return false;
   }

   @Override
   public final boolean equals(Object o) {
      return o instanceof PivotValue && this.compareTo((PivotValue) o) == 0;
   }

   @Override
   public final int compareTo(Object o) {
      int result;
      if (o instanceof PivotValue) {
         byte oType = ((PivotValue) o).getType();
         // A lower type code sorts before a boolean and a higher one sorts after, so only code 5
         // reaches the cast below.
         if (oType < 5) {
            result = 1;
         } else if (oType > 5) {
            result = -1;
         } else {
            BooleanValue bv = (BooleanValue) o;
            // False sorts before true: true against false gives 1, and false against true gives
            // -1.
            result = this.value == bv.value ? 0 : (!bv.value ? 1 : -1);
         }
      } else {
         result = -1;
      }
      return result;
   }

   @Override
   public final String toString() {
      return "BooleanValue : " + this.value;
   }
}
