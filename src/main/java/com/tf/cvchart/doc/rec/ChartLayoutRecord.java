package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The layout of a chart element (BIFF CrtLayout12): modes and position as fractions.
 */
public class ChartLayoutRecord extends ChartDocBase {

    public short checksum;
    public short xMode;
    public short yMode;
    public short widthMode;
    public short heightMode;
    public double x;
    public double y;
    public double width;
    public double height;

}
