package com.tf.spreadsheet.doc;

import java.util.List;

/**
 * Equality covers three ints and the list; items must not be null. hashCode covers the same fields,
 * so hash-based lookups match equal keys.
 */
public final class CompositeKey {

    private int index1;

    private int index2;

    private int index3;

    private List items;

    public CompositeKey(int i, int j, int k, List list) {
        index1 = i;
        index2 = j;
        index3 = k;
        items = list;
    }

    public final boolean equals(Object obj) {
        // Casts without checking; a foreign type or null throws.
        CompositeKey compositekey = (CompositeKey) obj;

        return compositekey.index3 == index3 && compositekey.index2 == index2 &&
                compositekey.index1 == index1 && compositekey.items.equals(items);
    }

    public final int hashCode() {
        int h = index1;
        h = 31 * h + index2;
        h = 31 * h + index3;
        return 31 * h + items.hashCode();
    }
}
