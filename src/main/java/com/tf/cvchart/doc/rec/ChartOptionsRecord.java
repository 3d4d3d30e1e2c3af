package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The number of axis sets a chart uses (BIFF AxesUsed): 1 for the primary axes only, 2 when
 * a secondary axis set is used too.
 */
public final class ChartOptionsRecord extends ChartDocBase {

    public short axisSetCount;

    public ChartOptionsRecord() {
        axisSetCount = 1;
    }
}
