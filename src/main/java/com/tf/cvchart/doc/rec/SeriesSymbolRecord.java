package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * What a data label shows (BIFF AttachedLabel): value, percent, label and more as flag bits.
 */
public class SeriesSymbolRecord extends ChartDocBase {

    public short flags;

}
