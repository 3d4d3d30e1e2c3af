/*
 * Decides whether a numeric cell passes an above-average or below-average conditional format rule.
 * The average and the population standard deviation of the rule's range are computed on the first
 * test and then kept in stats for every later test by this matcher.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;

/**
 * Tests a cell against the average of its rule's region: type 25 above, 26 below, 29 equal or
 * above, 30 equal or below; with stdDev 1 to 3 the distance from the average must reach that many
 * (population) standard deviations.
 */
public final class AverageMatcher extends CellCondition {
   private final Sheet sheet;
   private final int type;
   private final AverageRule rule;
   private final int rangeIndex;
   private double[] stats;

   public AverageMatcher(Sheet sheet, int type, AverageRule rule, int rangeIndex) {
      this.sheet = sheet;
      this.type = type;
      this.rule = rule;
      this.rangeIndex = rangeIndex;
   }

   @Override
   public final boolean test(SheetDocument document, int sheetIndex, int row, int col) {
      CellValue2 cell = this.sheet.getCellValue(row, col);
      if (cell == null || !cell.isNumber()) {
         return false;
      }
      // For the values 2, 4 and 6 the average is 4 and the deviation is sqrt(8/3), about 1.63; an
      // empty range gives 0 for both.
      if (this.stats == null) {
         double[] values = numbersIn(this.sheet, this.sheet.chartObjects.getRange(this.rangeIndex));
         double sum = 0;
         for (int i = 0; i < values.length; i++) sum += values[i];
         double average = values.length == 0 ? 0 : sum / values.length;
         double squares = 0;
         for (int i = 0; i < values.length; i++) squares += (values[i] - average) * (values[i] - average);
         this.stats = new double[] {average, values.length == 0 ? 0 : Math.sqrt(squares / values.length)};
      }
      double diff = cell.getNumber() - this.stats[0];
      int dev = this.rule != null ? this.rule.stdDev : 0;
      // With stdDev 2 and a deviation of 1.63, type 26 or 30 needs a diff of at most -3.27, and
      // any other type, even an unknown one, needs at least 3.27.
      if (dev >= 1 && dev <= 3) {
         double bound = this.stats[1] * dev;
         return this.type == 26 || this.type == 30 ? diff <= -bound : diff >= bound;
      }
      // Without a valid deviation count, unknown types never match.
      switch (this.type) {
      case 25: return diff > 0;
      case 26: return diff < 0;
      case 29: return diff >= 0;
      case 30: return diff <= 0;
      default: return false;
      }
   }
}
