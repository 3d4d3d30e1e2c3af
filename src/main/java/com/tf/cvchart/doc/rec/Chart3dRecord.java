package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The 3-D view (BIFF Chart3d): rotation, elevation, distance, height, depth, gap and flags.
 */
public class Chart3dRecord extends ChartDocBase {

    public short rotation = 20;
    public short elevation = 15;
    public short distance = 30;
    public short height = 100;
    public short depth = 100;
    public short gap = 150;
    public short flags;

}
