/*
 * Auto-filter whose columns are all FilterRow instances. It keeps each column's matches array, and
 * its own m_visibleRows array, at one flag per data row under the header. These stay in step with
 * the filter range as rows or columns are inserted, deleted or dropped. insertRows and deleteRows
 * splice flags at the changed offset, and adjustRows resizes the flags and rebuilds the column
 * array to match the current range. These paths finish with setRowsHidden or refreshVisibility to
 * apply the flags. createForSheet builds a filter bound to another sheet.
 */
package com.tf.calc.doc;

import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.AutoFilterColumn;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;

/**
 * class to describe set of Row-AutoFilters.
 */
@SuppressWarnings("serial")
public final class RowArray extends AutoFilter {
    
    /**
     * Creates a new {@link RowArray}.
     * 
     * @param sheet the sheet to which the {@link AutoFilter} is applied.
     */
    public RowArray(CVSheet sheet, int rows) {
        super(sheet, rows);
    }
    
    /**
     * Creates a new {@link RowArray} with given attributes.
     * 
     * @param sheet the sheet to which the {@link AutoFilter} is applied.
     * @param bounds the region of the auto-filter.
     */
    public RowArray(CVSheet sheet, CellRange bounds, boolean offsetZero) {
        super(sheet, bounds, offsetZero);
    }
    
    /**
     * Change the row-size by specified rows.
     */
    public final void setRowSize(int rows) {
        // The current range is moved with offsetBy(0, rows) and stored again through saveDatabase.
        CellRange bounds = getFilterRange();
        bounds.offsetBy(0, rows);
        
        saveDatabase(bounds);
    }
    
    /**
     * Clears the filters of all columns and refreshes the visibility.
     */
    public final void getDatabaseRange() {
        // Clears every column's filter, then recomputes visibility with no criteria left.
        for (int i = 0; i < m_columns.length; i++) {
            m_columns[i].clearFilter();
        }
        refreshVisibility();
    }
    
    /*
     * (non-Javadoc)
     * @see com.tf.cvcalc.doc.AutoFilter#createColumn(int, int)
     */
    @Override
    public final AutoFilterColumn createColumn(int offset, int intent) {
        // Every column of this filter is a FilterRow, which the casts in insertRows, deleteRows
        // and adjustRows depend on.
        return new FilterRow(this, offset, intent);
    }
    
    /**
     * Inserts row flags to cache.
     * 
     * @param sourceRange the inserted range.
     */
    public final void insertRows(CellRange sourceRange) {
        CellRange searchRange = getFilterRange();
        // The filter range already includes the inserted rows, so the gap between the cached flag
        // count and the data rows (row count minus the header) is the number of inserted rows. For
        // a range of rows 10..20 (10 data rows) with 8 cached flags, rowDiff is 2.
        int rowDiff = Math.abs(m_visibleRows.length - (searchRange.getRowCount() - 1));
        if (rowDiff > 0) {
            
            // Offset from the first data row: inserting at row 13 in that range gives 13 - 11 = 2.
            int offset = sourceRange.startRow - (searchRange.startRow + 1);
            
            for (int i = 0; i < m_columns.length; i++) {
                FilterRow column = (FilterRow) m_columns[i];
                column.insertFlags(offset, rowDiff);
            }
            
            // Splices the visibility cache the same way as the columns, marking the inserted rows
            // visible.
            boolean[] temp = new boolean[m_visibleRows.length + rowDiff];
            System.arraycopy(m_visibleRows, 0, temp, 0, offset);
            for (int i = 0; i < rowDiff; i++) {
                temp[offset + i] = true;
            }
            System.arraycopy(m_visibleRows, offset, temp, offset + rowDiff, temp.length
                    - (rowDiff + offset));
            m_visibleRows = temp;
        }
        
        // Runs even when no flags were added, so hidden rows are reapplied across the range every
        // time.
        setRowsHidden(searchRange);
    }
    
    /**
     * Deletes row flags from cache.
     * 
     * @param sourceRange the deleted range.
     */
    public final void deleteRows(CellRange sourceRange) {
        CellRange searchRange = getFilterRange();
        
        // A deletion that starts after the row following the range, or ends above the range,
        // leaves the caches unchanged.
        if (sourceRange.startRow > searchRange.endRow + 1 || sourceRange.endRow < searchRange.startRow) {
            return;
        }
        
        // rowDiff is the number of cached flags beyond the current data-row count, that is, the
        // rows removed. offset is taken from the deleted range's first row.
        int rowDiff = Math.abs(m_visibleRows.length - (searchRange.getRowCount() - 1));
        
        if (rowDiff > 0) {
            int offset = sourceRange.startRow - (searchRange.startRow + 1);
            
            for (int i = 0; i < m_columns.length; i++) {
                FilterRow column = (FilterRow) m_columns[i];
                column.removeFlags(offset, rowDiff);
            }
            
            boolean[] temp = new boolean[m_visibleRows.length - rowDiff];
            System.arraycopy(m_visibleRows, 0, temp, 0, offset);
            System.arraycopy(m_visibleRows, offset + rowDiff, temp, offset, m_visibleRows.length
                    - offset - rowDiff);
            m_visibleRows = temp;
        }
    }
    
    /**
     * Adjusts flag-sizes and types of columns.
     */
    public final void adjustRows(CellRange dropRange) {
        boolean needHiding = false;
        CellRange searchRange = getFilterRange();
        
        // Row count changed: a larger range resizes the columns through resizeColumns, while a
        // smaller one truncates every column's matches and the visibility cache to the new
        // data-row count.
        if (searchRange.getRowCount() - 1 != m_visibleRows.length) {
            if (searchRange.getRowCount() - 1 > m_visibleRows.length) {
                // resize2columns
                resizeColumns(searchRange);
                needHiding = true;
                
            } else {
                // resize2rows
                int rows = searchRange.getRowCount() - 1;
                for (int i = 0; i < m_columns.length; i++) {
                    FilterRow column = (FilterRow) m_columns[i];
                    column.resize2(rows);
                }
                
                boolean[] temp = new boolean[rows];
                System.arraycopy(m_visibleRows, 0, temp, 0, temp.length);
                m_visibleRows = temp;
                
                needHiding = true;
            }
        }
        
        // adjust columns.
        int columnCount2 = searchRange.getColumnCount();
        // Column count changed: dropRange's columns give the inserted or removed block. Afterwards
        // the offsets are renumbered so each column's offset equals its index.
        if (m_columns.length != columnCount2) {
            needHiding = true;
            if (m_columns.length < columnCount2) {
                
                // columns inserted
                short startRow = dropRange.startCol;
                short endRow = dropRange.endCol;
                AutoFilterColumn[] temp = new AutoFilterColumn[searchRange.getColumnCount()];
                // For a range of columns 2..7, 4 old columns and dropRange 4..5: from = 2 and to =
                // 3. Old columns 0..1 stay, new columns fill 2..3, and old 2..3 move to 4..5 (7 -
                // 5 = 2 of them).
                int from = startRow - searchRange.startCol;
                int to = endRow - searchRange.startCol;
                
                System.arraycopy(m_columns, 0, temp, 0, from);
                for (int i = from; i <= to; i++) {
                    temp[i] = createColumn(searchRange, i, true);
                }
                System.arraycopy(m_columns, from, temp, to + 1, searchRange.endCol - endRow);
                
                for (int i = 0; i < temp.length; i++) {
                    temp[i].offset = i;
                }
                
                m_columns = temp;
                
            } else {
                // columns deleted
                short startRow = dropRange.startCol;
                short endRow = dropRange.endCol;
                AutoFilterColumn[] temp = new AutoFilterColumn[searchRange.getColumnCount()];
                int from = startRow - searchRange.startCol;
                int to = endRow - searchRange.startCol;
                
                System.arraycopy(m_columns, 0, temp, 0, from);
                // pass records whether any removed column had an active filter, and visibility is
                // recomputed only then. Each removed column also has its shape removed.
                boolean pass = false;
                for (int i = from; i <= to; i++) {
                    if (m_columns[i].isEnabled()) {
                        pass = true;
                    }
                    
                    // remove shape for target Column
                    m_columns[i].removeShape();
                }
                // For a range now of columns 2..5, 6 old columns and dropRange 4..5: from = 2 and
                // to = 3, and old columns 4..5 (5 - 4 + 1 = 2) move to indexes 2..3.
                System.arraycopy(m_columns, to + 1, temp, from, searchRange.endCol - startRow + 1);
                
                for (int i = 0; i < temp.length; i++) {
                    temp[i].offset = i;
                }
                
                m_columns = temp;
                
                if (pass) {
                    refreshVisibility();
                }
            }
            
        }
        
        // Row visibility is reapplied only when the row or column count changed.
        if (needHiding){
            setRowsHidden(searchRange);
        }

    }
    
    /**
     * Returns a copy for target CVSheet.
     */
    @Override
    public final AutoFilter createForSheet(CVSheet vSheet) {
        // The new filter receives copy() of the current range, with offsetZero set to true.
        CellRange copy = getFilterRange().copy();
        return new RowArray(vSheet, copy, true);
    }
    
}
