/*
 * Captures a rectangular range of a sheet and serves it through RangeView. init stores the range
 * and builds the BlockedRangeIndex, ColumnInfoList and RowInfoList lookups. It also clips
 * array-formula records to the range, copies the merged areas inside it and clones the top-left
 * cells of merged areas touching it. It then gathers the range's comments and, when asked, clipped
 * copies of rules from the sheet's chartObjects. Most accessors take positions relative to the
 * range's top-left and add range.startRow or range.startCol before querying. copyShapesTo writes
 * the captured comments into another sheet at a new position.
 */
package com.tf.calc.doc.edit;

import com.tf.calc.doc.ArrayFormulaCell;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.ChartObjectList;
import com.tf.cvcalc.doc.CommentInfo2;
import com.tf.cvcalc.doc.ConditionalFormatRule;
import com.tf.cvcalc.doc.FlaggedRecord;
import com.tf.cvcalc.doc.ShapeOrderComparator;
import com.tf.cvcalc.doc.RangeEntryList;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CellArea;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.FlaggedRange;
import com.tf.spreadsheet.doc.FormattedText;
import com.tf.spreadsheet.doc.MergedCells;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.spreadsheet.doc.StringCell;
import com.tf.spreadsheet.doc.text.TextRun;
import com.tf.spreadsheet.doc.util.Copyable;
import com.tf.spreadsheet.doc.util.IntRange;
import com.tf.spreadsheet.doc.util.RangeUtil;
import com.tf.spreadsheet.filter.ImportUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class RangeContext implements RangeView
{
    /**
     * Array-formula records clipped to the range; the list is created only when at least one
     * record overlaps, so it may stay null.
     */
    private RangeEntryList valueMap;
    private RowInfoList rowInfos;
    private ColumnInfoList columnInfos;
    private BlockedRangeIndex cellStyles;
    /**
     * Copies of the merged areas inside the range; null, not empty, when there are none.
     */
    private CellRange[] mergedRanges;
    /**
     * Merged areas touching the range, as returned by findTouching. cells holds, at the same
     * index, a clone of the sheet cell at each area's top-left corner.
     */
    private CellRange[] formulaRanges;
    private CellValue2[] cells;
    /**
     * Rule copies gathered by collectSortedItems; stays null unless loadAll was true and at least
     * one rule was found.
     */
    private List sortedItems;
    /**
     * Comments found in the range; null when there are none.
     */
    public CommentInfo2[] shapes;
    /**
     * The captured range; its start row and column are the origin for every relative position.
     */
    public CellRange range;
    /**
     * The sheet's default style index, the last fallback in getCellFormat.
     */
    public short formatType;

    public RangeContext (CVSheet sheet, CellRange range)
    {
        init(sheet, range, true);
    }

    public RangeContext (CVSheet sheet, CellRange range, boolean loadAll)
    {
        // this overload never collects the sorted items
        init(sheet, range, false);
    }

    private void init (CVSheet sheet, CellRange range, boolean loadAll)
    {
        this.formatType = sheet.getDefaultStyleIndex();
        this.range = range.copy();
        this.cellStyles = new BlockedRangeIndex(sheet, range);
        // ColumnInfoList is built over the range's rows and RowInfoList over its columns, and the
        // accessors below index them the same way.
        this.columnInfos = new ColumnInfoList(sheet, range.startRow, range.endRow);
        this.rowInfos = new RowInfoList(sheet, range.startCol, range.endCol);

        CalcSheet calcSheet = (CalcSheet)sheet;
        RangeEntryList vlist = calcSheet.getArrayFormulaTable().filterOverlapping(range);
        FlaggedRecord vrec;
        for (int i = 0; i < vlist.items.size(); i++)
        {
            if (this.valueMap == null)
            {
                this.valueMap = new RangeEntryList();
            }

            vrec = (FlaggedRecord)vlist.get(i);
            CellRange equ = new CellRange();
            // Intersects the captured range with vrec.sheet so that only the overlapping part is
            // wrapped as an ArrayFormulaCell.
            equ.intersectWith(range, vrec.sheet);
            this.valueMap.add(new ArrayFormulaCell(calcSheet, equ, vrec.tokens, vrec.flags));
        }

        MergedCells cells = sheet.mergedCells.subset(range);
        if (cells.count > 0)
        {
            this.mergedRanges = new CellRange[cells.count];
            for (int i = 0; i < cells.count; i++)
            {
                this.mergedRanges[i] = cells.cells[i].copy();
            }
        }

        // Entry i of cells is a clone of the cell at the top-left of formulaRanges[i].
        this.formulaRanges = sheet.mergedCells.findTouching(range);
        if (this.formulaRanges != null)
        {
            this.cells = new CellValue2[this.formulaRanges.length];
            for (int i = 0; i < this.formulaRanges.length; i++)
            {
                this.cells[i] = (CellValue2)sheet.getCell(this.formulaRanges[i].startRow, this.formulaRanges[i].startCol).clone();
            }
        }

        Iterator iter = sheet.getComments().iterateIn(range);
        List shtTmp = new ArrayList();
        while (iter.hasNext())
        {
            shtTmp.add(iter.next());
        }

        // shapes stays null when the range holds no comments, which copyShapesTo checks before
        // copying.
        if (shtTmp.size() > 0)
        {
            this.shapes = new CommentInfo2[shtTmp.size()];
            for (int i = 0; i < this.shapes.length; i++)
            {
                CommentInfo2 si = (CommentInfo2)shtTmp.get(i);
                this.shapes[i] = si;
            }
        }

        if (loadAll) collectSortedItems(sheet, range);
    }

    private void collectSortedItems (CVSheet sheet, CellRange range)
    {
        ChartObjectList worker = sheet.chartObjects;
        // Gathers the rules whose bounds meet the range, passing worker.includeHidden through.
        List src = worker.collectByBounds(range, new ArrayList(), worker.includeHidden);
        if (src.size() > 0)
        {
            if (this.sortedItems == null)
            {
                this.sortedItems = new ArrayList();
            }

            for (int i = 0; i < src.size(); i++)
            {
                ConditionalFormatRule rule = (ConditionalFormatRule)src.get(i);
                ConditionalFormatRule clone = rule.copy();
                CellRegion area = worker.getRange(rule.rangeIndex);
                CellRange formRuleRange = RangeUtil.fromRanges(area.getAreas());
                // Rules lying wholly inside the range keep their original rangeIndex. Other rules
                // get a clipped region: pieces inside the range are copied, overlapping pieces are
                // cut to the intersection, and pieces outside are dropped.
                if (range.containsRange(formRuleRange))
                {
                    this.sortedItems.add(clone);
                }
                else
                {
                    CellRegion newRuleArea = new CellRegion();
                    for (int j = 0; j < area.size(); j++)
                    {
                        CellRange equ = area.get(j);
                        if (range.containsRange(equ))
                        {
                            newRuleArea.add(equ.copy());
                        }
                        else
                        {
                            if (range.overlaps(equ))
                            {
                                CellRange intsect = new CellRange();
                                intsect.intersectWith(range, equ);
                                newRuleArea.add(intsect);
                            }
                        }
                    }
                    // The clipped region is registered through worker.addRange, and the copy
                    // points to the returned index while the original rule keeps its own.
                    clone.rangeIndex = worker.addRange(newRuleArea);
                    this.sortedItems.add(clone);
                }
            }

            if (this.sortedItems.size() > 1)
            {
                // Sorting by ShapeOrderComparator and then reversing leaves the items in the
                // comparator's descending order.
                Collections.sort(this.sortedItems, new ShapeOrderComparator());
                Collections.reverse(this.sortedItems);
            }
        }
    }

    // RangeView
    public final FlaggedRecord getValue (int row, int column)
    {
        if (this.valueMap != null)
        {
            // Converts view-relative coordinates to sheet coordinates, so (0,0) is the range's
            // top-left cell.
            row = this.range.startRow + row;
            column = this.range.startCol + column;
            return (FlaggedRecord)this.valueMap.findAt(row, column);
        }
        return null;
    }

    // RangeView
    public final RangeEntryList getValues ()
    {
        return this.valueMap;
    }

    // RangeView
    public final CellRange[] getRelativeRanges (int startRow, int startCol)
    {
        // Returns copies shifted so that the range's top-left lands on (startRow, startCol). With
        // the range at row 2, column 3 and a merged area covering rows 2-3 and columns 3-4, a
        // target of (10,5) gives rows 10-11 and columns 5-6.
        CellRange[] mergedRange;
        if (this.mergedRanges != null)
        {
            mergedRange = new CellRange[this.mergedRanges.length];
            for (int i = 0; i < this.mergedRanges.length; i++)
            {
                mergedRange[i] = this.mergedRanges[i].copy();
                int fontRow = startRow - this.range.startRow;
                int offsetCol = startCol - this.range.startCol;
                mergedRange[i].offsetBy(fontRow, offsetCol);
            }
        }
        else
        {
            mergedRange = null;
        }

        return mergedRange;
    }

    // RangeView
    public final int getRangeCount ()
    {
        return this.mergedRanges == null ? 0 : this.mergedRanges.length;
    }

    // RangeView
    public final void copyShapesTo (CVSheet source, CVSheet dest, int permitRow, int permitCol,
                                    boolean vertical, CellRange maskRange)
    {
        if (this.shapes != null)
        {

            // offset from top-left location
            for (int j = 0; j < this.shapes.length; j++)
            {
                int loc_row = this.shapes[j].row;
                int loc_col = this.shapes[j].column;

                // x and y move each comment by the distance between the range's top-left and
                // (permitRow, permitCol).
                int x = permitRow - this.range.startRow;
                int y = permitCol - this.range.startCol;
                loc_row = loc_row + x;
                loc_col = loc_col + y;

                if (vertical)
                {
                    // When vertical is set, the row and column offsets swap. With the range at
                    // (2,3), a comment at (4,3) and a target of (10,10), the comment lands at
                    // (12,10) normally but at (10,12) here.
                    loc_row = permitRow + (this.shapes[j].column - permitCol + y);
                    loc_col = permitCol + (this.shapes[j].row - permitRow + x);
                }

                // A comment whose target cell lies in maskRange is skipped; a null mask copies
                // every comment.
                if (maskRange == null || !maskRange.containsCell(loc_row, loc_col))
                {
                    IShape u_impl = this.shapes[j].shape.copy();
                    dest.getIntValue();
                    // The copied shape takes a new ID from dest and dest as its container, and the
                    // global ID is then derived from that ID.
                    u_impl.setShapeID(dest.getLongValue());
                    u_impl.setContainer(dest);
                    long shapeID = ImportUtils.toGlobalShapeId(dest.getBook(), (int)u_impl.getShapeID());

                    // Text runs are remapped only when the two books differ; a null result keeps
                    // the runs already on the copied textbox.
                    if (source.getBook() != dest.getBook())
                    {
                        FormattedText fText = (FormattedText)u_impl.getClientTextbox();
                        TextRun[] runs = StringCell.remapTextRuns(
                               source.getBook(), dest.getBook(), fText.runs);

                        if (runs != null)
                        {
                            fText.runs = runs;
                        }
                    }

                    // The new entry records the target row and column together with the source
                    // comment's text.
                    CommentInfo2 si = new CommentInfo2(
                            shapeID, loc_row, loc_col, this.shapes[j].text, u_impl);
                    dest.getComments().insertShape(si, true);
                }
            }
        }
    }

    // RangeView
    public final CellRange[] getFormulaRanges ()
    {
        return this.formulaRanges;
    }

    // RangeView
    public final CellValue2[] getCells ()
    {
        return this.cells;
    }

    // RangeView
    public final FlaggedRange getColumnInfo (int startRow)
    {
        if (this.columnInfos != null)
        {
            // startRow is relative, so ColumnInfoList is queried with the absolute row.
            return this.columnInfos.getBlockAt(this.range.startRow + startRow);
        }
        return null;
    }

    // RangeView
    public final OutlineRange getRowInfo (int startCol)
    {
        if (this.rowInfos != null)
        {
            // startCol is relative, so RowInfoList is queried with the absolute column.
            return this.rowInfos.findRowInfo(this.range.startCol + startCol);
        }
        return null;
    }

    // RangeView
    public final CellValue2 getCellAt (int row, int column)
    {
        row = this.range.startRow + row;
        column = this.range.startCol + column;
        return this.cellStyles.getCell(row, column);
    }

    // RangeView
    public final int getAbsoluteRow (int row)
    {
        return this.range.startCol + row;
    }

    // RangeView
    public final int getAbsoluteColumn (int column)
    {
        return this.range.startRow + column;
    }

    // RangeView
    public final short getCellFormat (int row, int column)
    {
        // Fallback order: first the cell's own style. For an empty or absent cell, next the
        // ColumnInfoList block at the row, then the RowInfoList entry at the column unless it is
        // missing or has style index 0, and finally formatType. Both info lookups return getKind
        // rather than a style index.
        CellValue2 cell = getCellAt(row, column);
        short format;
        if (cell == null || cell.isEmpty())
        {
            Copyable info = this.columnInfos.getBlockAt(this.range.startRow + row);
            if (info != null)
            {
                format = info.getKind();
            }
            else
            {
                column = this.range.startCol + column;
                OutlineRange rowInfo = this.rowInfos.findRowInfo(column);
                if (rowInfo == null || rowInfo.getStyleIndex() == 0)
                {
                    format = this.formatType;
                }
                else
                {
                    info = this.rowInfos.findRowInfo(column);
                    if (info != null)
                    {
                        format = info.getKind();
                    }
                    else
                    {
                        format = this.formatType;
                    }
                }
            }
        }
        else
        {
            format = cell.getStyleIndex();
        }

        return format;
    }

    // RangeView
    public final short getFormatType ()
    {
        return this.formatType;
    }

    // RangeView
    public final boolean isRowVisible (int relativeRow)
    {
        if (this.columnInfos.end == -1) return true;

        // The row is converted to a sheet row. Rows outside columnInfos.start..end count as
        // visible. Inside that span a row is hidden only when its bit is set in the cellStyles
        // segment for its block, so sheet row 305 reads bit 49 of block 2.
        relativeRow = getStartRow() + relativeRow;
        if (relativeRow >= this.columnInfos.start && relativeRow <= this.columnInfos.end)
        {

            // rows are indexed in blocks of 128
            short ensureFormat = (short)(relativeRow / 128);
            boolean availXlsFormat;
            if (!this.cellStyles.hasBlock(ensureFormat))
            {
                availXlsFormat = false;
            }
            else
            {
                // segments is indexed from firstBlock, so the block number is shifted before the
                // lookup.
                availXlsFormat = this.cellStyles.segments[ensureFormat - this.cellStyles.firstBlock]
                        .isSet(relativeRow - (ensureFormat * 128));
            }

            return !availXlsFormat;
        }

        return true;
    }

    // RangeView
    public final CellRange getRange ()
    {
        return this.range;
    }

    // RangeView
    public final int getStartRow ()
    {
        return this.range.startRow;
    }

    // RangeView
    public final int getStartColumn ()
    {
        return this.range.startCol;
    }

    // RangeView
    public final int getRowCount ()
    {
        return this.range.endRow;
    }

    // RangeView
    public final int getColumnCount ()
    {
        return this.range.endCol;
    }

    // RangeView
    public final int getLastRow ()
    {
        return this.range.getRowCount();
    }

    // RangeView
    public final int getLastColumn ()
    {
        return this.range.getColumnCount();
    }

    // RangeView
    public final IntRange getBounds ()
    {
        // Returns null when no ColumnInfoList exists; otherwise returns its start and end rows.
        return this.columnInfos == null ? null : new IntRange(this.columnInfos.start, this.columnInfos.end);
    }

    // RangeView
    public final boolean isInRange (int row, IntRange bounds)
    {
        // row is relative; the absolute row and bounds are passed to cellStyles.fetchSpan.
        return this.cellStyles.fetchSpan(this.range.startRow + row, bounds);
    }

    // RangeView
    public final CellRange getRangeCopy ()
    {
        // getRange, by contrast, returns the stored range object itself.
        return this.range.copy();
    }

    // RangeView
    public final IntRange getExtent ()
    {
        // Spans the minimum and maximum rows recorded in cellStyles.
        int minRow = this.cellStyles.getMinRow();
        int maxRow = this.cellStyles.getMaxRow();
        return new IntRange(minRow, maxRow);
    }
}
