package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The error bars of a series (BIFF SerAuxErrBar): direction, source, caps, value and count.
 */
public class ErrorBarRecord extends ChartDocBase {

    public byte type = 1;
    public byte source = 1;
    public boolean showCaps = true;
    public double value = 1;
    public short valueCount;

}
