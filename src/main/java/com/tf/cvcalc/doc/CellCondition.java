package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellIterator2;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRangeList;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.FormulaRefShifter;

/**
 * The test a conditional format rule applies to one cell; rules build it on first use.
 */
public abstract class CellCondition {

   public abstract boolean test(com.tf.spreadsheet.doc.SheetDocument document, int sheetIndex, int row, int col);

   /**
    * A copy of a rule's formula whose relative references are moved from the region's first cell to
    * the cell, as a formula copied there would be.
    */
   public static byte[] shiftedTo(SheetDocument document, byte[] formula, CellRange first, int row, int col) {
      byte[] copy = formula.clone();
      FormulaRefShifter.shiftSheetRefs(document, copy, first.startRow, first.startCol, col - first.startCol,
            row - first.startRow, false);
      return copy;
   }

   /**
    * The numbers in the rule's region, in sheet order; text and blank cells are skipped.
    */
   protected static double[] numbersIn(Sheet sheet, CellRangeList region) {
      double[] values = new double[16];
      int count = 0;
      for (int i = 0; region != null && i < region.getVisibleCount(); i++) {
         CellRange range = region.get(i);
         CellIterator2 it = sheet.iterator((byte) 12, range.startRow, range.startCol, range.endRow, range.endCol);
         while (it.next()) {
            CellValue2 cell = it.current.getCell();
            if (cell.isNumber()) {
               if (count == values.length) {
                  double[] grown = new double[count * 2];
                  System.arraycopy(values, 0, grown, 0, count);
                  values = grown;
               }
               values[count++] = cell.getNumber();
            }
         }
      }
      double[] result = new double[count];
      System.arraycopy(values, 0, result, 0, count);
      return result;
   }
}
