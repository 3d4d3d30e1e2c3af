/*
 * Numeric token of type 30 whose value is written as a short after the base record. getIndex gives
 * the value's decimal text, e.g. 12 gives "12".
 */
package com.tf.spreadsheet.doc.formula;

public final class IntegerPtg extends NumericToken {
   public IntegerPtg(int number) {
      super((byte)30, number);
   }

   @Override
   public final void writeTo(ByteWriter writer) {
      super.writeTo(writer);
      writer.write((short)((int)this.number));
   }

   @Override
   public final short getSize() {
      return (short)(super.getSize() + 2);
   }

   public final String getIndex() {
      return Integer.toString((int)this.number);
   }
}
