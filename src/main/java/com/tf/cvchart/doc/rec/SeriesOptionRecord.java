package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The format of a series or one of its points (BIFF DataFormat): point index (0xFFFF for the whole series), series index and series order.
 */
public class SeriesOptionRecord extends ChartDocBase {

    public short index = (short) 0xFFFF;
    public short max;
    public short min;
    public short flags;

}
