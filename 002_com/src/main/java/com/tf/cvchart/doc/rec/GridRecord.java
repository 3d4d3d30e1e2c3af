package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The gridline flags of an axis group.
 */
public class GridRecord extends ChartDocBase {

    public short flags;

}
