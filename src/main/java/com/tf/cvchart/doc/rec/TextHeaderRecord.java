package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * What a data label shows and its separator (BIFF DataLabExtContents).
 */
public class TextHeaderRecord extends ChartDocBase {

    public short recordType = 0x86b;
    public short frtFlags;
    public int reserved;
    public int reservedHigh;
    public short options;
    public byte labelOptions;
    public byte textOptions;
    public String separator;

}
