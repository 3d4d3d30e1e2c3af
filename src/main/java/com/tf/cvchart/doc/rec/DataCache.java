package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The legend (BIFF Legend): bounds, placement, spacing and flags.
 */
public class DataCache extends ChartDocBase {

    public int x;
    public int y;
    public int width;
    public int height;
    public byte type = 3;
    public byte spacing = 1;
    public short flags = 0x1f;

}
