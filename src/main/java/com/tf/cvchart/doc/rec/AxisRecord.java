package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The zoom of the chart (BIFF Scl): numerator over denominator.
 */
public class AxisRecord extends ChartDocBase {

    public short numerator = 1;
    public short denominator = 1;

}
