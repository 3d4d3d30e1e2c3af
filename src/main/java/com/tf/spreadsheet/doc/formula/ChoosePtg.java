/*
 * Writes its type through the base class, then a 16-bit count of the bytes in the tokens after it,
 * up to and including the next SkipOffsetToken sibling; getSize adds 2 for that count.
 */
package com.tf.spreadsheet.doc.formula;

public final class ChoosePtg extends FormulaToken {
   private int tailSize = -1;

   public ChoosePtg() {
      super((byte)2);
   }

   @Override
   public final void writeTo(ByteWriter writer) {
      super.writeTo(writer);
      // The count is computed on the first write only and then cached, so later writes reuse it
      // even if the siblings change.
      if(this.tailSize == -1) {
         // Sum the sizes of the following siblings up to and including the next skip token
         this.tailSize = 0;
         Token2 parent = this.parent;

         for(int i = parent.indexOfChild(this) + 1; i < parent.childCount(); ++i) {
            Token2 child = parent.getChild(i);
            this.tailSize += FormulaUtil.totalSize(child);
            if(child instanceof SkipOffsetToken) {
               break;
            }
         }
      }

      writer.write((short)this.tailSize);
   }

   @Override
   public final short getSize() {
      return (short)(super.getSize() + 2);
   }
}
