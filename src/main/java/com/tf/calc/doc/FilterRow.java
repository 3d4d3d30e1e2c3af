/*
 * Row-oriented auto-filter column, created by RowArray. apply sorts the filter's data rows by this
 * column's key. filter records in the inherited matches array which data rows pass a top/bottom N
 * rule over numeric cells, and defers to the superclass when no such rule is set. Index 0 of
 * matches is the first row under the header. resize2, insertFlags and removeFlags rebuild matches
 * when RowArray shrinks, inserts or deletes rows, so the indexes stay aligned with the data rows.
 */
package com.tf.calc.doc;

import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.AutoFilterColumn;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.Top10Filter;
import com.tf.cvcalc.doc.exception.NonSortableException;
import com.tf.spreadsheet.doc.CellRange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * class to describe Row-AutoFilter
 */
@SuppressWarnings("serial")
public final class FilterRow extends AutoFilterColumn {
    
    static {
        // Assigns the public static identifiers, template bytes and defaults declared below; no
        // other code here initialises them.
        sidDimensions = 0x001e;
        sidIndex = 0x0020;
        sidFormat = 0x0026;
        sidRowInfo = 0x0028;
        
        sidBlank = 0x000a;
        sidNumber = 0x0002;
        sidFormula = 0x0014;
        sidLabel = 0x0008;

        rowTemplate = new byte[] { 0xc, 0x0, 0x14, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
                0x0, 0x64, 0x0, 0x1, 0x0, 0xa, 0x0, 0x0, 0x0, 0x10, 0x0, 0x1, 0x0, 0x13, 0x0,
                (byte) 0xee, 0x1f, 0x0, 0x0, 0x0, 0x0, 0x4, 0x0, 0x1, 0x3, 0x0, 0x0, 0x2, 0x0, 0xe,
                0x0, 0x6a, 0x0, 0x0, 0x0, 0x0, 0x0 };
        
        defaultRowValue = 0x0014;
        defaultRowMask = 0x2101;
    }
    
    public static int sidDimensions;
    public static int sidIndex;
    public static int sidFormat;
    public static int sidRowInfo;

    public static byte[] rowTemplate;
    public static short defaultRowValue;
    public static short defaultRowMask;
    
    public static byte sidBlank;
    public static byte sidNumber;
    public static byte sidFormula;
    public static byte sidLabel;
    
    /**
     * Constructor.
     * 
     * @param dataBase the owning auto-filter.
     * @param offset offset of this in set of auto-filter's columns.
     * @param intent
     */
    public FilterRow(AutoFilter dataBase, int offset, int intent) {
        super(dataBase, offset, intent);
    }
    
    /*
     * (non-Javadoc)
     * @see com.tf.cvcalc.doc.AutoFilterColumn#apply(boolean)
     */
    @Override
    public final void apply(boolean ascending) throws NonSortableException, CloneNotSupportedException {
        CalcSheet sheet = (CalcSheet) context.getSheet();
        // The rows under the header row are sorted; the header stays on top.
        CellRange filterRange = context.getExtendedRange();
        // With no extended range, nothing is sorted.
        if (filterRange != null) {
            CellRange sortRange = toRange(filterRange);
            sheet
                    .sortRange(sortRange.startCol, ascending, -1, true, -1, true, true, false, null,
                            filterRange);
        }
    }
    
    /*
     * (non-Javadoc)
     * @see com.tf.cvcalc.doc.AutoFilterColumn#filter(CellRange)
     */
    @Override
    public final void filter(CellRange filterRange) {
        if (isEnabled()) {
            if (sortSettings != null) {
                CellRange range = toRange(filterRange);
                CVSheet sheet = context.getSheet();
                short column = range.startCol;
                
                List values = new ArrayList();
                Map valRowsMap = new HashMap();
                int numValues = 0;
                // First pass, starting below the header: counts every numeric cell, duplicates
                // included, and collects each distinct value once with an empty row list.
                // Non-numeric rows never match under this rule.
                for (int i = range.startRow + 1; i <= range.endRow; i++) {
                    if (sheet.isNumeric(i, column)) {
                        numValues++;
                        Double value = new Double(sheet.getNumber(i, column));
                        if (!valRowsMap.containsKey(value)) {
                            valRowsMap.put(value, new ArrayList());
                            values.add(value);
                        }
                    }
                }
                Collections.sort(values);
                // Second pass, after the distinct values are sorted ascending: fills each value's
                // list with its rows in top-down order.
                for (int i = range.startRow + 1; i <= range.endRow; i++) {
                    if (sheet.isNumeric(i, column)) {
                        List rowsList = (List) valRowsMap.get(new Double(sheet.getNumber(i, column)));
                        rowsList.add(new Integer(i));
                    }
                }

                // itemsPass is the number of numeric cells the selection must reach. In percent
                // mode, a count of 10 over 25 numeric cells gives round(0.1 * 25) = round(2.5) =
                // 3, and a count of 100 or more passes all of them. In item mode the count is
                // capped at numValues.
                int itemsPass = 1;
                Top10Filter sf = sortSettings;
                if (sf.percent) {
                    if (sf.count >= 100) {
                        itemsPass = numValues;
                    } else {
                        itemsPass = (int) Math.round(((double)sf.count / 100) * numValues);
                    }
                } else {
                    if (sf.count >= numValues) {
                        itemsPass = numValues;
                    } else {
                        itemsPass = sf.count;
                    }
                }
                
                // Every row starts excluded; only rows of the selected values are set true below.
                Arrays.fill(matches, false);
                if (sortSettings.top) {
                    // Top n Values
                    int match = 0;
                    // Walks the distinct values from the largest down and marks all rows of each
                    // value, so ties are kept whole and the marked count can exceed itemsPass.
                    // With values 9, 9, 7, 5 and a count of 1, both rows holding 9 pass.
                    for (int i = values.size() - 1; i >= 0; i--) {
                        List rowList = (List) valRowsMap.get(values.get(i));
                        match += rowList.size();
                        for (int j = 0; j < rowList.size(); j++) {
                            Integer row = (Integer) rowList.get(j);
                            matches[row.intValue() - (range.startRow + 1)] = true;
                        }
                        if (match >= itemsPass) {
                            break;
                        }
                    }
                } else {
                    // Bottom n Values
                    int match = 0;
                    // Same walk from the smallest value up. With no numeric cells, neither loop
                    // body runs and every row stays excluded.
                    for (int i = 0; i < values.size(); i++) {
                        List rowList = (List) valRowsMap.get(values.get(i));
                        match += rowList.size();
                        for (int j = 0; j < rowList.size(); j++) {
                            Integer row = (Integer) rowList.get(j);
                            matches[row.intValue() - (range.startRow + 1)] = true;
                        }
                        if (match >= itemsPass) {
                            break;
                        }
                    }
                }
            } else {
                // Without a top/bottom rule, the superclass applies the column's ordinary
                // criteria.
                super.filter(filterRange);
            }
        }
    }
    
    /**
     * Resizes the {@link #matches}.
     */
    final void resize2(int newSize) {
        // Keeps the first newSize flags. Copying temp.length entries requires matches to be at
        // least newSize long; adjustRows calls this only when shrinking.
        boolean[] temp = new boolean[newSize];
        System.arraycopy(matches, 0, temp, 0, temp.length);
        matches = temp;
    }
    
    /**
     * Inserts some flags, after by the sheetcell has inserted.
     */
    final void insertFlags(int offset, int size) {
        // Inserted flags are set true, so inserted rows count as matching. With length 5, offset 2
        // and size 3: old flags 0..1 stay, 2..4 become true, and old 2..4 move to 5..7.
        boolean[] temp = new boolean[matches.length + size];
        System.arraycopy(matches, 0, temp, 0, offset);
        for (int i = 0; i < size; i++) {
            temp[offset + i] = true;
        }
        System.arraycopy(matches, offset, temp, offset + size, temp.length - offset - size);
        matches = temp;
    }
    
    /**
     * Removes some flags, after by the worksheet has deleted.
     */
    final void removeFlags(int offset, int size) {
        // Drops size flags starting at offset and closes the gap; offset plus size must not exceed
        // the current length.
        boolean[] temp = new boolean[matches.length - size];
        System.arraycopy(matches, 0, temp, 0, offset);
        System.arraycopy(matches, offset + size, temp, offset, matches.length - offset - size);
        matches = temp;
    }
    
}
