package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The number format of an axis (BIFF IFmt).
 */
public class GridRecord extends ChartDocBase {

    public short formatIndex;

}
