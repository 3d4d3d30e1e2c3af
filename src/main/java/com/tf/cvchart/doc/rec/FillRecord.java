package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The fill of a series or point in the compounded chart: pattern and automatic flag.
 */
public class FillRecord extends ChartDocBase {

    public short pattern = 1;
    public boolean auto = true;

    public FillRecord() {
    }

    public FillRecord(short pattern, boolean auto) {
        this.pattern = pattern;
        this.auto = auto;
    }
}
