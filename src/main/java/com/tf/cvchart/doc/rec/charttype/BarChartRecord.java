package com.tf.cvchart.doc.rec.charttype;

import com.tf.cvchart.doc.BitFlagUtil;

/**
 * A bar or column chart group (BIFF Bar): overlap and gap in percent and flags (1 horizontal, 2 stacked, 4 percent, 8 shadow); variant 0 is the flat form.
 */
public class BarChartRecord extends ChartTypeRecord {

    public short overlap;
    public short gap = 150;
    public short flags;
    public byte variant;

    public boolean isHorizontal() {
        return BitFlagUtil.isSet(flags, (short) 0x1, 0);
    }

    public void setHorizontal(boolean on) {
        flags = BitFlagUtil.set(flags, (short) 0x1, on);
    }

    public boolean isStacked() {
        return BitFlagUtil.isSet(flags, (short) 0x2, 1);
    }

    public void setStacked(boolean on) {
        flags = BitFlagUtil.set(flags, (short) 0x2, on);
    }

    public boolean isPercent() {
        return BitFlagUtil.isSet(flags, (short) 0x4, 2);
    }

    public void setPercent(boolean on) {
        flags = BitFlagUtil.set(flags, (short) 0x4, on);
    }

    public boolean isShadow() {
        return BitFlagUtil.isSet(flags, (short) 0x8, 3);
    }

    public void setShadow(boolean on) {
        flags = BitFlagUtil.set(flags, (short) 0x8, on);
    }
}
