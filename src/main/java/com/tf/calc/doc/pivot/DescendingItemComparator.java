/*
 * Supplies the descending order that evaluateAndSort picks when its flag is set. compare casts
 * both arguments to IndexedKey and hands them to compareItems, which keeps the ascending ranking
 * but uses the negated helpers below. The final methods keep this order fixed.
 */
package com.tf.calc.doc.pivot;

/**
 * Mirror of the ascending order: every result is negated, including ties and the mixed-type
 * ranking.
 */
final class DescendingItemComparator extends AscendingItemComparator {
    /**
     * Shadows the superclass field and holds the same axis.
     */
    final PivotAxis owner;

    DescendingItemComparator(PivotAxis owner) {
        super(owner);
        this.owner = owner;
    }

    /**
     * @see com.tf.calc.doc.pivot.AscendingItemComparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public final int compare(Object o1, Object o2) {
        return compareItems((IndexedKey)o1, (IndexedKey)o2);
    }

    @Override
    public final int compareItems(IndexedKey o1, IndexedKey o2) {
        int res = 0;
        PivotValue v1 = (PivotValue)o1.key;
        PivotValue v2 = (PivotValue)o2.key;
        if (v1.getType() == v2.getType()) {
            if (v1.getType() == 8) {
                // Equal keys fall back to item order reversed, so orders 2 and 5 sort as 5 then 2.
                return compareIndexes(o1.order, o2.order);
            }
            res = compareValues(v1, v2);
            if (res == 0) {
                return compareIndexes(o1.order, o2.order);
            }
        } else if (v1.getType() == 6) {
            // Type 6 against any other type gives -1, so type 6 comes first here, followed by type
            // 3.
            res = -1;
        } else if (v2.getType() == 6) {
            res = 1;
        } else if (v1.getType() == 3) {
            res = -1;
        } else if (v2.getType() == 3) {
            res = 1;
        } else {
            // Other mixed types use the negated compareIndexes, so type 4 sorts before type 2.
            res = compareIndexes(v1.getType(), v2.getType());
        }
        return res;

    }

    @Override
    protected final int compareValues(PivotValue v1, PivotValue v2) {
        // A positive compareTo maps to -1, so 9 sorts ahead of 5.
        return v1.compareTo(v2) > 0 ? -1 : v1.compareTo(v2) < 0 ? 1 : 0;
    }

    @Override
    protected final int compareIndexes(int i1, int i2) {
        return i1 > i2 ? -1 : i1 < i2 ? 1 : 0;
    }
}
