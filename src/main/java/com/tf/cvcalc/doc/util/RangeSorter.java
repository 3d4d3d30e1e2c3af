/*
 * Sorts the lines of a rectangular sheet range, either rows or columns, by a chain of sort keys,
 * and moves cell data, cell comments and comment shapes along with their lines. The caller adds
 * keys with addSortKey and then calls sort. sort checks the range and its merges, snapshots border
 * and fill bytes per cell, sorts the whole span on the first key, and through sortLevel re-sorts
 * each run of equal values on the following keys. Each sortAndGroup call refills the shared
 * startIndex and indexMap that mapLine reads while comments and shapes move. The snapshots are
 * restored last.
 */
package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.doc.BoundsRect;
import com.tf.cvcalc.doc.Cell;
import com.tf.cvcalc.doc.CellComment;
import com.tf.cvcalc.doc.CommentInfo2;
import com.tf.cvcalc.doc.CommentList;
import com.tf.cvcalc.doc.CommentManager;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.exception.NonSortableException;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CalcSession;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.MergedCells;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.CellFormatTable;
import com.tf.spreadsheet.doc.format.NamedData;
import com.tf.spreadsheet.doc.format.NumberFormatter;
import com.tf.spreadsheet.doc.util.CellCollator;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class RangeSorter
{
    /**
     * Shared by every instance; compareValues fetches it from CalcSession before each text
     * comparison and sets its caseSensitive flag first, so the flag from the latest comparison
     * stays on it.
     */
    public static transient CellCollator collator = null;
    /**
     * Single-character values made of these characters are ordered by their position in this array
     * rather than by the collator; e.g. '#' (3) sorts before '$' (4).
     */
    public static final char[] specialChars = 
    {
        '-', '_', '!', '#', '$', '%', '&', '(', 
        ')', '*', '@', '^', '+', '=',
    };

    /**
     * First line of the span handled by the latest sortAndGroup call; mapLine subtracts it to find
     * a line's slot in indexMap.
     */
    protected transient int startIndex;
    protected transient int[] indexMap;
    /**
     * Keys in priority order: element 0 sorts the whole range, and element n re-sorts only the
     * runs that are equal on keys 0 to n-1.
     */
    protected Vector sortKeys = new Vector(3);
    protected CVSheet model = null;
    protected CVDocument context = null;
    /**
     * When not null, values found in this list sort by their position in it and ahead of values
     * not in it.
     */
    public String[] customList = null;
    /**
     * True sorts rows and treats a key's sortIndex as a column; false sorts columns and treats it
     * as a row.
     */
    protected boolean byRows = true;
    protected boolean caseSensitive = true;
    /**
     * Set in sort from the merge at the range's top-left cell: mergeRows holds the merge width in
     * columns and mergeCols its height in rows, and both are 1 when that cell is not justified.
     */
    protected transient int mergeRows = 1;
    protected transient int mergeCols = 1;
    /**
     * Scratch flag in quickSort; it is true only when the type 4 rule decided a comparison.
     */
    protected transient boolean comparable = false;
    protected transient CellFormatTable styleSet = null;
    boolean ready = true;
    boolean rowsLocked = true;
    boolean colsLocked = true;

    /**
     * The workbook is fetched once here; collectCells uses its format tables to find number format
     * categories.
     */
    public RangeSorter(CVSheet model, String[] customList, boolean byRows, boolean caseSensitive)
    {
        this.model = model;
        this.context = model.getWorkbook();
        this.customList = customList;
        this.byRows = byRows;
        this.caseSensitive = caseSensitive;
    }

    public final void addSortKey(SortKey key)
    {
        this.sortKeys.addElement(key);
    }

    /**
     * Keys must be added beforehand, because sortAndGroup reads element 0 of sortKeys. The passed
     * range is changed in place by the clamping below.
     */
    public final void sort(CellRange range) throws NonSortableException, CloneNotSupportedException
    {
        if (range == null) {
            throw new NonSortableException("NO_LIST");
        }
        // A range that is exactly one merged area has nothing to reorder.
        if (range.equals(model.getMergedRange(range.startRow, range.startCol))) {
            throw new NonSortableException("NO_LIST");
        }

        // Clamps the end to the last used row and column, and Math.max keeps the limit at 0 or
        // more on an empty sheet. Example: rows 0 to 1000 with last row 42 become rows 0 to 42.
        int maxRow = Math.max(model.getLastRow(), 0);
        range.setEndRow(range.endRow >= maxRow?
                maxRow : range.endRow);

        int maxCol = Math.max(model.getLastColumn(), 0);
        range.setEndCol(range.endCol >= maxCol?
                maxCol : range.endCol);

        int startRow = range.startRow;
        int startCol = range.startCol;        
        int endRow = range.endRow;
        int endCol = range.endCol;

        CellFormat fmt = this.model.getCellFormat(startRow, startCol);
        MergedCells mcells = this.model.mergedCells;

        // When the top-left cell is justified, its merge sets the block size; e.g. a merge of 2
        // rows by 3 columns gives mergeRows 3 and mergeCols 2.
        if (fmt.isJustified()) {
            CellRange mrange = mcells.getMergeAt(startRow, startCol);

            this.mergeRows = mrange.endCol - mrange.startCol + 1;
            this.mergeCols = mrange.endRow - mrange.startRow + 1;
        }
        else {
            this.mergeRows = 1;
            this.mergeCols = 1;
        }

        // Steps through the range block by block. Each block's merge must have exactly that size,
        // or INVALID_MERGED_CELL is thrown, so every block in the range has the same shape.
        for (int r = startRow; r <= endRow; r += this.mergeCols) {
            for (int c = startCol; c <= endCol; c += this.mergeRows) {
                CellRange mrange = this.model.getMergedRange(r, c);

                if (mrange.endRow - mrange.startRow + 1 != this.mergeCols
                        || mrange.endCol - mrange.startCol + 1 != this.mergeRows) {
                    throw new NonSortableException("INVALID_MERGED_CELL");
                }
            }
        }

        // Border and fill bytes are read before any data moves and written back at the end, so
        // they stay with cell positions instead of travelling with the values.
        int rows = endRow - startRow + 1;
        int cols = endCol - startCol + 1;
        CellFormatSnapshot[][] fmts = new CellFormatSnapshot[rows][cols];
        byte[][] hiddens = new byte[rows][cols];

        for (int r = 0; r < rows; ++r) {
            for (int c = 0; c < cols; ++c) {
                fmts[r][c] = new CellFormatSnapshot(this);
                fmts[r][c].loadFormat(startRow + r, startCol + c);
                hiddens[r][c] = (byte)(this.model.isCellHidden(startRow + r, startCol + c)?
                        1 : 0);
            }
        }

        Vector index = null;

        // The first key sorts the full span and returns the runs of equal values that the next key
        // refines.
        if (this.byRows) {
            index = sortAndGroup(startRow, endRow, range, 0);
        }
        else {
            index = sortAndGroup(startCol, endCol, range, 0);
        }

        // With a single key the returned runs are not needed.
        if (this.sortKeys.size() >= 2) {
            sortLevel(1, index, range);
        }

        for (int r = 0; r < rows; ++r) {
            for (int c = 0; c < cols; ++c) {
                fmts[r][c].applyFormat(startRow + r, startCol + c);
            }
        }
    }

    /**
     * Each Point holds the first (x) and last (y) line of a run that is equal on all earlier keys.
     * Only that span is re-sorted on this level's key, and its own runs go one level deeper.
     * Recursion ends when level reaches the key count, so its depth is at most the number of keys.
     */
    private void sortLevel(int level, Vector index, CellRange range) throws CloneNotSupportedException
    {
        if (level < this.sortKeys.size()) {
            for (int i = 0; i < index.size(); ++i) {
                Point p = (Point) index.elementAt(i);
                Vector newIndex = sortAndGroup(p.x, p.y, range, level);

                sortLevel(level + 1, newIndex, range);
            }
        }
    }

    /**
     * Sorts lines startIdx to endIdx on the key at this level, moves their data, comments and
     * shapes, and returns the runs of equal values within the span.
     */
    private Vector sortAndGroup(int startIdx, int endIdx, CellRange range, int level) throws CloneNotSupportedException
    {
        // Both fields must be set before relocateShapes and relocateObjects run, because they read
        // them through mapLine.
        this.startIndex = startIdx;
        this.indexMap = new int[endIdx - startIdx + 1];

        // This starts as the identity map from slot to line. After sorting, each moved line's slot
        // holds the line its data is written to, which relocateShapes and relocateObjects read.
        for (int i = 0; i < this.indexMap.length; ++i) {
            this.indexMap[i] = i + startIdx;
        }

        SortKey key = (SortKey) this.sortKeys.elementAt(level);
        boolean ascending = key.ascending;
        int sortIdx = key.sortIndex;

        this.rowsLocked = this.model.isAutoRecalcEnabled();
        this.colsLocked = this.model.isAutoRecalcEnabled();

        ArrayList rowsList = new ArrayList();
        ArrayList indexList = new ArrayList();

        // Only visible lines are collected, so hidden lines keep both their data and their
        // position.
        collectCells(rowsList, indexList, startIdx, endIdx, this.byRows, sortIdx);

        if (rowsList.size() > 0 && indexList.size() > 0) {
            quickSort(indexList, 0, indexList.size() - 1, this.byRows, ascending);
            for (int k = 0; k < rowsList.size(); ++k) {
                int from = ((Integer) ((Object[]) indexList.get(k))[0]).intValue();
                this.indexMap[from - startIdx] = ((Integer) rowsList.get(k)).intValue();
            }
            // moveCells reads the sources in indexList order and writes them to the rowsList
            // lines.
            moveCells(range, rowsList, indexList, this.byRows);
            rowsList.clear();
            indexList.clear();
        }

        // These also run when nothing was collected; the identity map then leaves every comment
        // and shape in place.
        relocateShapes(range);
        relocateObjects(range);

        // Runs are read from the cells after the move, so they follow the new order.
        return findEqualRuns(startIdx, endIdx, sortIdx);
    }

    /**
     * Builds one entry per visible line in the span: rowsList gets the line and dataList gets
     * {line, sort value, cell type}. In rows mode a line is skipped when getCell2 returns a hidden
     * cell; in columns mode it is skipped when the column's outline is hidden.
     */
    private void collectCells(ArrayList rowsList, ArrayList dataList, int startIdx, int endIdx, boolean byRows, int sortIdx)
    {
        for (int i = startIdx; i <= endIdx; ++i) {
            if (byRows) {
                Cell cell = this.model.getCell2(i);

                if (cell != null && cell.isHidden()) {
                    continue;
                }
            }
            else {
                OutlineRange outline = this.model.getCellDataModel().getOutline(i);

                if (outline == null || !outline.isHidden()) {
                    ;
                }
                else {
                    continue;
                }
            }

            // The sort value comes from the line's cell at sortIdx: a type 0 cell gives null, type
            // 3 gives getCellObject, and any other type gives a String or a Double.
            short type = this.model.getCellType(byRows? i : sortIdx, byRows? sortIdx : i);
            Object value = null;

            if (type == 0) {
                value = null;
            }
            else {
                if (type == 3) {
                    value = this.model.getCellObject(byRows? i : sortIdx, byRows? sortIdx : i);
                }
                else {
                    int row = byRows? i : sortIdx;
                    int col = byRows? sortIdx : i;
                    boolean multiRuns = false;
                    // With a custom list, a cell whose number format category passes isFormatOne
                    // or isFormatFour uses its displayed text, so that text can match list items.
                    if (this.customList != null) {
                        if (!this.model.isFormatIgnored(row, col)) {
                        	CellFormat fmt = this.model.getCellFormat(row, col);
                        	NamedData nd = this.context.formatSet.getNamedData(fmt.fontIndex);
                        	int formatId = this.context.defaultFormat.getCategory(nd.data);
                        	
                            multiRuns = NumberFormatter.isFormatOne(formatId) || NumberFormatter.isFormatFour(formatId);
                        }
                    }

                    if (multiRuns) {
                        value = this.model.getFormattedValue(byRows? i : sortIdx, byRows? sortIdx : i);
                    }
                    else {
                        value = getCellValue(byRows? i : sortIdx, byRows? sortIdx : i);
                    }
                }
            }

            // Each entry keeps its original line at index 0; quickSort carries it along, and
            // moveCells and the indexMap loop read it.
            rowsList.add(Integer.valueOf(i));
            dataList.add(new Object[]
            {Integer.valueOf(i), value, Short.valueOf(type)});
        }
    }

    // Partitions around the last entry, recurses into the lower part and loops over the upper part.
    private void quickSort(ArrayList dataList, int left, int right, boolean byRows, boolean ascending)
    {
        // Each pass compares entry i with the pivot at right, and a result below 0 sends i to the
        // lower part. Among non-empty types, type 4 entries go after every other type in both
        // directions, because negation happens only in the value branch.
        while (right > left) {
            int store = left - 1;
            boolean alternate = false;

            for (int i = left; i < right; ++i) {
                short type = (Short) ((Object[]) dataList.get(i))[2];
                short pivotType = (Short) ((Object[]) dataList.get(right))[2];
                int result;

                this.comparable = true;

                if (type != 0 && pivotType != 0) {
                    if (type == 4) {
                        if (pivotType == 4) {
                            result = 0;
                        }
                        else {
                            result = 1;
                        }
                    }
                    else if (pivotType == 4) {
                        result = -1;
                    }
                    else {
                        this.comparable = false;
                        result = 0;
                    }
                }
                else {
                    this.comparable = false;
                    result = 0;
                }

                if (!this.comparable) {
                    Object value = ((Object[]) dataList.get(i))[1];
                    Object pivot = ((Object[]) dataList.get(right))[1];

                    // getTypeRank decides first; only values of the same rank are compared
                    // further.
                    result = getTypeRank(value, ascending) - getTypeRank(pivot, ascending);

                    if (result == 0) {
                        // With a custom list, listed values come before unlisted ones, and listed
                        // values are ordered by list position; e.g. with Low, Mid, High, comparing
                        // High to Low gives 2 - 0 = 2.
                        if (this.customList != null) {
                            // Numbers lose trailing zeros, so 3.0 matches "3". Text is
                            // upper-cased, like the items in the list, only when the sort is not
                            // case sensitive.
                            String str = value instanceof Double ? doubleToPlainString((Double) value) : this.caseSensitive ? value.toString() : value.toString().toUpperCase();
                            String pivotStr = pivot instanceof Double ? doubleToPlainString((Double) pivot) : this.caseSensitive ? pivot.toString() : pivot.toString().toUpperCase();
                            int pos = indexOfCustomItem(str);
                            int pivotPos = indexOfCustomItem(pivotStr);

                            if (pos == -1) {
                                if (pivotPos == -1) {
                                    result = compareValues(value, pivot);
                                }
                                else {
                                    result = 1;
                                }
                            }
                            else if (pivotPos == -1) {
                                result = -1;
                            }
                            else {
                                result = pos - pivotPos;
                            }
                        }
                        else {
                            result = compareValues(value, pivot);
                        }

                        // Descending negates only comparisons of values with the same rank; the
                        // rank order is reversed inside getTypeRank.
                        if (!ascending) {
                            result = -result;
                        }
                    }
                }

                if (result < 0) {
                    ++store;
                    swap(dataList, store, i);
                }
                else if (result == 0) {
                    // equal entries alternate between the two partitions
                    if (alternate) {
                        ++store;
                        swap(dataList, store, i);
                    }

                    // Without alternation, many equal entries would all land on one side and each
                    // pass would shrink the range by only one entry. Equal entries therefore do
                    // not keep their input order.
                    alternate = !alternate;
                }
            }

            // Moves the pivot just after the last lower entry, which is its final position.
            swap(dataList, store + 1, right);

            int pivotIndex = store + 1;

            // Only the lower part recurses; the loop goes on with the upper part.
            quickSort(dataList, left, pivotIndex - 1, byRows, ascending);
            left = pivotIndex + 1;
        }
    }

    /**
     * Copies each source line's data, across the range's full width, into a buffer in sorted
     * order, then writes the buffer to the visible lines in ascending order. The buffer is needed
     * because a target line may be a source that has not been read yet.
     */
    private void moveCells(CellRange range, ArrayList rowsList, ArrayList indexList, boolean byRows) throws CloneNotSupportedException
    {
        int[]            dims = {byRows ? indexList.size() : range.getRowCount(),
                byRows ? range.getColumnCount() : indexList.size()};
        CellValue2[][] cells = new CellValue2[dims[0]][dims[1]];
        int t = byRows ? range.startCol : range.startRow;
        int b = byRows ? range.endCol : range.endRow;

        for (int i = 0; i < rowsList.size(); ++i) {
            int n = ((Integer)((Object[]) indexList.get(i))[0]).intValue();

            for (int j = t; j <= b; ++j) {
                int row = byRows ? n : j;
                int col = byRows ? j : n;

                CellValue2 data = this.model.getCellData(row, col);
                // Non-empty values are cloned, empty ones are passed as they are, and null stays
                // null.
                CellValue2 clonedData = data != null ? ((data != null) && (!data.isEmpty()) ? (CellValue2) data.clone() : data) : null;

                // Rows mode indexes the buffer as [entry][column offset], and columns mode as [row
                // offset][entry].
                cells[byRows? i : j - t][byRows? j - t : i] = clonedData;
            }
        }

        // x and y walk the buffer in the same layout: rows mode advances y within a line and x per
        // line, and columns mode does the opposite.
        int x = 0;
        int y = 0;

        for (Iterator it = rowsList.iterator(); it.hasNext();) {
            int n = ((Integer) it.next()).intValue();

            for (int i = t; i <= b; ++i) {
                int row = byRows ? n : i;
                int col = byRows ? i : n;
                CellValue2 data = cells[x][y];

                this.model.setCellData(row, col, data);

                if (byRows) {
                    ++y;
                }
                else {
                    ++x;
                }
            }

            if (byRows) {
                ++x;
                y = 0;
            }
            else {
                x = 0;
                ++y;
            }
        }
    }

    private static void swap(ArrayList dataList, int pos1, int pos2)
    {
        Object[] temp = (Object[]) dataList.get(pos1);

        dataList.set(pos1, (Object[]) dataList.get(pos2));
        dataList.set(pos2, temp);
    }

    /**
     * Scans every cell of the range for a comment and records a move when mapLine changes its row
     * (rows mode) or column (columns mode). Moves are applied only after the scan, so a comment
     * moved onto a later cell is not found and moved a second time.
     */
    private void relocateObjects(CellRange range)
    {
        CommentList cList = this.model.commentList;
        ArrayList list = new ArrayList();

        for (int row = range.startRow; row <= range.endRow; ++row) {
            for (int col = range.startCol; col <= range.endCol; ++col) {
                CellComment cmt = cList.findAt(row, col);

                if (cmt != null) {
                    int newRow = row;
                    int newCol = col;

                    if (this.byRows) {
                        newRow = mapLine(row);
                    }
                    else {
                        newCol = mapLine(col);
                    }

                    if (row != newRow || col != newCol) {
                        list.add(new ObjectRelocation(this, cmt, newRow, newCol));
                    }
                }
            }
        }

        for (int i = 0; i < list.size(); ++i) {
            ObjectRelocation change = (ObjectRelocation) list.get(i);
            final CellComment cmt = change.comment;
            final int newRow = change.row;
            final int newCol = change.col;

            // The comment is removed and a clone is added whose range is the single target cell.
            cList.remove(cmt);

            CellComment newCmt = (CellComment) cmt.clone();

            newCmt.range = new CellRange(newRow, newCol, newRow, newCol);
            cList.add(newCmt);
        }
    }

    /**
     * Finds comment shapes cell by cell as relocateObjects does, then replaces each moved shape
     * with a new CommentInfo2 at the target cell. All removals are quiet and happen before any
     * add, and the adds go through addWithNotify.
     */
    private void relocateShapes(CellRange range)
    {
        CommentManager sp = this.model.getSheetView();
        final ArrayList list = new ArrayList();

        for (int row = range.startRow; row <= range.endRow; ++row) {
            for (int col = range.startCol; col <= range.endCol; ++col) {
                CommentInfo2 shape = sp.findComment(row, col);

                if (shape != null) {
                    int newRow = row;
                    int newCol = col;

                    if (this.byRows) {
                        newRow = mapLine(row);
                    }
                    else {
                        newCol = mapLine(col);
                    }

                    if (row != newRow || col != newCol) {
                        list.add(new ShapeRelocation(this, shape, newRow, newCol));
                    }
                }
            }
        }

        List tmpList = new ArrayList(list.size());

        for (int i = 0; i < list.size(); ++i) {
            ShapeRelocation change = (ShapeRelocation) list.get(i);
            CommentInfo2 shape = change.shape;

            if (shape.row != change.row || change.shape.column != change.col) {
                sp.removeQuiet(change.shape);

                final int newRow = change.row;
                final int newCol = change.col;
                final IShape drawing = shape.shape;
                CommentInfo2 newShape = new CommentInfo2(shape.commentId, newRow, newCol, shape.text, drawing);

                newShape.row = newRow;
                newShape.column = (short) newCol;
                tmpList.add(newShape);

                // The drawing's anchor is shifted by the same row and column difference and keeps
                // its in-cell offsets; e.g. a shape moved from row 4 to row 9 gets 5 added to its
                // anchor's start row.
                BoundsRect rect = ((com.tf.cvcalc.doc.ShapeBounds)drawing.getBounds()).anchor;
                CellRange range2 = new CellRange(rect.startRow, rect.startCol, rect.endRow, rect.endCol);
                int rowDiff = newRow - shape.row;
                int colDiff = newCol - shape.column;

                range2.moveTo(range2.startRow + rowDiff, range2.startCol + colDiff);
                BoundsRect newRect = new BoundsRect(range2.startRow, rect.startRowOffset, range2.startCol, rect.startColOffset, range2.endRow, rect.endRowOffset, range2.endCol, rect.endColOffset);
                drawing.setBounds(new com.tf.cvcalc.doc.ShapeBounds(newRect));
            }
        }

        for (Iterator it = tmpList.iterator(); it.hasNext();) {
            CommentInfo2 shp = (CommentInfo2) it.next();
            sp.addWithNotify(shp);
        }
    }

    // Collects the runs of equal sort values as (first, last) index pairs.
    private Vector findEqualRuns(int startIdx, int endIdx, int sortIdx)
    {
        Vector result = new Vector();
        // A fresh Object equals no cell value, so the first line always starts a new run.
        Object prevData = new Object();
        boolean hasData = false;
        int startPos = 0;

        if (this.byRows) {
            for (int i = startIdx; i <= endIdx; ++i) {
                if (this.model.isEmptyCell(i, sortIdx)) {
                    if (hasData) {
                        result.addElement(new Point(startPos, i - 1));
                    }
                    break;
                }

                Object nextData = getCellValue(i, sortIdx);

                if (!prevData.equals(nextData)) {
                    if (hasData) {
                        result.addElement(new Point(startPos, i - 1));
                    }

                    hasData = false;
                    startPos = i;
                }
                else {
                    // A run that reaches endIdx has no later differing line to close it, so it is
                    // closed here.
                    if (i == endIdx) {
                        result.addElement(new Point(startPos, i));
                    }

                    hasData = true;
                }

                prevData = nextData;
            }
        }
        else {
            for (int i = startIdx; i <= endIdx; ++i) {
                // Columns mode tests for an empty cell by cell type 0 instead of isEmptyCell.
                if (this.model.getCellType(sortIdx, i) == 0) {
                    if (hasData) {
                        result.addElement(new Point(startPos, i - 1));
                    }
                    break;
                }

                Object nextData = getCellValue(sortIdx, i);

                if (!prevData.equals(nextData)) {
                    if (hasData) {
                        result.addElement(new Point(startPos, i - 1));
                    }

                    hasData = false;
                    startPos = i;
                }
                else {
                    if (i == endIdx) {
                        result.addElement(new Point(startPos, i));
                    }

                    hasData = true;
                }

                prevData = nextData;
            }
        }

        return result;
    }

    /**
     * Lower ranks sort first. Ascending puts numbers, then text, then other values; descending
     * reverses those three. null and the empty string rank 3 in both directions, so blanks always
     * go last.
     */
    private static byte getTypeRank(Object value, boolean ascending)
    {
        byte rank = 3;

        if (ascending) {
            if (value == null || value.equals("")) {
                rank = 3;
            }
            else if (value instanceof Double) {
                rank = 0;
            } else if (value instanceof String) {
                rank = 1;
            } else {
                rank = 2;
            }
        } else {
            if (value == null || value.equals("")) {
                rank = 3;
            } else if (value instanceof Double) {
                rank = 2;
            } else if (value instanceof String) {
                rank = 1;
            } else {
                rank = 0;
            }
        }

        return rank;
    }

    /**
     * Returns a negative, zero or positive order: true after false, booleans after any other
     * value, numbers numerically and after text, and text by special-character position or by the
     * collator. Two nulls compare equal.
     */
    private int compareValues(Object a, Object b)
    {
        int result = 0;

        if (a != null || b != null) {
            if (a instanceof Boolean && b instanceof Boolean) {
                boolean boolA = ((Boolean) a).booleanValue();
                boolean boolB = ((Boolean) b).booleanValue();

                if (boolA && !boolB) {
                    result = 1;
                }
                else {
                    result = boolA == boolB ? 0         : -1;
                }
            }
            else if (a instanceof Boolean) {
                result = 1;
            }
            else if (b instanceof Boolean) {
                result = -1;
            }
            else if (a instanceof Double && b instanceof Double) {
                double diff = ((Double) a).doubleValue() - ((Double) b).doubleValue();

                if (diff < 0) {
                    result = -1;
                }
                else if (diff == 0) {
                    result = 0;
                }
                else {
                    result = 1;
                }
            }
            else if (a instanceof Double && b instanceof String) {
                result = 1;
            }
            else if (a instanceof String && b instanceof Double) {
                result = -1;
            }
            else {
                String u = a.toString().toUpperCase();
                String v = b.toString().toUpperCase();
                int posU = u.length() == 0 ? -1 : indexOfSpecialChar(u.charAt(0));
                int posV = v.length() == 0 ? -1 : indexOfSpecialChar(v.charAt(0));

                // special characters are only ranked among themselves when both values are a single character
                if (u.length() != 1 || v.length() != 1) {
                    posU = -1;
                }

                // Example: '#' against '$' gives 3 - 4 = -1.
                if (posU != -1 && posV != -1) {
                    result = posU - posV;
                }
                else {
                    collator = CalcSession.getCollator();

                    // Case-sensitive mode compares the original values and, on a tie, compares
                    // their toString forms with the sign reversed; otherwise the upper-cased forms
                    // are compared.
                    if (this.caseSensitive) {
                        collator.caseSensitive = true;
                        result = collator.compare(a, b);

                        if (result == 0) {
                            String tmpU = a.toString();
                            String tmpV = b.toString();
                            result = -collator.compare(tmpU, tmpV);
                        }
                    }
                    else {
                        collator.caseSensitive = false;
                        result = collator.compare(u, v);
                    }
                }
            }
        }

        return result;
    }

    private static int indexOfSpecialChar(char ch)
    {
        for (int i = 0; i < specialChars.length; ++i) {
            if (ch == specialChars[i]) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the first list position equal to item, or -1 when nothing matches or there is no
     * list. List items are upper-cased when case is ignored, which matches how quickSort prepares
     * item.
     */
    private int indexOfCustomItem(String item)
    {
        if (this.customList != null) {
            for (int i = 0; i < this.customList.length; ++i) {
                String item2 = this.customList[i];

                if (!this.caseSensitive) {
                    item2 = item2.toUpperCase();
                }

                if (item2.equals(item)) {
                    return i;
                }
            }
        }
        else {
            return -1;
        }

        return -1;
    }

    private Object getCellValue(int row, int col)
    {
        // Returns a String for text cells and a Double otherwise; findEqualRuns relies on equals
        // over these types, so 2.0 equals 2.0 but never the text "2".
        return this.model.isTextValue(row, col)? this.model.getTextValue(row, col) : new Double(
                this.model.getNumericValue(row, col));
    }

    private int mapLine(int line)
    {
        int slot = line - this.startIndex;

        return slot >= 0 && slot < this.indexMap.length ? this.indexMap[slot] : line;
    }

    /**
     * Strips trailing zeros and then a bare decimal point from Double.toString, so 3.0 becomes "3"
     * and 2.5 stays "2.5".
     */
    private static String doubleToPlainString(Double value)
    {
        String str = value.toString();

        if (str.indexOf('.') != -1) {
            StringBuffer buf = new StringBuffer(str);
            boolean finished = false;

            while (!finished) {
                final char ch = buf.charAt(buf.length() - 1);

                if (ch == '0') {
                    buf.setLength(buf.length() - 1);
                }
                else if (ch == '.') {
                    buf.setLength(buf.length() - 1);
                    finished = true;
                }
                else {
                    finished = true;
                }
            }
            str = buf.toString();
        }

        return str;
    }
}
