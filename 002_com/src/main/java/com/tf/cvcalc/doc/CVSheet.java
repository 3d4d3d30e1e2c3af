package com.tf.cvcalc.doc;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.exception.NonSortableException;
import com.tf.cvcalc.doc.filter.ColumnFilter;
import com.tf.cvcalc.doc.filter.Filter;
import com.tf.cvcalc.doc.util.SortKey;
import com.tf.cvcalc.doc.util.Sorter;
import com.tf.cvchart.doc.ChartElement;
import com.tf.drawing.GroupShape;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.ColumnInfo;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.DocumentRangeList;
import com.tf.spreadsheet.doc.GridLimits;
import com.tf.spreadsheet.doc.Range;
import com.tf.spreadsheet.doc.RichText;
import com.tf.spreadsheet.doc.RowBlock;
import com.tf.spreadsheet.doc.RowInfo;
import com.tf.spreadsheet.doc.Selection;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDefaults;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.CellStyle;
import com.tf.spreadsheet.doc.format.ColumnStyle;
import com.tf.spreadsheet.doc.format.FormatUtil;
import com.tf.spreadsheet.doc.format.PaletteConstants;
import com.tf.spreadsheet.doc.text.FormatRun;
import com.tf.spreadsheet.doc.util.IntSpan;
import com.tf.spreadsheet.doc.util.RangeList;
import com.tf.spreadsheet.doc.util.SheetIdentity;
import com.tf.spreadsheet.doc.util.UnitConverter;

import java.awt.Dimension;

public class CVSheet extends Sheet implements PaletteConstants {

    public static Dimension defaultSize = null;

    public FormatTable columnFormats;

    public FormatTable rowFormats;

    public RangeResolver layout;

    private ColumnFilter autoFilter;

    protected DrawingLayer drawingLayer;

    public HostControlInfo hostControlInfo;

    public CVHostControlShape hostControl;

    public int leftColumn;

    public CommentManager sheetView;

    public CellLayout cellCache;

    public PrintInfo sheetContext;

    public DocumentFlags selectionModel;

    public int rowTop;

    public int frozenCols;

    public int frozenRows;

    public AutoFilter dataSource;

    public PropertyBag propertyBag = new PropertyBag();

    public boolean modified = false;

    public boolean editing = false;

    public byte defaultFlags = 56;

    public short defaultStyle = 3;

    private transient int[] rowColBuffer = new int[2];

    public float zoomFactor = 0.6F;  //preview factor

    public PropertyBag secondaryPropertyBag = new PropertyBag();

    public Range buffer = null;

    protected RangeList shapeList = new RangeList();

    static {
        SheetDefaults.init();
        defaultSize = SheetDefaults.getDefaultSize();
    }

    @Override
    public final DataSource getDataSource() {
        return dataSource;
    }

    @Override
    public final SheetFlags getDocumentFlags() {
        return selectionModel;
    }

    @Override
    public final SheetSelection getSecondarySheetSelection() {
        return getSecondarySelection();
    }

    @Override
    public final SheetSelection getPrimarySheetSelection() {
        return getSelection();
    }

    @Override
    public final Comments getComments() {
        return sheetView;
    }

    @Override
    public final PrintSettings getPrintSettings() {
        return sheetContext;
    }

    @Override
    public final Filter getFilter(byte column, boolean firstCall) {
        return getColumnFilter(column, true);
    }

    @Override
    public RowInfo newRowInfo(short row, short column, boolean extended) {
        return newCVRowInfo(row, (short) 0, extended);
    }

    @Override
    public final RowInfo findRowInfo(int first, int second, int third) {
        return findCVRowInfo(first, second, third);
    }

    @Override
    public RowBlock newFlaggedRowBlock() {
        return newFlaggedRowData();
    }

    @Override
    public RowBlock newRowBlock() {
        return newRowData();
    }

    @Override
    public final RowInfo getOrCreateRowInfo(int row) {
        return getOrCreateCVRowInfo(row);
    }

    @Override
    protected final RowBlock getRowBlock(int index) {
        return getRowData(index);
    }

    @Override
    public final RowInfo getRowInfo(int row) {
        return getCVRowInfo(row);
    }

    public CVSheet(CVDocument brd, int i) {
        super(brd, i);
    }

    public CVSheet(CVDocument brd, int i, String s) {
        super(brd, i, s);
    }

    public RangeResolver createResolver() {
        return new RangeResolver(this);
    }

    /**
     * Gets the sequence number of the given cell, counted row by row when {@code byRows} is set.
     * Used to detect when a search has gone round.
     */
    private long getRangeSequenceNumber(int iPosRow, int iPosColumn, boolean byRows) {
        // Rows are numbered across the whole grid, so a later cell always gets a larger number.
        // With byRows and a max column of 255, cell (2, 3) gets 256 * 2 + 3 = 515. Only the
        // row-wise branch is widened to long before the multiply.
        return byRows
                ? (long) ((((CVDocument) super.getWorkbook()).getMaxColumn() + 1) * iPosRow + iPosColumn)
                : (((CVDocument) super.getWorkbook()).getMaxRow() + 1) * iPosColumn + iPosRow;
    }

    @Override
    public final void resizeColumns(short firstColumn, short lastColumn) {

        // firstBlockIndex is the index of blocks[0]. When the new span lies outside the current
        // one, the array is grown and the old blocks are copied to keep their absolute positions.
        // For example, with blocks 3..5 held and firstColumn 1, the old blocks are copied to
        // offset 2 of a 5-slot array.
        short ll = getLastBlockIndex();
        if (ll == -1) {

            blocks = new RowData[lastColumn - firstColumn + 1];
            this.firstBlockIndex = firstColumn;

        } else if (lastColumn < this.firstBlockIndex || lastColumn > ll) {
            final int fc = Math.min(firstColumn, this.firstBlockIndex);
            final RowData[] newBlocks = new RowData[Math.max(ll, lastColumn) - fc + 1];
            System.arraycopy(blocks, 0, newBlocks, this.firstBlockIndex - fc, blocks.length);

            blocks = newBlocks;
            this.firstBlockIndex = (short) fc;
        }
    }

    public final boolean moveToMatch(boolean forward, byte searchOption, boolean matchCase,
                                     boolean matchEntireCell, String text, int lastRow, int lastColumn) {
        if (getMaxRow() != -1) {
            int iPosRow = getCurrentSelection().activeCell.startRow;
            short iPosColumn = getCurrentSelection().activeCell.startCol;
            Selection ps = getCurrentSelection();
            boolean wholeSheet;
            // Several ranges, or one range wider than the active merged area, always means a
            // search inside the selection.
            if (ps.getRangeCount() <= 1) {
                if (ps.isSingleCell()) {
                    wholeSheet = true;
                } else if (getCellShapeBounds(ps.activeCell.startRow, ps.activeCell.startCol).equals(ps.getRange(0))) {
                    wholeSheet = true;
                } else {
                    wholeSheet = false;
                }
            } else {
                wholeSheet = false;
            }
            // A single cell, or a selection that is exactly one merged area, is treated as no
            // selection, so the whole sheet is searched. Any other selection limits the search to
            // its own ranges.
            if (getCurrentSelection().getRangeCount() <= 1 && wholeSheet) {
                // search the whole sheet
                int[] arDestCellCoord = nextSheetCell(iPosRow, iPosColumn, true, lastRow, lastColumn);
                int iCurRow = arDestCellCoord[0];
                int iCurCol = arDestCellCoord[1];
                long nStartRange = getRangeSequenceNumber(iCurRow, iCurCol, true);
                int wraps = 0;
                long nPrevPos = nStartRange;
                while (true) {
                    long nCurPos;
                    if (matchesCell(iCurRow, iCurCol, searchOption, matchEntireCell, matchCase, text)) {
                        DocumentFlags flags = this.selectionModel;
                        if (flags == null || !flags.isProtected()) {
                            gotoCell(iCurRow, iCurCol);
                            return true;
                        }
                        // protected sheet: only cells allowed by the selection options can be reached
                        if (!flags.isOptionSet(16384)) {
                            return false;
                        }
                        if (flags.isOptionSet(1024) || !getCellRecord(iCurRow, iCurCol).isLocked()) {
                            gotoCell(iCurRow, iCurCol);
                            return true;
                        }
                        arDestCellCoord = nextSheetCell(iCurRow, iCurCol, true, lastRow, lastColumn);
                        iCurRow = arDestCellCoord[0];
                        iCurCol = arDestCellCoord[1];
                        nCurPos = getRangeSequenceNumber(iCurRow, iCurCol, true);
                        // A wrap is counted when a step lands on or passes the start number, or
                        // when the walk resets to cell (0, 0). This mirrors the unmatched branch,
                        // so locked matches do not keep the loop running forever.
                        wraps = nPrevPos <= nStartRange && nCurPos >= nStartRange || nCurPos == 0L ? wraps + 1 : wraps;
                    } else {
                        arDestCellCoord = nextSheetCell(iCurRow, iCurCol, true, lastRow, lastColumn);
                        iCurRow = arDestCellCoord[0];
                        iCurCol = arDestCellCoord[1];
                        nCurPos = getRangeSequenceNumber(iCurRow, iCurCol, true);
                        if (nPrevPos <= nStartRange && nCurPos >= nStartRange || nCurPos == 0L) {
                            wraps++;
                        }
                    }
                    // More than two wraps means every cell has been visited without a usable
                    // match. Allowing two lets the search pass the start cell once and also
                    // survive the reset to (0, 0).
                    if (wraps > 2) {
                        return false;
                    }
                    nPrevPos = nCurPos;
                }
            }
            // search inside the selection
            int[] arDestCellCoord = nextSelectionCell(iPosRow, iPosColumn, true);
            int iCurRow = arDestCellCoord[0];
            int iCurCol = arDestCellCoord[1];
            long nStartRange = getRangeSequenceNumber(iCurRow, iCurCol, true);
            int wraps = 0;
            long nPrevPos = nStartRange;
            // The selection search does not count a reset to cell (0, 0) as a wrap, because it
            // cycles through the selection ranges instead. One full wrap past the start ends the
            // search with no match.
            while (!matchesCell(iCurRow, iCurCol, searchOption, matchEntireCell, matchCase, text)) {
                arDestCellCoord = nextSelectionCell(iCurRow, iCurCol, true);
                iCurRow = arDestCellCoord[0];
                iCurCol = arDestCellCoord[1];
                long nCurPos = getRangeSequenceNumber(iCurRow, iCurCol, true);
                if (nPrevPos <= nStartRange && nCurPos >= nStartRange) {
                    wraps++;
                }
                if (wraps > 1) {
                    return false;
                }
                nPrevPos = nCurPos;
            }
            getCurrentSelection().setActiveCell(iCurRow, iCurCol);
            return true;
        }
        return false;
    }

    public final CellValue getActiveCellValue() {
        return getCellValue(getCurrentSelection().activeCell.startRow, getCurrentSelection().activeCell.startCol);
    }

    public final CVDocument getDocument() {
        return (CVDocument) super.getWorkbook();
    }

    public final CellFormat getValueFormat(CellValue value) {
        return getCellFormat(getFormatIndex(value));
    }

    public final FormatRun[] getFormatRuns(int row, int col) {
        return getCellData(row, col) != null
                ? ((CVDocument) super.getWorkbook()).getFormatRuns(getCellData(row, col).getStringIndex())
                : null;
    }

    public final CVHostControlShape getHostControlShape() {
        CVHostControlShape result;
        if (hostControl == null) {
            if (hostControlInfo != null) {
                // The host control shape is created lazily, once, from hostControlInfo. The new
                // shape's id is written back into that info. Without info, the result is null.
                CVHostControlShape shape = (CVHostControlShape) createShape(201, true, false);
                hostControlInfo.shapeId = shape.getShapeID();
                shape.setHostControlInfo(hostControlInfo);
                shape.setSettings(hostControlInfo.settings);
                hostControl = shape;
            }
            result = hostControl;
        } else {
            result = hostControl;
        }
        return result;
    }

    public final CellFormat getColumnCellFormat(int column) {
        return getCellFormat(getColumnFormatIndex(column));
    }

    public final short getColumnFormatIndex(int column) {
        return getFormatIndexOf(((ColumnFormat) super.getColumnTable()).get(column));
    }

    public final CommentManager getCommentManager() {
        return sheetView;
    }

    public final double getWhRatio() {
        return UnitConverter.pointsToMillimeters(standardHeight);
    }

    public final CVSelection getSelection() {
        return sheetContext.selection;
    }

    /**
     * Gets the greatest height among the given rows and the shapes lying within them.
     */
    public final int getMaxHeight(int nRow, int nCol) {
        short height = 0;
        // nRow is the lower bound and nCol is the upper bound. The loop counts down from nCol to
        // nRow, and yields 0 when nCol is below nRow.
        for (int i = nCol; i >= nRow; i--) {
            if (getCVRowInfo(i) != null && height < getCVRowInfo(i).getEffectiveHeight()) {
                height = getCVRowInfo(i).getEffectiveHeight();
            }
        }
        int nNum = shapes.size();
        int maxHeight = height;
        for (int i = 0; i < nNum; i++) {
            ShapeBounds sb = (ShapeBounds) shapes.get(i).getBounds();
            if (sb != null) {
                ShapeAnchor anchor = sb.anchor;
                // A shape counts only when it is anchored entirely within the rows. Its anchor
                // height can then raise the result above every row height.
                if (anchor.firstRow >= nRow && anchor.lastRow <= nCol && maxHeight < anchor.height) {
                    maxHeight = anchor.height;
                }
            }
        }
        return maxHeight;
    }

    /**
     * Gets the last row used by cells or shapes.
     */
    public final int getLastUsedRow() {
        int last = -1;
        if (blocks != null) {
            // The scan runs from the last block backwards, and the first block reporting a row of
            // 0 or more ends it. Shape anchors can still push the result past that row.
            for (int row = blocks.length - 1; row >= 0; row--) {
                if (blocks[row] != null) {
                    // each block holds 128 rows
                    last = Math.max(((RowData) blocks[row]).getLastRow((firstBlockIndex + row) * 128), last);
                    if (last >= 0) {
                        break;
                    }
                }
            }
        }
        int nNum = shapes.size();
        for (int i = 0; i < nNum; i++) {
            ShapeBounds sb = (ShapeBounds) shapes.get(i).getBounds();
            if (sb != null && last < sb.anchor.lastRow) {
                last = sb.anchor.lastRow;
            }
        }
        // The result is -1 when there are no cells and no anchored shapes.
        return last;
    }

    /**
     * Gets the last row used by cells or visible shapes.
     */
    public final int getLastVisibleUsedRow() {
        int last = -1;
        if (blocks != null) {
            for (int row = blocks.length - 1; row >= 0; row--) {
                if (blocks[row] != null) {
                    // This is the same backward scan as getLastUsedRow, but only cells within the
                    // document's columnLimit count. Hidden shapes are ignored.
                    last = Math.max(((RowData) blocks[row]).getLastRowWithin(
                            ((CVDocument) super.getWorkbook()).columnLimit, (firstBlockIndex + row) * 128), last);
                    if (last >= 0) {
                        break;
                    }
                }
            }
        }
        int nNum = shapes.size();
        for (int i = 0; i < nNum; i++) {
            ShapeBounds sb = (ShapeBounds) shapes.get(i).getBounds();
            if (isShapeVisible(shapes.get(i)) && sb != null && last < sb.anchor.lastRow) {
                last = sb.anchor.lastRow;
            }
        }
        return last;
    }

    /**
     * Returns the column before the first cell, from {@code colStart} on, whose continuation bits
     * are not 0x10000000.
     */
    public final int getLastSpannedColumn(int rowNum, int colStart) {
        int result = ((CVDocument) super.getWorkbook()).getMaxColumn();
        for (; colStart <= result; colStart++) {
            // The bits masked by 0x3f800000 must equal exactly 0x10000000 (268435456) for the cell
            // to continue the span. The first cell that differs ends the span at the column before
            // it.
            if ((getCellRecord(rowNum, colStart).flags & 0x3f800000) != 268435456) {
                result = colStart - 1;
                break;
            }
        }
        // When every cell up to the maximum column matches, the result is that maximum column.
        // When the first cell checked differs, the result is colStart - 1.
        return result;
    }

    public final int findUsedColumnAt(int colStart) {
        return findUsedColumn(getMinRow(), colStart, colStart);
    }

    public final int findUsedColumnIn(int rowStart, int colStart) {
        return findUsedColumn(getMinRow(), rowStart, colStart);
    }

    public final int findUsedColumn(int rowStart, int rowEnd, int colStart) {
        return searchUsedColumn(rowStart, rowEnd, colStart, true);
    }

    /**
     * Returns the first row between the given rows that has row info, or {@code lastRow + 1}.
     */
    private int nextRowWithInfo(int row, int lastRow) {
        for (; row <= lastRow; row++) {
            if (getCVRowInfo(row) != null) {
                return row;
            }
        }
        row = lastRow + 1;
        return row;
    }

    /**
     * Gets the cell following the given one inside the active range of the selection,
     * moving on to the next range after the last cell.
     */
    private int[] nextSelectionCell(int iCurRow, int iCurCol, boolean byRows) {
        int index = getCurrentSelection().activeRangeIndex;
        Range ar = getCurrentSelection().getRange(index);
        int minYLocal = ar.startRow;
        short minXLocal = ar.startCol;
        int maxYLocal;
        // The range is clipped to the used extent, so whole-row or whole-column selections do not
        // step through empty rows and columns.
        if (getMaxRow() < ar.endRow) {
            maxYLocal = getMaxRow();
        } else {
            maxYLocal = ar.endRow;
        }
        short maxXLocal;
        if (getMaxColumn() < ar.endCol) {
            maxXLocal = getMaxColumn();
        } else {
            maxXLocal = ar.endCol;
        }
        int[] result;
        // At the last cell of the active range, the active range index moves on as a side effect,
        // wrapping to 0 after the last range. The search then starts the next range at its top
        // left cell.
        if (iCurRow == maxYLocal && iCurCol == maxXLocal) {
            int next = index + 1;
            int nextIndex = next >= getCurrentSelection().getRangeCount() ? 0 : next;
            getCurrentSelection().activeRangeIndex = nextIndex;
            Range ar1 = getCurrentSelection().getActiveRange();
            int nextRow = ar1.startRow;
            short nextCol = ar1.startCol;
            // The result shares the rowColBuffer array with nextSheetCell. Callers must read both
            // values before the next call, because the next call overwrites them.
            this.rowColBuffer[0] = nextRow;
            this.rowColBuffer[1] = nextCol;
            result = this.rowColBuffer;
        } else {
            if (byRows) {
                if (iCurCol >= maxXLocal) {
                    // Rows with no row info are skipped, because they hold no cells. When no later
                    // row qualifies, the walk wraps to the top left of the range.
                    iCurRow = nextRowWithInfo(iCurRow + 1, maxYLocal);
                    if (iCurRow > maxYLocal) {
                        iCurCol = minXLocal;
                        iCurRow = minYLocal;
                    } else {
                        iCurCol = minXLocal;
                    }
                } else {
                    iCurCol++;
                }
            } else if (iCurRow >= maxYLocal) {
                if (++iCurCol > maxXLocal) {
                    iCurCol = minXLocal;
                    iCurRow = minYLocal;
                } else {
                    iCurRow = minYLocal;
                }
            } else {
                iCurRow = nextRowWithInfo(iCurRow + 1, maxYLocal);
            }
            this.rowColBuffer[0] = iCurRow;
            this.rowColBuffer[1] = iCurCol;
            result = this.rowColBuffer;
        }
        return result;
    }

    /**
     * Gets the cell following the given one on the sheet, wrapping to the top left cell
     * after the given limits.
     */
    private int[] nextSheetCell(int iCurRow, int iCurCol, boolean byRows, int lastRow, int lastColumn) {
        // byRows walks left to right and then goes down, skipping rows without row info. Otherwise
        // the walk goes down a column and then moves right. Past the given limits, the walk wraps
        // to (0, 0).
        if (byRows) {
            if (iCurCol >= lastColumn) {
                iCurRow = nextRowWithInfo(iCurRow + 1, lastRow);
                if (iCurRow > lastRow) {
                    iCurCol = 0;
                    iCurRow = 0;
                } else {
                    iCurCol = 0;
                }
            } else {
                iCurCol++;
            }
        } else if (iCurRow >= lastRow) {
            // In column order, passing lastColumn resets to (0, 0). Moving to the next column
            // restarts at row 0.
            if (++iCurCol > lastColumn) {
                iCurCol = 0;
                iCurRow = 0;
            } else {
                iCurRow = 0;
            }
        } else {
            iCurRow = nextRowWithInfo(iCurRow + 1, lastRow);
        }
        rowColBuffer[0] = iCurRow;
        rowColBuffer[1] = iCurCol;
        return rowColBuffer;
    }

    public static Dimension getDefaultSize() {

        return defaultSize;
    }

    public final int getExtent(int from, int to, float scale) {
        return computeExtent(from, to, scale, false);
    }

    public final DocumentRangeList getPrintArea() {
        DefinedName printArea = ((CVDocument) super.getWorkbook()).getNames().find("Print_Area", getIndex());
        return printArea != null ? printArea.getRanges() : null;
    }

    public final CellFormat getRowFormat(CVRowInfo cell) {

        return getCellFormat(getRowFormatIndex(cell));
    }

    public final CellFormat getRowFormatAt(int row) {

        return getCellFormat(getRowFormatIndexAt(row));
    }

    public final short getRowFormatIndex(CVRowInfo cell) {
        return cell == null ? getDefaultFormatIndex() : cell.getFormatIndex();
    }

    public final short getRowFormatIndexAt(int row) {
        return getRowFormatIndex(getCVRowInfo(row));
    }

    private short getRowHeightAt(int row) {
        return getRowHeight(getCVRowInfo(row));
    }

    public final int getRowHeightRounded(int row) {
        return UnitConverter.pointsToMillimetersRounded((int) getRowHeightAt(row));
    }

    public final double getRowHeightMillimeters(int row) {
        return UnitConverter.pointsToMillimeters(getRowHeightAt(row));
    }

    /**
     * Returns the number of shapes
     */
    public final int getShapeCount() {
        int count = 0;

        // Iterate over top-level shapes
        for (int i = 0; i < shapes.size(); i++) {
            // Count the ingroup shapes, too.
            count++;

            if (shapes.get(i) instanceof GroupShape) {
                count += getGroupShapeCount((GroupShape) shapes.get(i));
            }
        }

        return count;
    }

    /** Count the number of ingroup shapes. */
    private int getGroupShapeCount(GroupShape gs) {
        int count = 0;

        for (int i = 0; i < gs.getChildren().size(); i++) {
            // Count the ingroup shapes, too.
            count++;

            if (gs.getChild(i) instanceof GroupShape) {
                count += getGroupShapeCount((GroupShape) gs.getChild(i));
            }
        }

        return count;
    }

    public final CVSelection getSecondarySelection() {
        return sheetContext.secondarySelection;
    }

    public final double getZoomFactor() {
        return getZoomFactorPercentage();
    }

    @Override
    public final float getZoomFactorPercentage() {
        return isPageStructurePrinting() ? zoomFactor : super.getZoomFactorPercentage();
    }

    public final int getZoom() {
        return isPageStructurePrinting() ? Math.round(zoomFactor * 100.0F) : Math.round(normalZoom * 100.0F);
    }

    /**
     * Gets the zoom as a reduced fraction of 100.
     */
    public final Dimension getDistance() {
        // This is Euclid's algorithm on the zoom percent and 100. For example, a zoom of 0.75
        // gives 75 and 100, the divisor is 25, and the result is 3 by 4. The swap keeps minor as
        // the smaller value, so the loop ends when it reaches 0.
        final int ratio = Math.round(getZoomFactorPercentage() * 100.0F);
        int minor = 100;
        int maxDenom = ratio;
        while (true) {
            if (maxDenom <= minor) {
                final int old = minor;
                minor = maxDenom;
                maxDenom = old;
            }
            // When minor reaches 0, maxDenom holds the greatest common divisor. A zoom that rounds
            // to 0 gives 0 by 1.
            if (minor <= 0) {
                final int numer = ratio / maxDenom;
                final int denom = 100 / maxDenom;
                return new Dimension(numer, denom);
            }
            maxDenom %= minor;
        }
    }

    @Override
    protected final void setupSheetAttributes(Workbook book, int index) {

        super.setupSheetAttributes(book, index);
        sheetContext = new PrintInfo(this);
        drawingLayer = new DrawingLayer(this);
        cellCache = new CellLayout(this);
        selectionModel = new DocumentFlags(false, this);
        layout = createResolver();

        setupImplementation();
    }

    public void setupImplementation() {
        sheetView = new CommentManager(this);
    }

    public final void setupSheetBuiltinNames(DefinedName name, DocumentRangeList r) {
        if (name.getFormula() != null && name.getName().equals("Print_Titles")) {
            DocumentRangeList rgs;
            if (r == null) {
                // If resolving the formula fails, or returns nothing, no titles are set, and the
                // cached ranges stay as they were.
                try {
                    rgs = (DocumentRangeList) ((CVDocument) super.getWorkbook()).getCalcEngine().getNameHandler()
                            .resolve(name.getName(), name.getFormula(), getIndex());
                    if (rgs == null) {
                        return; // no print titles
                    }
                    name.cachedRanges = rgs;
                } catch (Exception ex) {
                    return;
                }
            } else {
                rgs = r;
            }
            for (int i = 0; i < rgs.getRangeCount(); i++) {
                final Range cur = rgs.getRange(i);
                final int minRow = cur.startRow;
                final int maxRow = cur.endRow;
                final short minCol = cur.startCol;
                final short maxCol = cur.endCol;

                // A range covering every row is stored as the footer title. A range covering every
                // column is stored as the header title. Any other shape of range is only logged.
                if (minRow == 0 && maxRow == book.getMaxRow()) {
                    sheetContext.footer = name;
                } else if (minCol == 0 && maxCol == book.getMaxColumn()) {
                    sheetContext.header = name;
                } else {
                    TFLog.debug(TFLog.Category.CALC, "CVSheet setBuiltInName");
                }
            }
        }
    }

    public static void deleteSheetBuiltinNames(DefinedName name, DocumentRangeList r) {
        if (r != null && name.getName().equals("Print_Titles")) {
            name.setFormula((byte[]) null);
            name.cachedRanges = null;
        }
    }

    /**
     * Sheet content creation.
     */
    @Override
    protected final void createContent(Workbook book) {

        columnTable = new ColumnFormat((CVDocument) super.getWorkbook(), this,
                (ColumnStyle) ((CVDocument) super.getWorkbook()).columnStyles.get(0));
    }

    public final void selectCell(Selection selection, int rowNum, int colNum) {
        Selection previous = selection.copy();
        if (getCellRecord(rowNum, colNum).isMerged()) {
            selection.selectRange(mergedCells.find(rowNum, colNum));
        } else {
            selection.selectCell(rowNum, colNum);
        }
        fireSelectionChanged(previous, selection);
    }

    public final void gotoCell(int rowNum, int colNum) {
        selectCell(getCurrentSelection(), rowNum, colNum);
    }

    public final boolean hasFrozenColumns() {

        return getHasFrozenRanges() && frozenCols != 0;
    }

    public final boolean isEmptyCell(int row, int col, boolean flag) {
        boolean empty = true;
        CellValue value = getCellValue(row, col);
        if (value != null && !value.isEmpty()) {
            // A type-0 value counts as filled only when it has content. Any other non-empty type
            // is always filled.
            if (value.getType() == 0) {
                if (value.hasContent()) {
                    empty = false;
                }
            } else {
                empty = false;
            }
        }
        return empty;
    }

    public boolean matchesCell(int nRow, int nColumn, byte searchOption, boolean matchEntireCell,
                               boolean matchCase, String searchString) {
        CellValue wCur = getCellValue(nRow, nColumn);
        boolean bFound;
        // An empty search string matches only empty cells. The hidden and merged checks below are
        // not applied in that case.
        if (searchString.length() == 0) {
            bFound = wCur.isEmpty();
        } else if (wCur.isEmpty()) {
            bFound = false;
        } else {
            // String cells are compared by their shared text. Other cells are compared by their
            // displayed, formatted value.
            String strContent = (wCur.getType() == 2
                    ? ((CVDocument) super.getWorkbook()).sharedStrings.get(wCur.getStringIndex())
                    : getFormattedValue(nRow, nColumn)).toString();
            if (!matchCase) {
                searchString = searchString.toUpperCase();
                strContent = strContent.toUpperCase();
            }
            if (matchEntireCell) {
                if (!strContent.equals(searchString)) {
                    return false;
                }
            } else if (strContent.indexOf(searchString) == -1) {
                return false;
            }
            CVRowInfo rowCI = getCVRowInfo(nRow);
            // Cells in hidden rows or hidden columns never match, even when their text does.
            if (rowCI != null && rowCI.isHidden()) {
                bFound = false;
            } else {
                ColumnInfo columnCI = ((ColumnFormat) super.getColumnTable()).get(nColumn);
                if (columnCI != null && columnCI.isHidden()) {
                    bFound = false;
                } else {
                    // a merged cell is only found at its first cell
                    Range cellRange = getCellShapeBounds(nRow, nColumn);
                    // Only the top left cell of a merged area reports a match. Without this, one
                    // merged area would be found once for each of its cells.
                    bFound = nRow == cellRange.startRow && nColumn == cellRange.startCol;
                }
            }
        }
        return bFound;
    }

    public final boolean getHasFrozenRanges() {
        // The view flags share sv1. Bit 0x400 marks frozen panes, 1 marks page break preview,
        // 0x200 marks format tables, and 2 marks show formulas.
        return (sv1 & 0x400) == 1024;
    }

    public final boolean hasViewFlag800() {
        return (sv1 & 0x800) == 2048;
    }

    public final boolean isMarked() {
        return (stateFlags & 0x40) == 64;
    }

    public final boolean hasFrozenRows() {

        return getHasFrozenRanges() && frozenRows != 0;
    }

    public final boolean hasViewFlag4() {
        return (sv1 & 4) == 4;
    }

    public final boolean isFormatTablesEnabled() {
        return (sv1 & 0x200) == 512;
    }

    public final boolean isPageStructurePrinting() {
        return (sv1 & 1) == 1;
    }

    public final boolean hasViewFlag8() {
        return (sv1 & 8) == 8;
    }

    /**
     * Tells whether the panes are split without being frozen.
     */
    public final boolean isSplit() {
        // Nonzero pane counts without the frozen bit mean the panes are split.
        return !getHasFrozenRanges() && (frozenCols != 0 || frozenRows != 0);
    }

    @Override
    public final void setDefaultStyle(short defaultStyle) {
        this.defaultStyle = defaultStyle;
    }

    public void fireRangeChanged(Range rg1, Range rg2) {
        int maxRow = Math.min(getMaxRow(), rg1.endRow);
        // Only rows that have row info are told of the change. The row loop is clipped to the used
        // rows.
        for (int row = Math.max(getMinRow(), rg1.startRow); row <= maxRow; row++) {
            CVRowInfo rowInfo = getCVRowInfo(row);
            if (rowInfo != null) {
                if (rg2 != null && rg2.containsRows(row, row)) {
                    rowInfo.rangeChanged(rg1, rg2);
                } else {
                    rowInfo.rangeChanged(rg1);
                }
            }
        }
        // Column formats are refreshed only for ranges covering every row. When rg2 overlaps rg1
        // on columns without containing it, only the part of rg1 outside rg2 is refreshed.
        if (rg1.coversAllRows((GridLimits) (CVDocument) super.getWorkbook())) {
            IntSpan range = rg1 != null && rg2 != null && !rg2.contains(rg1) && rg1.intersectsColumns(rg2.startCol, rg2.endCol)
                    ? rg1.startCol < rg2.startCol ? new IntSpan(rg1.startCol, rg2.startCol)
                    : new IntSpan(rg2.endCol + 1, rg1.endCol) : rg1.getColumnSpan();
            ((ColumnFormat) super.getColumnTable()).refreshColumns((short) 0, range);
        }
    }

    public final void setCustomRowHeight(short height) {
        customRowHeight = height;
        firePropertyChange("cellData", null, null);
    }

    /**
     * Sets the custom row height when the range covers the whole sheet or reaches its last row or column
     * from its first half.
     */
    public final void applyCustomRowHeight(Range range, short height) {
        GridLimits limits = (CVDocument) super.getWorkbook();
        // The height is stored when the range covers the whole sheet. It is also stored when the
        // range runs to the last column and starts in the first half of the columns, or runs to
        // the last row and starts in the first half of the rows.
        if (range.coversWholeSheet(limits)
                || range.startCol <= limits.getMaxColumn() / 2 && range.endCol == limits.getMaxColumn()
                || range.startRow <= limits.getMaxRow() / 2 && range.endRow == limits.getMaxRow()) {
            customRowHeight = height;
        }
    }

    public final void setFormatRuns(int row, int col, FormatRun[] runs) {
        String text;
        // For a quote-prefixed string, the leading character is stripped before the runs are
        // applied. When the text is a single character or empty, nothing is changed.
        if (getCellData(row, col).isString() && getCellRecord(row, col).hasQuotePrefix()) {
            String raw = getCellText(row, col);
            if (raw.length() <= 1) {
                return;
            }
            text = raw.substring(1);
        } else {
            text = getCellText(row, col);
        }
        RichText richText = new RichText(text, runs);
        // The rich text is added as a new shared string, and the cell keeps its current style.
        setCellValue(row, col, ((CVDocument) super.getWorkbook()).sharedStrings.add(richText), getCellStyle(row, col));
    }

    public final void setColumnFormat(ColumnFormat format) {
        columnTable = format;
        firePropertyChange("miscModified", null, null);
    }

    @Override
    public final void setLeftColumn(int lc) {

        int pcl = this.leftColumn;
        this.leftColumn = lc;
        firePropertyChange("colLeft", Integer.valueOf(pcl), Integer.valueOf(this.leftColumn));
    }

    public final void setFrozenPaneOption(boolean isFrozen, int ff, int ssr) {

        // The panes and scroll position are reset only when the frozen state actually changes.
        // Calling with the same state does nothing.
        if (getHasFrozenRanges() != isFrozen) {
            setHasFrozenRanges(isFrozen);
            frozenCols = ff;
            leftColumn = ff;
            frozenRows = ssr;
            rowTop = ssr;
            firePropertyChange("sheetFrozen", Boolean.valueOf(!isFrozen), Boolean.valueOf(isFrozen));
        }
    }

    @Override
    public final void setDefaultFlags(byte defaultFlags) {
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final void setScrollLeftColumn(int column) {
        int previous = scrollLeftColumn;
        scrollLeftColumn = column;
        firePropertyChange("leftCol", Integer.valueOf(previous), Integer.valueOf(scrollLeftColumn));
    }

    public final void initScrollLeftColumn(int column) {
        scrollLeftColumn = column;
    }

    public final void setMarked(boolean marked) {
        if (marked) {
            // Marking any sheet sets the document's hasMarkedSheet flag. Unmarking does not clear
            // it.
            stateFlags |= 0x40;
            ((CVDocument) super.getWorkbook()).hasMarkedSheet = true;
        } else {
            stateFlags &= ~0x40;
        }
    }

    @Override
    public final void setRowTop(int rt) {
        int prt = rowTop;
        rowTop = rt;
        firePropertyChange("rowTop", Integer.valueOf(prt), Integer.valueOf(rowTop));
    }

    @Override
    public final void setShowFormulas(boolean showFormulas) {
        if (showFormulas != isShowFormulas()) {
            Boolean previous = isShowFormulas();
            if (showFormulas) {
                sv1 |= 2;
            } else {
                sv1 &= ~2;
            }
            firePropertyChange("showFormulas", previous, Boolean.valueOf(showFormulas));
        }
    }

    @Override
    public final void setViewFlag4(boolean value) {
        if (value) {
            sv1 |= 4;
        } else {
            sv1 &= ~4;
        }
    }

    @Override
    public final void setFormatTablesEnabled(boolean enabled) {
        if (enabled) {
            sv1 |= 0x200;
            // Enabling format tables makes sure both row and column tables exist. Disabling keeps
            // the existing tables.
            getOrCreateColumnFormats();
            getOrCreateRowFormats();
        } else {
            sv1 &= ~0x200;
        }
    }

    @Override
    public final void setPageBreakPreview(boolean pageBreak) {
        if (pageBreak != isPageStructurePrinting()) {
            Boolean previous = isPageStructurePrinting();
            if (pageBreak) {
                sv1 |= 1;
            } else {
                sv1 &= ~1;
            }
            firePropertyChange("pageBreak", previous, Boolean.valueOf(pageBreak));
        }
    }

    @Override
    public final void setViewFlag8(boolean value) {
        if (value) {
            sv1 |= 8;
        } else {
            sv1 &= ~8;
        }
    }

    @Override
    public final void setViewFlag10(boolean value) {
        if (value) {
            sv1 |= 0x10;
        } else {
            sv1 &= ~0x10;
        }
    }

    @Override
    public final void setScrollTopRow(int row) {
        int previous = scrollTopRow;
        scrollTopRow = row;
        firePropertyChange("topRow", Integer.valueOf(previous), Integer.valueOf(scrollTopRow));
    }

    public final void initScrollTopRow(int row) {
        scrollTopRow = row;
    }

    @Override
    public final void setMultiSheetSelected(boolean selected) {
        if (selected) {
            sv1 |= 0x20;
        } else {
            sv1 &= ~0x20;
        }
        firePropertyChange("multiSheetSelectionChanged", null, null);
    }

    public final void initMultiSheetSelected(boolean selected) {
        if (selected) {
            sv1 |= 0x20;
        } else {
            sv1 &= ~0x20;
        }
    }

    @Override
    public final void setFrozenCols(int columns) {
        int previous = frozenCols;
        frozenCols = columns;
        firePropertyChange("x", Integer.valueOf(previous), Integer.valueOf(frozenCols));
    }

    @Override
    public final void setFrozenRows(int rows) {
        int previous = frozenRows;
        frozenRows = rows;
        firePropertyChange("y", Integer.valueOf(previous), Integer.valueOf(frozenRows));
    }

    public final void setZoom(float zoom) {
        Float previous;
        // Page break preview and normal view each keep their own zoom. Only the zoom for the
        // current view is set.
        if (isPageStructurePrinting()) {
            previous = new Float(this.zoomFactor);
            this.zoomFactor = zoom;
        } else {
            previous = new Float(normalZoom);
            normalZoom = zoom;
        }
        firePropertyChange("zoom", previous, new Float(zoom));
    }

    @Override
    public final void initZoom(float zoom) {
        if (isPageStructurePrinting()) {
            this.zoomFactor = zoom;
        } else {
            normalZoom = zoom;
        }
    }

    @Override
    public String toString() {
        return "SheetName=" + sheetName;
    }

    public final boolean isSummaryBelow() {
        return outlineSettings.summaryBelow;
    }

    public final boolean isSummaryRight() {
        return outlineSettings.summaryRight;
    }

    public final void hideRows(int firstRow, int lastRow, boolean hidden) {
        for (int row = firstRow; row <= lastRow; row++) {
            getOrCreateCVRowInfo(row).setHidden(hidden);
        }
        updateSummaryRow(firstRow, lastRow, hidden);
    }

    public final void setRowsHidden(Selection selection, boolean hidden, boolean flag) {
        int count = selection.getRangeCount();
        if (hidden) {
            int rangeCount = selection.getRangeCount();
            for (int i = 0; i < rangeCount; i++) {
                Range range = selection.getRange(i);
                // When a range covers every row, only rows with row info are hidden, and the
                // custom row height is set to 0. Hiding a partial range creates row info for every
                // row in it.
                if (range.coversAllRows((GridLimits) (CVDocument) super.getWorkbook())) {
                    putCustomRowHeight((short) 0);
                    int row = getMinRow();
                    int lastRow = getMaxRow();
                    for (; row <= lastRow; row++) {
                        CVRowInfo rowInfo = getCVRowInfo(row);
                        if (rowInfo != null) {
                            rowInfo.setHidden(true);
                        }
                    }
                    updateCollapseState(selection, hidden, false);
                } else {
                    int firstRow = range.startRow;
                    hideRows(firstRow, range.endRow, true);
                    if (firstRow == 0) {
                        setScrollTopRow(firstRow);
                    }
                }
            }
        } else {
            // Showing rows gives zero-height rows a visible height. The custom height is used if
            // set; otherwise the default row height is used and stored as the custom height.
            short height = getCustomRowHeight();
            if (height == 0) {
                height = defaultRowHeight;
                putCustomRowHeight(height);
            }
            for (int i = 0; i < count; i++) {
                Range range = selection.getRange(i);
                int firstRow = Math.max(getMinRow(), range.startRow);
                int lastRow = Math.min(getMaxRow(), range.endRow);
                for (int row = firstRow; row <= lastRow; row++) {
                    CVRowInfo rowInfo = getCVRowInfo(row);
                    if (rowInfo != null) {
                        rowInfo.setHidden(hidden);
                        if (rowInfo.getHeight() == 0) {
                            rowInfo.setHeight(height);
                        }
                    }
                }
                if (firstRow == 0) {
                    setScrollTopRow(firstRow);
                }
            }
            updateCollapseState(selection, hidden, false);
        }
        AutoFilter filter = dataSource;
        if (filter != null) {
            if (hidden) {
                filter.onRowsHidden(selection);
            } else {
                filter.onRowsShown(selection);
            }
        }
        // The selection is tagged with this sheet before listeners are notified, so they can
        // resolve which sheet changed.
        selection.sheetId = SheetIdentity.getId(this);
        firePropertyChange("cellData", null, null);
    }

    /**
     * Updates the collapsed state of the summary rows next to the given ranges.
     */
    private void updateCollapseState(Selection selection, boolean hidden, boolean neighbourOnly) {
        for (int i = 0; i < selection.getRangeCount(); i++) {
            Range range = selection.getRange(i);
            if (hidden) {
                updateSummaryRow(range.startRow, range.endRow, hidden);
            } else {
                OutlineGroupList groups = layout.getGroups(range, true);
                boolean summaryBelow = outlineSettings.summaryBelow;
                if (!neighbourOnly) {
                    for (int j = 0; j < groups.count; j++) {
                        OutlineGroup group = groups.get(j);
                        // When summaries are above, the summary row is taken as group.start - 2.
                        // That row's collapsed flag is cleared so the expanded group is not still
                        // shown as collapsed.
                        CVRowInfo rowInfo = getCVRowInfo(summaryBelow ? group.end : group.start - 2);
                        if (rowInfo != null && rowInfo.isCollapsed()) {
                            rowInfo.setCollapsed(false);
                        }
                    }
                } else {
                    int row;
                    if (summaryBelow) {
                        row = range.endRow + 1;
                    } else {
                        row = range.startRow - 1;
                        if (row < 0) {
                            row = 0;
                        }
                    }
                    if (getCVRowInfo(row) != null && getCVRowInfo(row).isCollapsed()) {
                        getCVRowInfo(row).setCollapsed(false);
                    }
                }
            }
        }
    }

    /**
     * Marks the summary row of the given rows as collapsed or expanded when the rows have a deeper outline level.
     */
    private void updateSummaryRow(int firstRow, int lastRow, boolean collapsed) {
        int summaryRow;
        if (outlineSettings.summaryBelow) {
            // No row exists below the last sheet row, and none exists above row 0, so no summary
            // row is updated there.
            if (lastRow >= ((CVDocument) super.getWorkbook()).getMaxRow()) {
                return;
            }
            summaryRow = lastRow + 1;
        } else {
            if (firstRow <= 0) {
                return;
            }
            summaryRow = firstRow - 1;
            // When summaries are above, the outline level compared is the first row's, not the
            // last row's.
            lastRow = firstRow;
        }
        CVRowInfo rowInfo = getCVRowInfo(lastRow);
        CVRowInfo summaryInfo = getCVRowInfo(summaryRow);
        if (rowInfo != null) {
            // Row info is created for the summary row when it has none, so the collapsed flag can
            // be stored.
            if (summaryInfo == null) {
                summaryInfo = getOrCreateCVRowInfo(summaryRow);
            }
            // The flag is changed only when the rows are nested deeper than the summary row.
            if (rowInfo.getOutlineLevel() > summaryInfo.getOutlineLevel()) {
                summaryInfo.setCollapsed(collapsed);
            }
        }
    }

    public final RangeResolver getLayout() {
        return layout;
    }

    public final FormatTable getRowFormats() {
        return rowFormats;
    }

    public FormatTable getOrCreateRowFormats() {
        if (rowFormats == null) {
            rowFormats = new FormatTable(this, (ColumnFormat) super.getColumnTable());
        }
        return rowFormats;
    }

    public final void clearRowFormats() {
        rowFormats = null;
    }

    public final FormatTable getColumnFormats() {
        return columnFormats;
    }

    public final void clearColumnFormats() {
        columnFormats = null;
    }

    public FormatTable getOrCreateColumnFormats() {
        if (columnFormats == null) {
            columnFormats = new FormatTable(this);
        }
        return columnFormats;
    }

    public final ColumnFormat getColumnFormat() {
        return (ColumnFormat) super.getColumnTable();
    }

    public RowData newRowData() {
        return new RowData();
    }

    public RowData newFlaggedRowData() {
        return new RowData(true);
    }

    public final CVRowInfo getCVRowInfo(int row) {
        return (CVRowInfo) super.getRowInfo(row);
    }

    public final RowData getRowData(int index) {
        return (RowData) super.getRowBlock(index);
    }

    public final CVRowInfo getOrCreateCVRowInfo(int row) {
        return (CVRowInfo) super.getOrCreateRowInfo(row);
    }

    public final CVRowInfo findCVRowInfo(int first, int second, int third) {
        return (CVRowInfo) super.findRowInfo(first, second, third);
    }

    @Override
    public void firePropertyChange(String name, Object oldValue, Object newValue) {
        super.firePropertyChange(name, oldValue, newValue);
    }

    public CVRowInfo newCVRowInfo(short row, short column, boolean extended) {
        return new CVRowInfo(row, column, extended);
    }

    public final PropertyBag getPropertyBag() {
        return propertyBag;
    }

    @Override
    public final void setHostControlElement(ChartElement element) {
        if (element instanceof HostControlInfo) {
            hostControlInfo = (HostControlInfo) element;
        }
    }

    @Override
    public DataSource createDataSource(Range r) {

        dataSource = new AutoFilter(this, r, false);
        return dataSource;
    }

    /**
     * One ColumnFilter is reused for every column. Each call retargets it and resets its criteria,
     * so any earlier result sees the change.
     */
    public final ColumnFilter getColumnFilter(byte column, boolean clearCriteria) {
        if (this.autoFilter == null) {
            this.autoFilter = new ColumnFilter(this, column);
        }
        this.autoFilter.column = column;
        this.autoFilter.sheet = this;
        this.autoFilter.refresh();
        ColumnFilter filter = this.autoFilter;
        if (clearCriteria) {
            filter.criteria = null;
        } else {
            filter.criteria = ColumnFilter.createCriteria();
        }
        return this.autoFilter;
    }

    public final RangeList getShapeList() {
        return shapeList;
    }

    public void sort(int firstKey, boolean firstAscending, int secondKey, boolean secondAscending, int thirdKey,
                     boolean thirdAscending, boolean headerRow, boolean caseSensitive, String[] customOrder,
                     Range range) throws NonSortableException, CloneNotSupportedException {
        Sorter sorter = new Sorter(this, null, headerRow, caseSensitive);
        // Only the first key is applied to the sort. A key of -1 sorts with no keys.
        if (firstKey != -1) {
            sorter.addKey(new SortKey(firstKey, firstAscending));
        }
        sorter.sort(range);
        firePropertyChange("cellContent", null, new Selection(SheetIdentity.getId(this), range));
    }

    public boolean isDateFormatted(int row, int col) {
        short styleIndex = getCellRecord(row, col).xfIndex;
        return FormatUtil.isDateFormat(book.numberFormats.getFormat(
                ((CellStyle) ((CVDocument) super.getWorkbook()).cellStyles.getStyle(styleIndex)).numberFormatIndex));
    }
}
