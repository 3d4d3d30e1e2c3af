package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The chart group a series belongs to (BIFF SerToCrt).
 */
public class SeriesNameRecord extends ChartDocBase {

    public short chartGroupIndex;

}
