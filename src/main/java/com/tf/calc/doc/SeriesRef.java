/*
 * A public, mutable holder that pairs a byte kind and a flag with a cell range.
 */
package com.tf.calc.doc;

import com.tf.spreadsheet.doc.CellRange;

public final class SeriesRef
{
   public byte kind;
   public boolean flag;
   public CellRange range;

   public SeriesRef(byte kind, boolean flag, CellRange range) {
      this.kind = kind;
      this.flag = flag;
      this.range = range;
   }
}
