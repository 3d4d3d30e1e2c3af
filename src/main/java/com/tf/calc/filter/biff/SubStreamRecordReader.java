package com.tf.calc.filter.biff;

import com.tf.spreadsheet.filter.biff.BiffReader;

/**
 * It's used for all sub streams in BIFF record.
 */
public abstract class SubStreamRecordReader{

    protected BiffReader reader;

    public SubStreamRecordReader(BiffReader reader) {
        this.reader = reader;
    }
    public abstract void readSubStream();
}
