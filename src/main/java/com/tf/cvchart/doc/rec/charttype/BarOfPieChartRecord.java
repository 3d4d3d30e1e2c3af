package com.tf.cvchart.doc.rec.charttype;

/**
 * A bar of pie or pie of pie chart group (BIFF BopPop): type, split and the second plot.
 */
public class BarOfPieChartRecord extends ChartTypeRecord {

    public byte pieType = 1;
    public boolean autoSplit = true;
    public short splitType;
    public short splitPosition;
    public short splitPercent;
    public short secondPieSize = 75;
    public short gap = 100;
    public double splitValue;
    public short customSplitCount;

}
