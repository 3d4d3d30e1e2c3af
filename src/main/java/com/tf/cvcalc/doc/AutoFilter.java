/*
 * Keeps the filter state for one sheet's filtered block, whose bounds are stored as the
 * sheet-local defined name "_FilterDatabase". Each column produces a match array per data row.
 * applyFilters ANDs the arrays of enabled columns into m_visibleRows, and setRowsHidden then
 * copies that array onto the sheet's rows. When the block grows downward, the grown range waits in
 * m_endRange until syncPendingRange resizes the columns and rewrites the name. Header drop-down
 * shapes are created per column and point back at their column as data source.
 */
package com.tf.cvcalc.doc;

import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.ExternSheetRefTable;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.RefFormatter;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.tf.spreadsheet.doc.util.IntRange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Container for all column filter data belonging to a single sheet's AutoFilter.
 * Holds column abstractions, computes row visibility from filter criteria,
 * and persists the filter range to a defined name.
 */
public class AutoFilter implements ChartHostContainer {

    protected CVSheet m_sheet;
    public AutoFilterColumn[] m_columns;
    /**
     * One flag per data row below the header row. Index 0 is the row at the range's startRow + 1.
     */
    public boolean[] m_visibleRows;

    public transient List m_filterItems;
    /**
     * A grown range that has not yet been written to the name or the column sizes. It is cleared
     * by syncPendingRange.
     */
    private transient CellRange m_endRange;

    protected AutoFilter() {
    }

    /**
     * The sheet must already hold the "_FilterDatabase" name, because the row count is read from
     * it. The column count comes from index rather than from the range width, and these columns
     * get no drop-down shapes.
     */
    public AutoFilter(CVSheet sheet, int index) {
        m_sheet = sheet;

        m_visibleRows = new boolean[getDatabaseRange().getRowCount() - 1];
        Arrays.fill(m_visibleRows, true);

        m_columns = new AutoFilterColumn[index];
        for (int i = 0; i < m_columns.length; i++) {
            m_columns[i] = createColumn(i, m_visibleRows.length);
        }
    }

    /**
     * Example: range rows 4..10 gives 7 rows, so there are 6 data rows. Columns are built left to
     * right, because createColumn reads m_columns entries filled by earlier iterations.
     */
    public AutoFilter(CVSheet sheet, CellRange cellRange, boolean isVisible) {
        m_sheet = sheet;

        m_visibleRows = new boolean[cellRange.getRowCount() - 1];
        Arrays.fill(m_visibleRows, true);

        m_columns = new AutoFilterColumn[cellRange.getColumnCount()];
        for (int i = 0; i < m_columns.length; i++) {
            m_columns[i] = createColumn(cellRange, i, isVisible);
        }

        saveDatabase(cellRange);
    }

    /**
     * For a header cell merged across columns, the column at the merge's last column takes the
     * merge start's offset. Example: range starts at col 2 and the merge spans cols 3..5; index 3
     * gives col 5, which equals endCol, so common = 3 - 2 = 1. Only that last column, or any
     * unmerged column, gets a shape. The shape uses the already-built start column as its data
     * source when one exists, and is placed over the whole merged area.
     */
    public final AutoFilterColumn createColumn(CellRange cellRange, int index, boolean isVisible) {
        int col = cellRange.startCol + index;
        CellRange expandedRegion = m_sheet.mergedCells.getMergeAt(cellRange.startRow, col);
        int common = index;
        if (expandedRegion != null) {
            if (col == expandedRegion.endCol) {
                common = expandedRegion.startCol - cellRange.startCol;
            }
        }

        AutoFilterColumn column = createColumn(common, cellRange.getRowCount() - 1);

        CellRange overlapRange;

        col = cellRange.startCol + index;
        overlapRange = m_sheet.mergedCells.getMergeAt(cellRange.startRow, col);

        // only the last column of a merged header cell gets a drop-down shape
        if (overlapRange == null || overlapRange.endCol == col) {
            CVHostControlShape shape = (CVHostControlShape)m_sheet.createShape(201, true, true);
            shape.put(IShape.LAYOUT_MODE, 1);

            if (overlapRange != null && m_columns[overlapRange.startCol - cellRange.startCol] != null) {
                shape.setDataSource(m_columns[overlapRange.startCol - cellRange.startCol]);
            } else {
                shape.setDataSource(column);
                // Without a usable merge, the shape covers just this column's header cell.
                overlapRange = new CellRange(cellRange.startRow, col, cellRange.startRow, col);
            }

            column.setShape(shape);
            column.updateShapeBounds(overlapRange);

            // A visible filter adds the shape to the container; otherwise the shape is only
            // attached.
            if (isVisible) {
                m_sheet.getShapeContainer().addShape(shape);
            } else {
                m_sheet.getShapeContainer().attachShape(shape);
            }
        }

        return column;
    }

    /**
     * A name holding only the header row is widened downward. The widened range is kept as
     * pending, so a later syncPendingRange can store it; multi-row ranges come back unchanged.
     */
    public final CellRange getFilterRange() {
        CellRange range = getDatabaseRange();
        if (range.isSingleRow()) {
            RangeExpander handler = new RangeExpander();
            handler.setSheet(m_sheet);
            range = handler.expandSelection(range);
            m_endRange = range;
        }

        return range;
    }

    /**
     * Returns null when the name is missing or has no region. Only the region's first range is
     * used.
     */
    private CellRange getDatabaseRange() {
        CellRange cellRange = null;

        DefinedName name = getDatabase();
        if (name != null) {
            CellRegion cellRegion = name.toExpression();
            if (cellRegion != null) {
                cellRange = cellRegion.getRange(0);
            }
        }

        return cellRange;
    }

    /**
     * An IndexedRange first gets the extern-table entry for this sheet referring to itself. The
     * range is then written as absolute quoted-sheet text, parsed to tokens and stored as the
     * local name, flag 33.
     */
    public final void saveDatabase(CellRange cellRange) {
        if (cellRange instanceof IndexedRange) {
            ExternSheetRefTable externRefTable = m_sheet.getWorkbook().cellRefs;
            int sheetIndex = m_sheet.getSheetIndex();
            int refIndex = externRefTable.addSheetRef(sheetIndex, sheetIndex);
            IndexedRange indexedRange = (IndexedRange) cellRange;
            indexedRange.setIndex(refIndex);
        }

        CellRegion cellRegion = new CellRegion(CoordinateUtil.getSheetRef(m_sheet), cellRange);
        cellRegion.setAbsolute(true);

        // The name's tokens are compiled from the region's absolute reference text (type 105: a name).
        String text = "'" + CoordinateUtil.escapeName(m_sheet.name) + "'!"
                + RefFormatter.formatAddressFull(m_sheet, cellRegion.get(0), false, 0, 0, false);
        byte[] tokens = m_sheet.getWorkbook().getFormulaParser().getParser()
                .parse(text, m_sheet.getSheetIndex(), 0, 0, 0, false, (byte) 105);
        m_sheet.getWorkbook().getDataModel().addName("_FilterDatabase", tokens, m_sheet.getSheetIndex(), (short) 33, false);
    }

    /**
     * index is the column's offset in the range, and visibleRowCount is the number of data rows.
     */
    public AutoFilterColumn createColumn(int index, int visibleRowCount) {
        return new AutoFilterColumn(this, index, visibleRowCount);
    }

    /**
     * Returns only the data rows, startRow + 1 to endRow, as an IndexedRange tied to this sheet.
     * It prefers the pending range and returns null when even the expanded range has only a header
     * row.
     */
    public final CellRange getExtendedRange() {
        CellRange cellRange = null;
        CellRange databaseRange = m_endRange;
        if (databaseRange == null) {
            databaseRange = this.getDatabaseRange();
        }

        if (databaseRange.isSingleRow()) {
            RangeExpander handler = new RangeExpander();
            handler.setSheet(m_sheet);
            databaseRange = handler.expandSelection(databaseRange);
        }

        if (databaseRange.getRowCount() > 1) {
            cellRange = new IndexedRange(m_sheet.getSheetIndex(), databaseRange.startRow + 1, databaseRange.startCol, databaseRange.endRow, databaseRange.endCol);
            ExternSheetRefTable externRefTable = m_sheet.getWorkbook().cellRefs;
            int sheetIndex = m_sheet.getSheetIndex();
            int refIndex = externRefTable.addSheetRef(sheetIndex, sheetIndex);
            ((IndexedRange) cellRange).setIndex(refIndex);
        }

        return cellRange;
    }

    public final DefinedName getDatabase() {
        CvSheetAdapter names = m_sheet.getWorkbook().getDataModel();
        int index = names.findLocalName("_FilterDatabase", m_sheet.getSheetIndex());
        return index < 0 ? null : names.getName(index);
    }

    public final AutoFilterColumn getColumnAt(int index) {
        AutoFilterColumn column = null;
        // Out-of-range indexes give null instead of throwing.
        if (m_columns != null && index < m_columns.length && index >= 0) {
            column = m_columns[index];
        }

        return column;
    }

    public final CVSheet getSheet() {
        return m_sheet;
    }

    /**
     * A row stays visible only if every enabled column matches it; with no enabled column all rows
     * show. Example: matches [t,f,t] and [t,t,f] give [t,f,f]. Every match array needs at least
     * m_visibleRows.length entries.
     */
    public final void applyFilters() {
        List columns = new ArrayList();
        for (int i = 0; i < m_columns.length; i++) {
            if (m_columns[i].isEnabled()) {
                columns.add(m_columns[i]);
            }
        }

        if (columns.size() == 0) {
            Arrays.fill(m_visibleRows, true);
        } else {
            boolean valid;
            for (int i = 0; i < m_visibleRows.length; i++) {
                boolean[] bits;

                valid = true;
                for (int j = 0; j < columns.size(); j++) {
                    bits = ((AutoFilterColumn) columns.get(j)).getMatches();
                    if (!bits[i]) {
                        valid = false;
                        break;
                    }
                }

                m_visibleRows[i] = valid;
            }
        }
    }

    /**
     * Every column, enabled or not, recomputes its matches against the current range before they
     * are combined. Sheet rows are not touched here.
     */
    public final void refreshVisibility() {
        CellRange range = this.getFilterRange();
        AutoFilterColumn column;

        for (int i = 0; i < m_columns.length; i++) {
            column = m_columns[i];
            column.filter(range);
        }

        applyFilters();
    }

    /**
     * Runs the same AND as applyFilters but leaves out one column, and writes to a fresh array.
     * m_visibleRows stays unchanged.
     */
    final boolean[] getVisibilityExcluding(AutoFilterColumn columnToExclude) {
        List columns = new ArrayList();
        for (int i = 0; i < m_columns.length; i++) {
            if (m_columns[i].isEnabled() && m_columns[i] != columnToExclude) {
                columns.add(m_columns[i]);
            }
        }

        boolean[] visibility = new boolean[m_visibleRows.length];
        Arrays.fill(visibility, true);

        if (columns.size() != 0) {
            boolean valid;
            for (int i = 0; i < visibility.length; i++) {
                boolean[] bits;

                 valid = true;
                for (int j = 0; j < columns.size(); j++) {
                    bits = ((AutoFilterColumn) columns.get(j)).getMatches();
                    if (!bits[i]) {
                        valid = false;
                        break;
                    }
                }

                visibility[i] = valid;
            }
        }

        return visibility;
    }

    protected final void applyRowVisibility() {
        setRowsHidden(getFilterRange());
    }

    /**
     * Sheet row startRow + 1 maps to index 0, so the range's data rows must not outnumber
     * m_visibleRows. A single "autoFilterApplied" event follows the whole pass.
     */
    public final void setRowsHidden(CellRange cellRange) {
        int index = 0;

        for (int row = cellRange.startRow + 1; row <= cellRange.endRow; row++) {
            boolean keepVisible = m_visibleRows[index];
            if (keepVisible) {
                m_sheet.hideRows(row, row, false);
            } else {
                m_sheet.hideRows(row, row, true);
            }

            index++;
        }

        m_sheet.fireEvent("autoFilterApplied", null, null);
    }

    public final boolean hasActiveFilter() {
        boolean active = false;

        for (int i = 0; i < m_columns.length; i++) {
            if (m_columns[i].isEnabled()) {
                active = true;
                break;
            }
        }

        return active;
    }

    /**
     * The live array is returned, so writes through it change the filter state directly.
     */
    public final boolean[] getVisibility() {
        return m_visibleRows;
    }

    /**
     * Reads m_visibleRows at a data-row offset.
     */
    final boolean isColumnVisible(int index) {
        return m_visibleRows[index];
    }

    @Override
    public final int getCount() {
        return m_columns.length;
    }

    /**
     * Scans down from endRow and stops at a missing row object, at a row blank across
     * startCol..endCol, or past the sheet's last data row. The decrement then lands on the last
     * non-blank row. Example: range rows 0..5, rows 6 and 7 filled, row 8 blank; the scan stops at
     * 8, so rows 0..7 are used. The pending range takes referenceRange's columns, while the
     * returned range keeps cellRange's.
     */
    public final CellRange extendRange(CellRange cellRange, CellRange referenceRange) {
        CellRange newRange = cellRange;

        short startColumn = cellRange.startCol;
        short endColumn = cellRange.endCol;

        int zoneEndRow = m_sheet.getLastDataRow(startColumn, endColumn);
        if (zoneEndRow <= cellRange.endRow) {
            return newRange;
        }

        boolean rangeFound = false;

        int row = cellRange.endRow + 1;
        Cell row2 = null;

        // grow downwards until a row without data in the filtered columns is met
        while (row <= zoneEndRow) {
            row2 = m_sheet.getCell2(row);
            if (row2 == null) {
                break;
            }

            boolean rowIsEmpty = true;

            for (int column = startColumn; column <= endColumn; column++) {
                if (!row2.isBlank(column, column)) {
                    rowIsEmpty = false;
                    break;
                }
            }

            if (rowIsEmpty) {
                break;
            } else {
                rangeFound = true;
                row++;
            }
        }

        row--;

        if (rangeFound && row > cellRange.endRow) {
            m_endRange = new CellRange(cellRange.startRow, referenceRange.startCol, row, referenceRange.endCol);
            newRange = new CellRange(m_endRange.startRow, cellRange.startCol, m_endRange.endRow, cellRange.endCol);
        }

        return newRange;
    }

    /**
     * Applies a pending range once: columns and visibility are sized to it, the name is rewritten,
     * and the pending value is dropped.
     */
    final void syncPendingRange() {
        if (m_endRange != null) {
            resizeColumns(m_endRange);
            saveDatabase(m_endRange);
            m_endRange = null;
        }
    }

    /**
     * Existing rows keep their flags, and appended rows start visible. The new row count must be
     * at least the current length, since the whole old array is copied.
     */
    public final void resizeColumns(CellRange cellRange) {
        int rowCount = cellRange.getRowCount() - 1;
        for (int i = 0; i < m_columns.length; i++) {
            m_columns[i].resize(rowCount);
        }

        boolean[] visibility = new boolean[rowCount];
        System.arraycopy(m_visibleRows, 0, visibility, 0, m_visibleRows.length);
        for (int i = m_visibleRows.length; i < visibility.length; i++) {
            visibility[i] = true;
        }

        m_visibleRows = visibility;
    }

    /**
     * The range is read before the name is removed, because getDatabaseRange depends on that name.
     * Row flags are cleared from the header row down.
     */
    public final void clearFilter() {
        CellRange cellRange = getDatabaseRange();

        for (int row = cellRange.startRow; row <= cellRange.endRow; row++) {
            Cell row2 = m_sheet.getCell2(row);
            if (row2 != null) {
                row2.setFiltered(false);
            }
        }

        for (int i = 0; i < m_columns.length; i++) {
            m_columns[i].clearFilter();
        }

        CvSheetAdapter adapter = m_sheet.getWorkbook().getDataModel();
        adapter.removeName(adapter.getName(adapter.indexOfName("_FilterDatabase", m_sheet.getSheetIndex())));
    }

    /**
     * Builds the copy from the current range with visible shapes, which also writes the name on
     * the target sheet.
     */
    public AutoFilter createForSheet(CVSheet sheet) {
        return new AutoFilter(sheet, getFilterRange().copy(), true);
    }

    /**
     * Attaches the copy to the target sheet first, then carries over the pending range, row flags
     * and each column's criteria.
     */
    public final AutoFilter duplicate(CVSheet sheet) {
        AutoFilter newFilter = createForSheet(sheet);
        sheet.dataSource = newFilter;
        newFilter.m_endRange = m_endRange != null ? m_endRange.copy() : null;

        int i;

        for (i = 0; i < m_visibleRows.length; i++) {
            newFilter.m_visibleRows[i] = m_visibleRows[i];
        }

        for (i = 0; i < m_columns.length; i++) {
            newFilter.m_columns[i].copyFrom(m_columns[i]);
        }

        return newFilter;
    }

    /**
     * Selected rows are clipped to the data rows and mapped to offsets. Example: filter rows 2..10
     * has data rows 3..10; selecting rows 1..4 overlaps on 3..4, which clears indexes 0 and 1.
     * Sheet rows change only on a later setRowsHidden.
     */
    public final void hideRanges(Selection2 selection) {
        CellRange cellRange = getFilterRange();
        IntRange newRange = new IntRange(cellRange.startRow + 1, cellRange.endRow);

        for (int i = 0; i < selection.getRangeCount(); i++) {
            CellRange selectedRange = selection.getRange(i);
            if (newRange.overlaps(selectedRange.startRow, selectedRange.endRow)) {
                IntRange overlapRange = IntRange.intersect(newRange, selectedRange.getRowPair());
                for (int row = overlapRange.start; row <= overlapRange.end; row++) {
                    m_visibleRows[row - newRange.start] = false;
                }
            }
        }
    }

    /**
     * Mirrors hideRanges, but marks the overlapping rows visible.
     */
    public final void showRanges(Selection2 selection) {
        CellRange cellRange = getFilterRange();
        IntRange newRange = new IntRange(cellRange.startRow + 1, cellRange.endRow);

        for (int i = 0; i < selection.getRangeCount(); i++) {
            CellRange selectedRange = selection.getRange(i);
            if (newRange.overlaps(selectedRange.startRow, selectedRange.endRow)) {
                IntRange overlapRange = IntRange.intersect(newRange, selectedRange.getRowPair());
                for (int row = overlapRange.start; row <= overlapRange.end; row++) {
                    m_visibleRows[row - newRange.start] = true;
                }
            }
        }
    }

    /**
     * Copies visibility.length entries, so the input must not be longer than m_visibleRows. A
     * shorter input leaves the remaining flags as they were.
     */
    public final void setVisibility(boolean[] visibility) {
        for (int i = 0; i < visibility.length; i++) {
            m_visibleRows[i] = visibility[i];
        }
    }

    /**
     * Each saved column is matched by its own offset and copied into the live column. A null or
     * empty array changes nothing.
     */
    public final void restoreColumns(AutoFilterColumn[] columns) {
        if (columns == null || columns.length == 0) {
            return;
        }

        for (AutoFilterColumn columnFromCommand : columns) {
            AutoFilterColumn columnToUpdate = getColumnAt(columnFromCommand.offset);
            columnToUpdate.copyFrom(columnFromCommand);
        }
    }

    /**
     * Returns null for an index outside the columns.
     */
    @Override
    public final ChartShapeHost getHost(int index) {
        return getColumnAt(index);
    }
}
