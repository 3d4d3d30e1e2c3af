package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The start of an object in a block (BIFF StartObject).
 */
public class ChartLinkRecord extends ChartDocBase {

    public short recordType = 0x854;
    public short frtFlags;
    public short objectKind;
    public short objectContext;
    public short firstInstance;
    public short secondInstance;

}
