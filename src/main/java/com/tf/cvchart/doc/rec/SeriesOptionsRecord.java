package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * A legend entry that differs from its series (BIFF LegendException): the point index and flags.
 */
public class SeriesOptionsRecord extends ChartDocBase {

    public short index;
    public short flags;

}
