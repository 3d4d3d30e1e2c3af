/*
 * Wraps an item array and an ordered flag, as built by getUniqueValues.
 */
package com.tf.cvcalc.doc;

public final class FilterItemList {

    public Object[] items;

    private boolean ordered;

    public FilterItemList(Object[] ary, boolean order) {
        items = ary;
        ordered = order;
    }

}
