/*
 * Writes its type and then a short data size, which getSize reports as 3. A size of -1, the value
 * the constructor without arguments leaves, is replaced on the first write by the total size of
 * the first child.
 */
package com.tf.spreadsheet.doc.formula;

public final class ForeignRefPtg extends SizedPtg implements ClassifiedValue {
   public ForeignRefPtg() {
      super((byte)41);
   }

   public ForeignRefPtg(int dataSize) {
      this((byte)41, dataSize);
   }

   public ForeignRefPtg(byte type, int dataSize) {
      super(type, dataSize);
   }

   @Override
   public final void writeTo(ByteWriter writer) {
      writer.write(this.type);
      if(this.dataSize == -1) {
         Token2 child = this.getChild(0);
         this.dataSize = FormulaUtil.totalSize(child);
      }

      writer.write((short)this.dataSize);
   }

   @Override
   public final short getSize() {
      return (short)3;
   }
}
