package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The end of a block of future records (BIFF EndBlock).
 */
public class CategorySeriesRecord extends ChartDocBase {

    public short recordType = 0x853;
    public short frtFlags;
    public short objectKind;
    public short firstUnused;
    public short secondUnused;
    public short thirdUnused;

}
