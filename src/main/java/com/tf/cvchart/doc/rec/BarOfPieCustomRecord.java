package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The points put into the second pie of a bar of pie chart (BIFF BopPopCustom).
 */
public class BarOfPieCustomRecord extends ChartDocBase {

    public short count;
    public byte[] bits = new byte[0];

}
