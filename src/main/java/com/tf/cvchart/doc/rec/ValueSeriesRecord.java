package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The start of a block of future records (BIFF StartBlock): object kind, context and instances.
 */
public class ValueSeriesRecord extends ChartDocBase {

    public short recordType = 0x852;
    public short frtFlags;
    public short objectKind;
    public short objectContext;
    public short firstInstance;
    public short secondInstance;

}
