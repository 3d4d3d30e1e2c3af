package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The drawing order and varied colours of a chart group (BIFF ChartFormat flags).
 */
public class FontRecord extends ChartDocBase {

    public short flags;
    public short drawingOrder;

}
