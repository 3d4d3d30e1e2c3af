/*
 * Numeric token of type code 31 that serializes its double after the base token's bytes.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.format.DecimalDigits;

public final class DoubleValueToken extends NumericToken {
   public DoubleValueToken(double value) {
      super((byte)31, value);
   }

   @Override
   public final void writeTo(ByteWriter writer) {
      // The base bytes go first and writeDouble follows; getSize counts those 8 extra bytes, so
      // the two must change together.
      super.writeTo(writer);
      writer.writeDouble(this.number);
   }

   @Override
   public final short getSize() {
      return (short)(super.getSize() + 8);
   }

   public final char[] getIndex() {
      // Builds the characters through DecimalDigits of the stored number.
      double value = this.number;
      DecimalDigits digits = new DecimalDigits(value, false);
      char[] chars;
      if (value < 1.0E21 && value > -1.0E21 && value > 1.0E-10 && value < -1.0E-10) {
         chars = digits.toChars();
      } else {
         StringBuffer buffer = new StringBuffer();
         if (value < 0.0) {
            buffer.append('-');
         }

         chars = digits.toText().toCharArray();
      }

      return chars;
   }
}
