package com.tf.cvchart.doc.rec.charttype;

import com.tf.cvchart.doc.BitFlagUtil;

/**
 * A pie or doughnut chart group (BIFF Pie): first slice angle, doughnut hole size and flags (1 shadow, 2 leader lines).
 */
public class PieChartRecord extends ChartTypeRecord {

    public short firstSliceAngle;
    public short donutHoleSize;
    public short flags;

    public boolean isShadow() {
        return BitFlagUtil.isSet(flags, (short) 0x1, 0);
    }

    public void setShadow(boolean on) {
        flags = BitFlagUtil.set(flags, (short) 0x1, on);
    }

    public boolean isLeaderLines() {
        return BitFlagUtil.isSet(flags, (short) 0x2, 1);
    }

    public void setLeaderLines(boolean on) {
        flags = BitFlagUtil.set(flags, (short) 0x2, on);
    }
}
