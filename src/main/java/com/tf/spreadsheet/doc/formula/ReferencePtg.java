/*
 * Base for reference tokens that writes only the type and a short data size, which getSize reports
 * as 3. A size of -1 is filled from the first child's total size on the first write. Both methods
 * are final, so subclasses keep this layout.
 */
package com.tf.spreadsheet.doc.formula;

public class ReferencePtg extends SizedPtg {
   public ReferencePtg(byte type) {
      super(type);
   }

   public ReferencePtg(byte type, int size) {
      super(type, size);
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
