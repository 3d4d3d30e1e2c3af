/*
 * Holds a chart group's stacked and percent bits in one flags word, accessed through BitFlagUtil,
 * and two booleans for smoothing and markers that have getters but no setters.
 */
package com.tf.cvchart.doc.rec.charttype;

import com.tf.cvchart.doc.BitFlagUtil;

/**
 * A chart group type with flags (1 stacked, 2 percent); it may be smoothed or show markers.
 */
public class BarChartType extends ChartTypeRecord {

    public short flags;
    public boolean smooth;
    /**
     * Markers start on and smoothing off, so a new instance shows markers.
     */
    public boolean markers = true;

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

    public boolean isSmooth() {
        return smooth;
    }

    public boolean supportsMarkers() {
        return markers;
    }
}
