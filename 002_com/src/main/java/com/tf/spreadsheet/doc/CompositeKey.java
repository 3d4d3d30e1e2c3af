package com.tf.spreadsheet.doc;

import java.util.List;

/**
 * Equality covers three ints and the list; items must not be null. hashCode is not overridden, so
 * hash-based lookups match only by identity.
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
}
