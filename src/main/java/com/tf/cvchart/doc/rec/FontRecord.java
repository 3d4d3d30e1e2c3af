package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The drawing order and varied colours of a chart group (BIFF ChartFormat flags).
 */
public class FontRecord extends ChartDocBase {

    public short flags;
    public short drawingOrder;

    /** Whether each point (or each series of a one-series group) takes its own colour. */
    public boolean isVaryColors() {
        return (flags & 0x1) != 0;
    }

}
