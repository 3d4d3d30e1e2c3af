package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The category axis labels (BIFF CatLab): offset, alignment and flags.
 */
public class LegendLayoutRecord extends ChartDocBase {

    public short recordType = 0x856;
    public short frtFlags;
    public short offset = 100;
    public short alignment = 2;
    public short flags;
    public short unused;

}
