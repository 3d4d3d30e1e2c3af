package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The trend line of a series as the view names it: type and parameter (order or period).
 */
public class TrendLineRecord extends ChartDocBase {

    public byte type;
    public short parameter;

}
