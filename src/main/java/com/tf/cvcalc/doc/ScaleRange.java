/*
 * Computes at construction the lowest and highest positions for a series from its chart values,
 * and the span between them.
 */
package com.tf.cvcalc.doc;

import com.tf.cvchart.doc.util.DataSeriesUtil;

public final class ScaleRange {
   public CVSheet chart;
   public ChartSeriesShape series;
   public double minPos;
   public double maxPos;
   public double span;

   public ScaleRange(CVSheet chart, ChartSeriesShape series) {
      this.chart = chart;
      this.series = series;
      double[] values = DataSeriesUtil.collectValues(this.chart, this.series.rangeIndex);
      // With no values, all three results stay zero. Each bound is computed only when the series
      // defines it and otherwise stays zero, so span is then measured from zero; for example,
      // minPos 2 with no upper bound gives span -2.
      if (values.length > 0) {
         double first = values[0];
         double last = values[values.length - 1];
         if (this.series.lowerBound != null) {
            this.minPos = DataSeriesUtil.computeAxisValue(this.chart, this.series.lowerBound, first, last, values);
         }

         if (this.series.upperBound != null) {
            this.maxPos = DataSeriesUtil.computeAxisValue(this.chart, this.series.upperBound, first, last, values);
         }

         this.span = this.maxPos - this.minPos;
      }
   }
}
