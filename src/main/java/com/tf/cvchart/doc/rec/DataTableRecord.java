package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The data table (BIFF Dat): borders and legend keys as flag bits.
 */
public class DataTableRecord extends ChartDocBase {

    public short flags = 0xf;

    public boolean isHorzBorder() {
        return (flags & 0x1) != 0;
    }

    public boolean isVertBorder() {
        return (flags & 0x2) != 0;
    }

    public boolean isOutline() {
        return (flags & 0x4) != 0;
    }

    public boolean isKeys() {
        return (flags & 0x8) != 0;
    }

}
