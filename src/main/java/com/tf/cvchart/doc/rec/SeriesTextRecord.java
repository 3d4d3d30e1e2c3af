package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The series a trend line or error bar series belongs to (BIFF SerParent), one-based.
 */
public class SeriesTextRecord extends ChartDocBase {

    public short index;

}
