/*
 * Holds the external sheet references of a book without duplicates: every add goes through
 * indexOrAdd, so an equal reference returns its existing index. References to the book itself
 * carry the owner's default index, which the owner creates on first request, and isOtherSheet
 * compares against it to tell them from external ones. grow shifts own-book tab numbers when a
 * sheet is inserted, and the static adjust helpers remap a single tab across a range.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.formula.ExternalReferenceFormatter;
import com.tf.spreadsheet.doc.formula.ExternalReferenceParser;
import com.tf.spreadsheet.doc.util.GrowableArray;

/**
 * Table of external sheet references, each pointing to a supporting book and
 * its first and last sheet tabs.
 */
public final class ExternSheetRefTable extends GrowableArray {

    // parser -> formula 접근관련 별도의 table
    ExternalReferenceParser functionTable;
    // editor -> formula 접근관련 별도의 table
    ExternalReferenceFormatter operandTable;
    private ExternalBookLoader owner;
    
    /**
     * The owner must be non-null, since its book is read here to build the parser and the
     * formatter.
     */
    public ExternSheetRefTable(ExternalBookLoader ownerList) {
        owner = ownerList;
        functionTable = new ExternalReferenceParser(owner.book);
        operandTable = new ExternalReferenceFormatter(owner.book);
    }

    public final int addSheetRef(int first, int last) {
        // A tab of 65535 becomes -1 in the ExternSheetRef constructor, so a lookup with 65535
        // matches a stored ref built the same way.
        return indexOrAdd(new ExternSheetRef(owner.getDefaultIndex(), first, last));
    }
    
    public int addRef(int linkPathIndex, int first, int last) {
        return indexOrAdd(new ExternSheetRef(linkPathIndex, first, last));
    }
    
    // Shifts the tabs of references to the own book at or after tabIndex by one.
    public final void grow(int tabIndex) {
        for (int i = 0; i < size(); i++) {
            ExternSheetRef ref = (ExternSheetRef) get(i);
            if (ref.supBookIndex == owner.getDefaultIndex()) {
                int iTab1 = ref.firstTab;
                int iTab2 = ref.lastTab;
                // With tabIndex 2, a ref over tabs 1..3 becomes 1..4 and one over 0..1 stays; a
                // tab of -1 is never shifted.
                if (iTab1 >= tabIndex) {
                    iTab1++;
                }
                if (iTab2 >= tabIndex) {
                    iTab2++;
                }
                ref.firstTab = iTab1;
                ref.lastTab = iTab2;
            }
        }
    }

    /**
     * With first 2 and last 5, target 2 maps to 5, target 4 maps to 3, and target 7 lies outside
     * and stays 7.
     */
    public static int adjustOnDelete(int first, int last, int target) {
        if (first <= target && target <= last) {
            if (target == first) {
                target = last;
            } else {
                target -= 1;
            }
        }
        return target;
    }

    
    /**
     * The parameters are ordered last, then first. With first 2 and last 5, target 5 maps to 2,
     * target 3 maps to 4, and target 1 stays.
     */
    public static int adjustOnInsert(int last, int first, int target) {
        if (first <= target && target <= last) {
            if (target == last) {
                target = first;
            } else {
                target += 1;
            }
        }
        return target;
    }

    /** The index of the reference to these tabs of the own book, added when missing. */
    public final int indexOfTabs(int first, int last) {
        return addSheetRef(first, last);
    }

    public final int indexOf(int first, int last) {
        return addSheetRef(first, last);
    }

    public final int getCellIndex(int first, int last) {
        return addSheetRef(first, last);
    }

    public final int addExternRef(ExternSheetRef ref) {
        return indexOrAdd(ref);
    }

    public final int indexOfOrAdd(ExternSheetRef ref) {
        return indexOrAdd(ref);
    }

    public final ExternSheetRef getRef(int index) {
        return (ExternSheetRef) get(index);
    }

    public final ExternSheetRef getExternRef(int index) {
        return (ExternSheetRef) get(index);
    }

    public final boolean contains(int index) {
        // Checks only the index range, not the entry stored there.
        return 0 <= index && index < size();
    }

    public final boolean isExternalReference(int index) {
        return isOtherSheet(index);
    }

    public final boolean isOtherSheet(int index) {
        ExternSheetRef ref = (ExternSheetRef) get(index);
        // May add the book's own entry to the owner list if it is not there yet.
        return owner.getDefaultIndex() != ref.supBookIndex;
    }
}
