/*
 * A number paired with a ColorInfo format. The one-argument constructor leaves the value at zero,
 * and clone copies the format through ColorInfo.copy.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.util.ColorInfo;

public final class ValueStyle implements Cloneable {
   public double value;
   public ColorInfo format;

   @Override
   public final Object clone() {
      return new ValueStyle(this.value, this.format.copy());
   }

   public ValueStyle(ColorInfo format) {
      this.format = format;
   }

   public ValueStyle(double value, ColorInfo format) {
      this.value = value;
      this.format = format;
   }
}
