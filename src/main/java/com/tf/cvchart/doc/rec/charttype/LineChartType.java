package com.tf.cvchart.doc.rec.charttype;

/**
 * A chart group type with drop and high-low line settings: count, scale, percents, line style and weight.
 */
public class LineChartType extends ChartTypeRecord {

    public short count;
    public double scale = 1;
    public short highPercent = 100;
    public short midPercent = 75;
    public short lowPercent = 33;
    public byte lineStyle;
    public short weight;
    public short offset;
    public boolean shown;
    public byte subType;

}
