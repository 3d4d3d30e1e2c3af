/*
 * Holds a chart group's stacked and percent bits in one flags word, accessed through BitFlagUtil,
 * and plain lines and markers booleans that only have getters.
 */
package com.tf.cvchart.doc.rec.charttype;

import com.tf.cvchart.doc.BitFlagUtil;

/**
 * A chart group type with flags (1 stacked, 2 percent); it may show lines or markers.
 */
public class ColumnChartType extends ChartTypeRecord {

    /**
     * Stacked is bit 0 (0x1) and percent is bit 1 (0x2); both on gives flags 0x3.
     */
    public short flags;
    public boolean lines;
    public boolean markers;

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

    public boolean hasLines() {
        return lines;
    }

    public boolean supportsMarkers() {
        return markers;
    }
}
