package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The kind of an error bar series.
 */
public class ErrorStyle extends ChartDocBase {

    public byte type;

}
