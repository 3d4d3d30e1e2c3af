/*
 * Holds the row or column a sort level compares, as sortIndex, and whether that level sorts
 * ascending.
 */
package com.tf.cvcalc.doc.util;

public final class SortKey
{
    boolean ascending;
    public int sortIndex;

    public SortKey(int sortIndex, boolean ascending)
    {
        this.ascending = ascending;
        this.sortIndex = sortIndex;
    }
}
