package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * How the plot area grows with the chart (BIFF PlotGrowth), 16.16 fixed point.
 */
public class LegendRecord extends ChartDocBase {

    public int horizontalGrowth = 0x10000;
    public int verticalGrowth = 0x10000;

}
