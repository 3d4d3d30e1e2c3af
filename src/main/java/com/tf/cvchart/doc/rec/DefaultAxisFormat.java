package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The axis record of an axis (BIFF Axis) with its reserved words.
 */
public class DefaultAxisFormat extends ChartDocBase {

    public short reserved;

}
