package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The data table (BIFF Dat): borders and legend keys as flag bits.
 */
public class DataTableRecord extends ChartDocBase {

    public short flags = 0xf;

}
