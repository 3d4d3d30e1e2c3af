package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The object a text or point format belongs to (BIFF ObjectLink): its kind (groupIndex), the series
 * (seriesIndex) and the point (pointIndex).
 */
public class IndexPairRecord extends ChartDocBase {

    public short groupIndex;
    public short seriesIndex;
    public short pointIndex;

}
