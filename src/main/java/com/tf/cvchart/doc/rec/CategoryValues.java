package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The plot order of the series of a chart group.
 */
public class CategoryValues extends ChartDocBase {

    public short[] values = new short[0];

    public void setValues(short[] values) {
        this.values = values;
    }

    @Override
    public Object clone() {
        CategoryValues copy = (CategoryValues) super.clone();
        copy.values = values.clone();
        return copy;
    }
}
