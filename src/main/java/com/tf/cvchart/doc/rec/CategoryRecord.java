package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The trend line of a series (BIFF SerAuxTrend): type, order, intercept, shown parts and forecasts.
 */
public class CategoryRecord extends ChartDocBase {

    public byte type;
    public byte order = 2;
    public double intercept = Double.NaN;
    public boolean displayEquation;
    public boolean displayRSquared;
    public double forecast;
    public double backcast;

}
