package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The end of an object in a block (BIFF EndObject).
 */
public class SeriesRefRecord extends ChartDocBase {

    public short recordType = 0x855;
    public short frtFlags;
    public short objectKind;
    public short firstUnused;
    public short secondUnused;
    public short thirdUnused;

}
