/*
 * A number paired with a Datum format; clone copies the format through Datum.copy and keeps the
 * number.
 */
package com.tf.cvcalc.doc;

public final class NumericValue implements Cloneable {
   public Datum format;
   public double value;

   @Override
   public final Object clone() {
      return new NumericValue(this.format.copy(), this.value);
   }

   public NumericValue(Datum format, double value) {
      this.format = format;
      this.value = value;
   }
}
