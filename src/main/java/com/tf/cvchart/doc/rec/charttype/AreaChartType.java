/*
 * Keeps a chart group's overlap, gap and a flags word whose three bits are read and written by the
 * paired accessors, plus three plain booleans that only have getters. The mask and bit position
 * passed to BitFlagUtil agree in each pair.
 */
package com.tf.cvchart.doc.rec.charttype;

import com.tf.cvchart.doc.BitFlagUtil;

/**
 * A chart group type with overlap, gap and flags (1 horizontal, 2 stacked, 4 percent); it may vary colours, show lines or markers.
 */
public class AreaChartType extends ChartTypeRecord {

    public short overlap;
    /**
     * Only gap has a non-zero default, 150; the three-argument constructor replaces it.
     */
    public short gap = 150;
    public short flags;
    public boolean varyColors;
    public boolean lines;
    public boolean markers;

    public AreaChartType() {
    }

    /**
     * The flags are taken raw: 0x6 means stacked and percent but not horizontal.
     */
    public AreaChartType(short overlap, short gap, short flags) {
        this.overlap = overlap;
        this.gap = gap;
        this.flags = flags;
    }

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

    public boolean isVaryColors() {
        return varyColors;
    }

    public boolean hasLines() {
        return lines;
    }

    public boolean supportsMarkers() {
        return markers;
    }
}
