package com.tf.cvcalc.doc;

/**
 * A manual page break: the row (or column) index it falls before, and the first and last column
 * (or row) it spans. A break spanning the whole sheet has length 0 and ends at the sheet's last
 * column (or row).
 */
public final class ElasticRange implements Cloneable {
    public int index;
    public int length;
    public int end;

    public ElasticRange(int index, int length, int end) {
        this.index = index;
        this.length = length;
        this.end = end;
    }

    @Override
    public Object clone() {
        return new ElasticRange(index, length, end);
    }
}
