/*
 * Array-constant token holding a CellRegion, which each constructor marks volatile before keeping
 * it; the type defaults to 38.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRegion;

public final class ArrayConstantPtg extends SizedPtg implements ClassifiedValue {
   byte[] data;
   CellRegion array;

   public ArrayConstantPtg(byte type, CellRegion array) {
      super(type);
      array.setVolatile(true);
      this.array = array;
   }

   public ArrayConstantPtg(CellRegion array) {
      super((byte)38);
      array.setVolatile(true);
      this.array = array;
   }

   /**
    * Only this constructor sets dataSize. The others keep the -1 from SizedPtg, so the size is
    * measured from the first child when the token is written.
    */
   public ArrayConstantPtg(byte type, int dataSize, CellRegion array) {
      super(type);
      this.dataSize = dataSize;
      array.setVolatile(true);
      this.array = array;
   }

   @Override
   public final void accept(PtgVisitor visitor) {
      visitor.visit(this);
   }
}
