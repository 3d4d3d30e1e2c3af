package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * A link of a series to its data (BIFF BRAI): id 0 name, 1 values, 2 categories, 3 bubble sizes;
 * kind 1 marks literal (cached) data and 2 a reference given by the formula's tokens.
 */
public class DataFormatRecord extends ChartDocBase {

    public byte id;
    public byte kind = 1;
    public boolean unlinkedFormat;
    public short formatIndex;
    public byte[] formula;

    public DataFormatRecord(byte id) {
        this.id = id;
    }

    @Override
    public Object clone() {
        DataFormatRecord copy = (DataFormatRecord) super.clone();
        if (formula != null) {
            copy.formula = formula.clone();
        }
        return copy;
    }
}
