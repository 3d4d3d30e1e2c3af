package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.BitFlagUtil;
import com.tf.cvchart.doc.ChartDocBase;

/**
 * The 3-D view of a chart group (BIFF Chart3d): rotation, elevation, distance, height, depth, gap and
 * flags (1 perspective, 2 clustered, 4 auto scaled, 0x20 2-D walls); x, y and z are the view point.
 */
public class ChartAreaRecord extends ChartDocBase {

    public short rotation = 20;
    public short elevation = 15;
    public short distance = 30;
    public short height = 100;
    public short depth = 100;
    public short gap = 150;
    public short flags;
    public short x;
    public short y;
    public short z;

    public boolean isPerspective() {
        return BitFlagUtil.isSet(flags, (short) 0x1, 0);
    }

    public boolean isClustered() {
        return BitFlagUtil.isSet(flags, (short) 0x2, 1);
    }

    public void setClustered(boolean on) {
        flags = BitFlagUtil.set(flags, (short) 0x2, on);
    }

    public boolean isAutoScaled() {
        return BitFlagUtil.isSet(flags, (short) 0x4, 2);
    }

    public void setAutoScaled(boolean on) {
        flags = BitFlagUtil.set(flags, (short) 0x4, on);
    }

    public boolean isWalls2D() {
        return BitFlagUtil.isSet(flags, (short) 0x20, 5);
    }

    public void setWalls2D(boolean on) {
        flags = BitFlagUtil.set(flags, (short) 0x20, on);
    }
}
