/*
 * SizedPtg of type 39 by default that writes its type, kind, the value 3 and a short data size,
 * measuring its first child when dataSize is -1. getSize is inherited from SizedPtg.
 */
package com.tf.spreadsheet.doc.formula;

public final class RefAttrPtg extends SizedPtg implements ClassifiedValue {
   private byte kind;

   public RefAttrPtg(byte kind) {
      super((byte)39);
      this.kind = kind;
   }

   public RefAttrPtg(byte type, byte kind) {
      super(type);
      this.kind = kind;
   }

   public RefAttrPtg(byte type, byte kind, int size) {
      super(type, size);
      this.kind = kind;
   }

   @Override
   public final void writeTo(ByteWriter writer) {
      writer.write(this.type);
      writer.write(this.kind);
      writer.write(3);
      if(this.dataSize == -1) {
         Token2 child = this.getChild(0);
         this.dataSize = FormulaUtil.totalSize(child);
      }

      writer.write((short)this.dataSize);
   }
}
