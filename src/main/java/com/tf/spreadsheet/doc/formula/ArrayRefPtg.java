/*
 * Reference token over a CellRegion that is marked volatile on construction. Both constructors
 * hand type 46 to ReferencePtg, and the given dataSize is written as is unless it is -1.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRegion;

public final class ArrayRefPtg extends ReferencePtg implements ClassifiedValue {
   private CellRegion reference;

   public ArrayRefPtg(int dataSize, CellRegion reference) {
      this((byte)46, dataSize, reference);
   }

   private ArrayRefPtg(byte type, int dataSize, CellRegion reference) {
      super((byte)46);
      this.dataSize = dataSize;
      reference.setVolatile(true);
      this.reference = reference;
   }
}
