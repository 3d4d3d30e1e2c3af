package com.tf.spreadsheet.doc.format;

import java.util.BitSet;

/**
 * What the conditional formats met so far have set on a cell: a property one format has set is
 * not changed by the formats applied after it. Reset for each cell.
 */
public final class FormatState {

    private final BitSet applied = new BitSet();

    public void reset() {
        applied.clear();
    }

    boolean isApplied(int property) {
        return applied.get(property);
    }

    void markApplied(int property) {
        applied.set(property);
    }
}
