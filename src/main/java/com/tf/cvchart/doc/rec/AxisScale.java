package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The value axis settings (BIFF ValueRange): bounds, units, crossing value and their flags.
 */
public class AxisScale extends ChartDocBase {

    public double minimum;
    public double maximum;
    public double majorUnit;
    public double minorUnit;
    public double crossValue;
    public boolean autoMinimum = true;
    public boolean autoMaximum = true;
    public boolean autoMajor = true;
    public boolean autoMinor = true;
    public boolean autoCross = true;
    public boolean logScale;
    public boolean reversed;
    public boolean maxCross;

}
