package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The bounds of the chart (BIFF Chart): position and size in points.
 */
public class ChartBeginRecord extends ChartDocBase {

    public int x;
    public int y;
    public int width;
    public int height;

}
