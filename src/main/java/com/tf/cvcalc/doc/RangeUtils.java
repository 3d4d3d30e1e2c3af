package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;

public final class RangeUtils {
    private RangeUtils() {}


    /**
     * Returns a new selection in which every range of selectedRanges is split at hidden rows.
     * Has no side effect on selectedRanges.
     */
    public static Selection2 splitVisibleRanges(CVSheet sheet, Selection2 selectedRanges) {
        Selection2 newRanges = new Selection2();
        CellRange range;

        for (int i = 0; i < selectedRanges.getCount(); i++) {
            range = selectedRanges.getRange(i);
            short startCol = range.startCol;
            short endCol = range.endCol;
            int startRow = range.startRow;
            int currentRow;
            int endRow;

            /* Rows to look at for hidden ones. */
            currentRow = Math.max(range.startRow, sheet.findFirstRow(startCol, endCol, true));
            // Limited to the last used row as well, so hidden rows past the content do not split
            // the range.
            endRow = Math.min(range.endRow, sheet.findLastRow(currentRow, (int) startCol, (int) endCol, true));

            /* Now split the range at the hidden rows. */
            boolean isInHiddenArea = false;

            for (; currentRow <= endRow; currentRow++) {
                if (sheet.isRowHidden(currentRow)) {
                    if (!isInHiddenArea) { // unhidden -> hidden
                        // Emits the visible run before the hidden row, unless that run is empty.
                        if (currentRow > startRow) {
                            newRanges.addBounds(startRow, startCol, currentRow - 1, endCol);
                        }
                        isInHiddenArea = true;
                        startRow = currentRow;
                    } else {
                        startRow = currentRow;
                    }
                } else if (isInHiddenArea) { // hidden -> unhidden now
                    isInHiddenArea = false;
                    startRow = currentRow;
                }
            }
            // A run of hidden rows ending the scan starts the last piece one row past its final
            // hidden row.
            if (isInHiddenArea) {
                startRow++;
            }

            // The last piece always ends at the range's own end row, even past the scanned rows.
            if (startRow <= range.endRow) {
                newRanges.addBounds(startRow, startCol, range.endRow, endCol);
            }
        }
        // The active index is copied as is, although splitting can change how many ranges come
        // before it.
        newRanges.rangeIndex = selectedRanges.rangeIndex;

        return newRanges;
    }


    /**
     * Cell kinds are ranked in the order checked below; the first kind found decides.
     * A blank first kind never matches, a blank second kind always does.
     */
    public static boolean areCompatible(byte type1, byte type2) {
        // Two kinds absent from the chain fall through to true.
        boolean match = true;

        if (type1 == 0) {
            match = false;
        } else if (type2 == 0 || type1 == 10) {
            match = true;
        } else if (type2 == 10) {
            match = false;
        } else if (type1 == 3) {
            match = true;
        } else if (type2 == 3) {
            match = false;
        } else if (type1 == 2) {
            match = true;
        } else if (type2 == 2) {
            match = false;
        } else if (type1 == 42) {
            match = true;
        } else if (type2 == 42) {
            match = false;
        } else if (type1 == 50) {
            match = true;
        } else if (type2 == 50) {
            match = false;
        } else if (type1 == 66) {
            match = true;
        } else if (type2 == 66) {
            match = false;
        } else if (type1 == 58) {
            match = true;
        } else if (type2 == 58) {
            match = false;
        } else if (type1 == 1) {
            match = true;
        } else if (type2 == 1) {
            match = false;
        } else if (type1 == 33) {
            match = true;
        } else if (type2 == 33) {
            match = false;
        } else if (type1 == 25) {
            match = true;
        } else if (type2 == 25) {
            match = false;
        } else if (type1 == 49) {
            match = true;
        } else if (type2 == 49) {
            match = false;
        } else if (type1 == 57) {
            match = true;
        } else if (type2 == 57) {
            match = false;
        } else if (type1 == 17) {
            match = true;
        } else if (type2 == 17) {
            match = false;
        }

        return match;
    }
    
    public static String stripExtension(String s) {
        return (s != null && s.lastIndexOf('.') != -1)
            ? s.substring(0, s.lastIndexOf('.'))
            : s;
    }
}
