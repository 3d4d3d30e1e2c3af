package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The position of a chart element (BIFF Pos): the modes of its corners and its coordinates.
 */
public class GroupRecord extends ChartDocBase {

    public short topLeftMode;
    public short bottomRightMode;
    public int x1;
    public int y1;
    public int x2;
    public int y2;

    public GroupRecord(short topLeftMode, short bottomRightMode) {
        this.topLeftMode = topLeftMode;
        this.bottomRightMode = bottomRightMode;
    }
}
