/*
 * Bundles a list of item numbers with the row indexes that go with them, so one method can return
 * both.
 */
package com.tf.calc.doc.pivot;

import java.util.List;

final class ItemSelection {
    final PivotAxis owner;

    List items;

    int[] indexes;

    public ItemSelection(PivotAxis owner, List items, int[] indexes) {
        this.owner = owner;
        this.items = items;
        this.indexes = indexes;
    }
}
