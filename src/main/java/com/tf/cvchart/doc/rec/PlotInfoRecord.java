package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The future record types a chart uses (BIFF ChartFrtInfo): versions and record ranges.
 */
public class PlotInfoRecord extends ChartDocBase {

    public short recordType = 0x850;
    public short frtFlags;
    public byte originatorVersion = 0x0e;
    public byte writerVersion = 0x0e;
    public short rangeCount = 2;
    public short firstRangeStart = 0x850;
    public short firstRangeEnd = 0x85a;
    public short secondRangeStart = 0x861;
    public short secondRangeEnd = 0x861;
    public short reserved;

}
