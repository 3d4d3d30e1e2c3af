package com.tf.cvchart.doc.rec.charttype;

/**
 * A chart group type that may vary colours by point or draw as a wire frame.
 */
public class StockChartType extends ChartTypeRecord {

    public boolean varyByPoint;
    public boolean wireframe;

}
