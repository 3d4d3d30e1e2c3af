/*
 * Pairs a row or column index with its position in twips for the print-position caches; equality
 * and ordering use only the index, and compareTo ranks larger indices first.
 */
package com.tf.thinkdroid.calc.view;

class TwipValue implements Comparable<TwipValue> {
    int index;
    int twip;

    TwipValue(int index, int twip) {
        this.index = index;
        this.twip = twip;
    }

    public boolean equals(Object value) {
        if (value instanceof TwipValue) {
            return ((TwipValue) value).index == this.index;
        }

        return false;
    }

    @Override
    public int compareTo(TwipValue o) {
        return o.index == this.index ? 0 : (o.index > this.index ? 1 : -1);
    }
}
