/*
 * Sorts IndexedKey entries whose keys are PivotValue objects from low to high. When the values are
 * equal, the entry with the lower order number comes first.
 */
package com.tf.calc.doc.pivot;

import java.util.Comparator;

class AscendingItemComparator implements Comparator {
    final PivotAxis owner;

    AscendingItemComparator(PivotAxis owner) {
        this.owner = owner;
    }

    /**
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments must be IndexedKey objects that hold a PivotValue key, or the casts throw
        // ClassCastException.
        return compareItems((IndexedKey)o1, (IndexedKey)o2);
    }

    /**
     * to be overrided by subclasses
     */
    public int compareItems(IndexedKey o1, IndexedKey o2) {
        int res = 0;
        PivotValue v1 = (PivotValue)o1.key;
        PivotValue v2 = (PivotValue)o2.key;
        // Keys of the same type compare by value, and fall back to their order numbers when the
        // values are equal or the type is 8.
        if (v1.getType() == v2.getType()) {
            if (v1.getType() == 8) {
                return compareIndexes(o1.order, o2.order);
            }
            res = compareValues(v1, v2);
            if (res == 0) {
                return compareIndexes(o1.order, o2.order);
            }
        } else if (v1.getType() == 6) {
            res = 1;
        } else if (v2.getType() == 6) {
            res = -1;
        } else if (v1.getType() == 3) {
            res = 1;
        } else if (v2.getType() == 3) {
            res = -1;
        } else {
            res = compareIndexes(v1.getType(), v2.getType());
        }
        return res;

    }

    protected int compareValues(PivotValue v1, PivotValue v2) {
        // Reduces compareTo to exactly -1, 0 or 1.
        return v1.compareTo(v2) > 0 ? 1 : v1.compareTo(v2) < 0 ? -1 : 0;
    }

    protected int compareIndexes(int i1, int i2)  {
        return i1 > i2 ? 1 : i1 < i2 ? -1 : 0;
    }
}
