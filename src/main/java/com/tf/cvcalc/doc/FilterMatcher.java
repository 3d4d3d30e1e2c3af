package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import java.util.Arrays;

/**
 * Tests a cell against a top/bottom N rule ({@link FilterRule}), or, for a data point rule,
 * against the rows the rule shows.
 */
public final class FilterMatcher extends CellCondition {
   private final Sheet sheet;
   private final int rangeIndex;
   private final FilterRule rule;
   private final boolean hidden;
   private final boolean deleted;
   private final int level;
   /** The cut-off value, worked out on the first test. */
   private Double limit;

   public FilterMatcher(Sheet sheet, FilterRule rule, int rangeIndex) {
      this.sheet = sheet;
      this.rule = rule;
      this.rangeIndex = rangeIndex;
      this.hidden = false;
      this.deleted = false;
      this.level = 0;
   }

   public FilterMatcher(Sheet sheet, boolean hidden, boolean deleted, int level, int rangeIndex) {
      this.sheet = sheet;
      this.rule = null;
      this.rangeIndex = rangeIndex;
      this.hidden = hidden;
      this.deleted = deleted;
      this.level = level;
   }

   @Override
   public final boolean test(SheetDocument document, int sheetIndex, int row, int col) {
      if (this.rule == null) {
         // A deleted data point shows nowhere; hidden rows take it only when it is marked hidden.
         return !this.deleted && (this.hidden || !this.sheet.isRowHidden(row));
      }
      CellValue2 cell = this.sheet.getCellValue(row, col);
      if (cell == null || !cell.isNumber()) {
         return false;
      }
      if (this.limit == null) {
         double[] values = numbersIn(this.sheet, this.sheet.chartObjects.getRange(this.rangeIndex));
         if (values.length == 0) {
            return false;
         }
         Arrays.sort(values);
         int n = this.rule.percent ? (int)(values.length * this.rule.rank / 100.0) : this.rule.rank;
         n = Math.max(1, Math.min(n, values.length));
         this.limit = Double.valueOf(this.rule.top ? values[values.length - n] : values[n - 1]);
      }
      double value = cell.getNumber();
      return this.rule.top ? value >= this.limit.doubleValue() : value <= this.limit.doubleValue();
   }
}
