package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRangeList;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.FormulaEvaluator;

/**
 * Tests a cell with the rule's formula: relative references in it count from the first cell of
 * the rule's region, so they are moved to the cell tested; a true or non-zero result matches.
 */
public final class DefaultMatcher extends CellCondition {
   private final Sheet sheet;
   private final int rangeIndex;
   private final byte[] formula;
   private FormulaEvaluator evaluator;

   public DefaultMatcher(Sheet sheet, int rangeIndex, byte[] formula) {
      this.sheet = sheet;
      this.rangeIndex = rangeIndex;
      this.formula = formula;
   }

   @Override
   public final boolean test(SheetDocument document, int sheetIndex, int row, int col) {
      CellRangeList region = this.sheet.chartObjects.getRange(this.rangeIndex);
      if (this.formula == null || region == null || region.getVisibleCount() == 0) {
         return false;
      }
      if (this.evaluator == null) {
         this.evaluator = new FormulaEvaluator(document);
      }
      Object value = this.evaluator.evaluateInternal(106, null, shiftedTo(document, this.formula, region.get(0), row, col),
            sheetIndex, row, col, row, col, null);
      if (value instanceof Boolean) {
         return ((Boolean)value).booleanValue();
      }
      return value instanceof Number && ((Number)value).doubleValue() != 0;
   }
}
