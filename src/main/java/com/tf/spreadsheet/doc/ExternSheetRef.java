package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.util.Item;

/**
 * Reference to a supporting book and its first and last sheet tabs.
 */
public final class ExternSheetRef extends Item {
    public int supBookIndex, firstTab, lastTab;

    public ExternSheetRef(int s, int f, int l) {
        supBookIndex = s;

        // 65535 in either tab becomes -1.
        firstTab = (f == 65535) ? -1 : f;
        lastTab = (l == 65535) ? -1 : l;
    }

    public final boolean spansAllTabs() {
        // Since the constructor turns 65535 into -1, this is true when either tab is -1, whose low
        // 16 bits are 0xFFFF.
        return ((firstTab & 0xFFFF) == 0xFFFF) || ((lastTab & 0xFFFF) == 0xFFFF);
    }

    /** A reference whose sheet was deleted spans no valid tab. */
    public final boolean isInvalid() {
        return spansAllTabs();
    }

    public final Object clone() {
        // The constructor only converts 65535, so -1 tabs copy unchanged.
        return new ExternSheetRef(supBookIndex, firstTab, lastTab);
    }

    public String toString() {
        return "[iSUPBOOK, itabFirst, itabLast ] >> [" + supBookIndex + ", " + firstTab + ", " + lastTab + "]";
    }

    public boolean equals(Object object) {
        // Casts without checking; a foreign type or null throws.
        ExternSheetRef another = (ExternSheetRef) object;

        return another.supBookIndex == supBookIndex && another.firstTab == firstTab &&
                another.lastTab == lastTab;
    }
}
