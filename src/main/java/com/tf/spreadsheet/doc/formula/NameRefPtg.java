/*
 * Token for a name reference: the base record followed by sheetIndex as a short, for which getSize
 * adds 2. RangeOperatorResolver reads refText and externalIndex when it joins range operands.
 */
package com.tf.spreadsheet.doc.formula;

public class NameRefPtg extends AbstractToken implements ClassifiedValue {
   public int sheetIndex;
   String refText;
   public int externalIndex;

   public NameRefPtg(String refText) {
      this((byte)35, refText);
   }

   public NameRefPtg(int sheetIndex, String name) {
      this((byte)35, sheetIndex, name);
   }

   public NameRefPtg(byte type, String name) {
      super(type);
      this.refText = name;
      // -1 means no external index is set. The constructors that take only a name leave sheetIndex
      // at 0.
      this.externalIndex = -1;
   }

   public NameRefPtg(byte type, int sheetIndex, String name) {
      super(type);
      this.sheetIndex = sheetIndex;
      this.refText = name;
      this.externalIndex = -1;
   }

   @Override
   public void accept(PtgVisitor visitor) {
      visitor.visit(this);
   }

   @Override
   public void writeTo(ByteWriter writer) {
      super.writeTo(writer);
      writer.write((short)this.sheetIndex);
   }

   @Override
   public short getSize() {
      return (short)(super.getSize() + 2);
   }
}
