package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * An axis group (BIFF AxisParent): primary (0) or secondary (1) and its bounds.
 */
public class AxisRangeRecord extends ChartDocBase {

    public short axisIndex;
    public int x;
    public int y;
    public int width;
    public int height;

}
