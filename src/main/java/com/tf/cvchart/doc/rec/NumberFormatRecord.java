package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The number format of an axis or data label (BIFF IFmt).
 */
public class NumberFormatRecord extends ChartDocBase {

    public short formatIndex;

}
