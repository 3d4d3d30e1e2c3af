package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The up or down bars of a line chart (BIFF DropBar): the gap width in percent.
 */
public class ErrorBarHeaderRecord extends ChartDocBase {

    public short gap = 150;

}
