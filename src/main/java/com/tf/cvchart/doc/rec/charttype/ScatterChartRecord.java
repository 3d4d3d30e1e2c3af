package com.tf.cvchart.doc.rec.charttype;

/**
 * A scatter or bubble chart group (BIFF Scatter): bubble size ratio and kind, and flags.
 */
public class ScatterChartRecord extends ChartTypeRecord {

    public short bubbleSizeRatio = 100;
    public short bubbleSizeType = 1;
    public boolean bubbles;
    public boolean showNegativeBubbles;
    public boolean hasShadow;

}
