package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The frame of a chart element (BIFF Frame): its type and automatic size and position.
 */
public class DefaultTextRecord extends ChartDocBase {

    public short frameType;
    public boolean autoSize = true;
    public boolean autoPosition = true;

}
