/*
 * Decides whether a cell's value meets a cell value conditional format rule. matches reads the
 * cell and the rule's region, evaluates formula1 at the tested cell, and also formula2 for the two
 * between operators, then ranks the value against each result with compare. The evaluator is built
 * on the first evaluation and kept for later calls. copy and clone give a new rule with the same
 * range index and fresh copies of both formula arrays.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRangeList;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.FormulaEvaluator;

/**
 * Cell value rule (kind 0): matches a cell whose value compares with the values of its formulas
 * by the operator (0 between, 1 not between, 2 equal, 3 not equal, 4 greater than, 5 less than,
 * 6 greater or equal, 7 less or equal). Relative references in the formulas count from the first
 * cell of the rule's region; numbers compare as numbers, texts without regard to case.
 */
public final class CellValueRule extends FormattedRule {
   public byte operator;
   public byte[] formula1;
   public byte[] formula2;
   private FormulaEvaluator evaluator;

   public CellValueRule(int rangeIndex) {
      super(rangeIndex);
   }

   @Override
   public final boolean matches(SheetDocument document, int sheetIndex, int row, int col) {
      CellRangeList region = document.getSheet(sheetIndex).chartObjects.getRange(this.rangeIndex);
      CellValue2 cell = document.getSheet(sheetIndex).getCellValue(row, col);
      // With no first formula, no region, an empty region, or an empty cell, the rule never
      // matches, whatever the operator.
      if (this.formula1 == null || region == null || region.getVisibleCount() == 0 || cell == null || cell.isEmpty()) {
         return false;
      }
      // Numbers are kept as numbers so that compare orders them numerically; any other value is
      // compared as its text.
      Object value = cell.isNumber() ? (Object)Double.valueOf(cell.getNumber()) : cell.getString(document);
      int first = compare(value, evaluate(document, sheetIndex, region, this.formula1, row, col));
      if (this.operator <= 1) {
         if (this.formula2 == null) {
            return false;
         }
         int second = compare(value, evaluate(document, sheetIndex, region, this.formula2, row, col));
         // Between is inclusive and works whichever formula gives the lower bound: value 5 with
         // results 10 and 1 gives first -1 and second 1, so the second test holds.
         boolean between = first >= 0 && second <= 0 || first <= 0 && second >= 0;
         return this.operator == 0 ? between : !between;
      }
      switch (this.operator) {
      case 2:
         return first == 0;
      case 3:
         return first != 0;
      case 4:
         return first > 0;
      case 5:
         return first < 0;
      case 6:
         return first >= 0;
      case 7:
         return first <= 0;
      default:
         return false;
      }
   }

   private Object evaluate(SheetDocument document, int sheetIndex, CellRangeList region, byte[] formula, int row, int col) {
      // Built on the first call and kept, so it stays tied to the document of that first call.
      if (this.evaluator == null) {
         this.evaluator = new FormulaEvaluator(document);
      }
      // Each call shifts a fresh copy of the formula from the region's first cell to this cell, so
      // the stored bytes stay unshifted.
      return this.evaluator.evaluateInternal(106, null, CellCondition.shiftedTo(document, formula, region.get(0), row, col),
            sheetIndex, row, col, row, col, null);
   }

   /** Numbers before texts, as a sort puts them; a boolean counts as 1 or 0. */
   private static int compare(Object value, Object limit) {
      if (limit instanceof Boolean) {
         limit = Double.valueOf(((Boolean)limit).booleanValue() ? 1 : 0);
      }
      if (value instanceof Double) {
         if (limit instanceof Number) {
            return Double.compare(((Double)value).doubleValue(), ((Number)limit).doubleValue());
         }
         // A numeric value ranks below any result that is not a number.
         return -1;
      }
      if (limit instanceof Number) {
         return 1;
      }
      // A null result compares as an empty string, so any non-empty text ranks above it.
      return String.valueOf(value).compareToIgnoreCase(limit == null ? "" : String.valueOf(limit));
   }

   @Override
   public final byte kind() {
      return 0;
   }

   @Override
   public final byte[] getRawData() {
      return this.formula1;
   }

   @Override
   public final void setRawData(byte[] data) {
      this.formula1 = data;
   }

   @Override
   public final byte[] getRawBytesA() {
      return this.formula2;
   }

   @Override
   protected final void copyTo(ConditionalFormatRule target) {
      super.copyTo(target);
      CellValueRule copy = (CellValueRule)target;
      copy.operator = this.operator;
      // The formulas are cloned, so changes to the copy's bytes leave this rule's bytes unchanged.
      copy.formula1 = this.formula1 == null ? null : this.formula1.clone();
      copy.formula2 = this.formula2 == null ? null : this.formula2.clone();
   }

   @Override
   public final ConditionalFormatRule copy() {
      CellValueRule copy = new CellValueRule(super.rangeIndex);
      this.copyTo(copy);
      return copy;
   }

   @Override
   public final Object clone() {
      return this.copy();
   }
}
