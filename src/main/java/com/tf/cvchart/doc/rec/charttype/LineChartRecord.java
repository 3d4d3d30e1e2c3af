/*
 * Stores the line group's stacked, percent and shadow options in one flags word; each setter
 * replaces flags with the result of BitFlagUtil.set for its own mask.
 */
package com.tf.cvchart.doc.rec.charttype;

import com.tf.cvchart.doc.BitFlagUtil;

/**
 * A line chart group (BIFF Line): flags (1 stacked, 2 percent, 4 shadow).
 */
public class LineChartRecord extends ChartTypeRecord {

    public short flags;

    public boolean isStacked() {
        return BitFlagUtil.isSet(flags, (short) 0x1, 0);
    }

    public void setStacked(boolean on) {
        flags = BitFlagUtil.set(flags, (short) 0x1, on);
    }

    public boolean isPercent() {
        return BitFlagUtil.isSet(flags, (short) 0x2, 1);
    }

    public void setPercent(boolean on) {
        flags = BitFlagUtil.set(flags, (short) 0x2, on);
    }

    /**
     * Shadow is mask 0x4 at position 2; with percent and shadow on, flags is 0x6.
     */
    public boolean isShadow() {
        return BitFlagUtil.isSet(flags, (short) 0x4, 2);
    }

    public void setShadow(boolean on) {
        flags = BitFlagUtil.set(flags, (short) 0x4, on);
    }
}
