/*
 * IndexHolder token of type 61 by default that writes its type, its value as a short and four zero
 * ints. getSize's 19 counts these as 1 + 2 + 4 × 4.
 */
package com.tf.spreadsheet.doc.formula;

public final class ReservedPtg extends IntegerToken2 implements IndexHolder, ClassifiedValue {
   public ReservedPtg(int index) {
      super((byte)61, index);
   }

   public ReservedPtg(byte type, int index) {
      super(type, index);
   }

   @Override
   public final void writeTo(ByteWriter writer) {
      writer.write(this.type);
      writer.write((short)this.value);
      writer.writeInt(0);
      writer.writeInt(0);
      writer.writeInt(0);
      writer.writeInt(0);
   }

   @Override
   public final short getSize() {
      return 19;
   }
}
