/*
 * Token whose data size is written after the base record, preceded by the value 4; getSize adds 6
 * to the base size for these. A dataSize of -1, set by the one-argument constructor, is replaced
 * on the first write by the first child's total size and then kept.
 */
package com.tf.spreadsheet.doc.formula;

public class SizedPtg extends AbstractToken {
   protected int dataSize;

   public SizedPtg(byte type) {
      super(type);
      this.dataSize = -1;
   }

   public SizedPtg(byte type, int dataSize) {
      super(type);
      this.dataSize = dataSize;
   }

   @Override
   public void writeTo(ByteWriter writer) {
      super.writeTo(writer);
      writer.write(4);
      if(this.dataSize == -1) {
         Token2 child = this.getChild(0);
         this.dataSize = FormulaUtil.totalSize(child);
      }

      writer.write((short)this.dataSize);
   }

   @Override
   public short getSize() {
      return (short)(super.getSize() + 6);
   }

   @Override
   public void accept(PtgVisitor visitor) {
      visitor.visit(this);
   }
}
