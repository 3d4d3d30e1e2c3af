package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * A series (BIFF Series): the types and counts of its categories, values and bubble sizes.
 */
public class SeriesHeaderRecord extends ChartDocBase {

    public short categoryType = 1;
    public short valueType = 1;
    public short categoryCount;
    public short valueCount;
    public short bubbleType = 1;
    public short bubbleCount;
    public short groupIndex;

}
