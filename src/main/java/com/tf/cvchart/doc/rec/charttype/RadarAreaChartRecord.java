/*
 * Keeps the filled radar group's options in a flags word that is read and written bit by bit
 * through BitFlagUtil.
 */
package com.tf.cvchart.doc.rec.charttype;

import com.tf.cvchart.doc.BitFlagUtil;

/**
 * A filled radar chart group (BIFF RadarArea): flags (1 axis labels, 2 shadow).
 */
public class RadarAreaChartRecord extends ChartTypeRecord {

    /**
     * Starting at 1 turns axis labels on and shadow off.
     */
    public short flags = 1;

    public boolean isAxisLabels() {
        return BitFlagUtil.isSet(flags, (short) 0x1, 0);
    }

    public void setAxisLabels(boolean on) {
        flags = BitFlagUtil.set(flags, (short) 0x1, on);
    }

    public boolean isShadow() {
        return BitFlagUtil.isSet(flags, (short) 0x2, 1);
    }

    public void setShadow(boolean on) {
        flags = BitFlagUtil.set(flags, (short) 0x2, on);
    }
}
