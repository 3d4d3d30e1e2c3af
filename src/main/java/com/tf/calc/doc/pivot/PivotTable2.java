/*
 * Describes a pivot source built from several ranges: the low 15 bits of flags hold an index, the
 * count is that index plus 3, and apply binds every range source to the target workbook.
 */
package com.tf.calc.doc.pivot;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.spreadsheet.doc.CellRange;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PivotTable2 implements PivotField4 {
   public List sources;

   public int flags;

   public int[][] indexes;

   public String[][] labels;

   /**
    * For example, flags 0x8005 give index 5 and a getCount of 8.
    */
   public final int getIndex() {
      // only the lower 15 bits hold the index
      return this.flags & '\u7fff';
   }

   /**
    * The list is created on the first add, so getSize and apply need at least one source.
    */
   public final void addSource(PivotSource srcObj) {
      if (this.sources == null) {
         this.sources = new ArrayList();
      }
      this.sources.add(srcObj);
   }

   @Override
   public final int getKind() {
      return 4;
   }

   @Override
   public final int getCount() {
      return this.getIndex() + 3;
   }

   @Override
   public final PivotItemFilter getFilter() {
      return null;
   }

   @Override
   public final PivotItemSort getSort() {
      return null;
   }

   /**
    * Multiplies the spans of the first range by the number of sources: columns 0 to 3 and rows 0
    * to 10 with two sources give 3 × 10 × 2 = 60.
    */
   @Override
   public final int getSize() {
      PivotSource src = (PivotSource) this.sources.get(0);
      CellRange rect = src.getSourceRange();
      return (rect.endCol - rect.startCol) * (rect.endRow - rect.startRow) * this.sources.size();
   }

   @Override
   public final void apply(CalcWorkbook target) {
      for (Iterator i = this.sources.iterator(); i.hasNext(); ) {
         PivotSource src = (PivotSource) i.next();
         src.setDocument(target);
      }
   }
}
