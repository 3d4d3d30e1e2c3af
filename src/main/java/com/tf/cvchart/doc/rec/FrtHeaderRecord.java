package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The header of a data label extension (BIFF DataLabExt).
 */
public class FrtHeaderRecord extends ChartDocBase {

    public short recordType = 0x86a;
    public short frtFlags;
    public short objectKind;
    public short objectContext;
    public short firstInstance;
    public short secondInstance;

}
