package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * What a text is attached to (BIFF ObjectLink): the object kind and the series and point indexes.
 */
public class TickMarksRecord extends ChartDocBase {

    public short linkedObject;
    public short seriesIndex;
    public short pointIndex;

}
