/*
 * Extends the generic Sheet with what a workbook sheet keeps: view state packed into the sv1 bit
 * field and plain fields (frozen panes, scroll position, zoom, page break preview), print titles
 * and print area, an auto filter, comments, shapes and outline grouping of rows. Both constructors
 * run setupSheetAttributes after the base sheet is built, creating the print, drawing, layout,
 * protection and comment helpers. Find runs through moveToMatch, which steps cell by cell with
 * nextSheetCell or nextSelectionCell, tests each cell with matchesCell and counts wraps through
 * getRangeSequenceNumber. Both steppers hand back the shared rowColBuffer, so a result must be
 * read before the next step. View-state setters fire named change events through fireChange, while
 * the init variants set the same fields silently, and many members are aliases forwarding to one
 * base-sheet call.
 */
package com.tf.cvcalc.doc;

import com.tf.drawing.SolverContainer;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.exception.NonSortableException;
import com.tf.cvcalc.doc.filter.HeaderFooterCodec;
import com.tf.cvcalc.doc.util.SortKey;
import com.tf.cvcalc.doc.util.RangeSorter;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.spreadsheet.doc.AbstractStyleRef;
import com.tf.spreadsheet.doc.CellIterator2;
import com.tf.spreadsheet.doc.CellIterator3;
import com.tf.spreadsheet.doc.CalcSession;
import com.tf.spreadsheet.doc.CellBlock;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.CellRow;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.LineStore;
import com.tf.spreadsheet.doc.NameCodec;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.spreadsheet.doc.RichText;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.SheetLimits;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.NamedData;
import com.tf.spreadsheet.doc.format.NumberFormatter;
import com.tf.spreadsheet.doc.format.PaletteConstants;
import com.tf.spreadsheet.doc.text.TextRun;
import com.tf.spreadsheet.doc.util.IntRange;
import com.tf.spreadsheet.doc.util.UnitConverter;

import java.awt.Dimension;

/**
 * A sheet belonging to a CVDocument; getDocument and several helpers cast the workbook to
 * CVDocument, so both constructors take one.
 */
public class CVSheet extends Sheet implements PaletteConstants {

    /**
     * Filled once by the static initializer from CalcSession and handed out by getDefaultSize.
     */
    public static Dimension defaultSize = null;

    /**
     * Created on demand by getOrCreateColumnFormats (also when format tables are enabled) and
     * dropped by clearColumnFormats.
     */
    public OutlineRangeEditor columnFormats;

    /**
     * Created on demand by getOrCreateRowFormats over the sheet's line store and dropped by
     * clearRowFormats.
     */
    public OutlineRangeEditor rowFormats;

    /**
     * Built by createResolver during setup; updateCollapseState asks it for the outline groups
     * next to a range.
     */
    public RangeResolver layout;

    /**
     * One codec shared by every getColumnFilter call; it is created on first use and re-targeted
     * on each later call.
     */
    private HeaderFooterCodec autoFilter;

    /**
     * Created during setup and returned by getShapeContainer.
     */
    protected DrawingLayer drawingLayer;

    /**
     * Set by setHostControlElement; getHostControlShape links it to its shape on first request.
     */
    public HostControlInfo hostControlInfo;

    /**
     * Cache filled by getHostControlShape; stays null while hostControlInfo is null.
     */
    public CVHostControlShape hostControl;

    /** The chart of a chart sheet, or null for a worksheet. */
    public CVSheetDataSource chartObject;

    /**
     * Written with a "colLeft" event by setLeftColumn, and silently by setFrozenPaneOption, which
     * sets it to the frozen column count.
     */
    public int leftColumn;

    /**
     * Created by setupImplementation; the getters for comments, the comment manager, the sheet
     * view and the shape provider all return this one object.
     */
    public CommentManager sheetView;

    /** The notes and links kept for cells. */
    public CommentList commentList = new CommentList();

    /**
     * Created during setup with this sheet as its owner.
     */
    public CellLayout cellCache;

    /** Finds the merged areas and used ranges around cells of the sheet. */
    public RangeExpander eventDispatcher;

    /**
     * Created during setup; setupSheetBuiltinNames stores Print_Titles names into its header and
     * footer fields.
     */
    public PrintInfo sheetContext;

    /**
     * Created unprotected during setup; protection checks treat a null value as an unprotected
     * sheet.
     */
    public DocumentFlags selectionModel;

    /**
     * Written with a "rowTop" event by setRowTop, and silently by setFrozenPaneOption.
     */
    public int rowTop;

    /**
     * Counts as frozen only while the 0x400 bit of sv1 is set; with the bit clear a non-zero count
     * makes isSplit true.
     */
    public int frozenCols;

    /**
     * Same rule as frozenCols, for rows.
     */
    public int frozenRows;

    /** The pane (0 to 3) that holds the active cell, as the sheet view records it on a touch. */
    public short activePane;

    /** Set while the row heights still wait for a full fit; a full-sheet fit clears it. */
    public boolean autoFitPending;

    /**
     * Set by applyBuiltInName for a _FilterDatabase name or by createDataSource, cleared by
     * clearBuiltInName; setRowsHidden passes each hide or show to it.
     */
    public AutoFilter dataSource;

    public PropertyBag propertyBag = new PropertyBag();

    public boolean modified = false;

    public boolean editing = false;

    /**
     * Replaced as a whole by setDefaultFlags.
     */
    public byte defaultFlags = 56;

    /**
     * Two-slot result (row, column) shared by nextSheetCell and nextSelectionCell; each call
     * overwrites it, so moveToMatch copies both slots into locals at once. Being transient, it is
     * not serialized.
     */
    private transient int[] rowColBuffer = new int[2];

    /**
     * Takes the place of zoom while page break preview (bit 1 of sv1) is on; setZoom, initZoom and
     * the zoom getters choose between the two.
     */
    public float zoomFactor = 0.6F;  //preview factor

    public PropertyBag secondaryPropertyBag = new PropertyBag();

    /** The selection of the second window on the sheet. */
    public Selection2 secondarySelection = new Selection2(0, 0);

    public CellRange buffer = null;

    /**
     * One list serves as shape list, array formulas and array formula table: all three getters
     * return this object.
     */
    protected RangeEntryList shapeList = new RangeEntryList();

    /** Bits of the sheet view: page break preview 1, formulas shown 2, 4, 8, 0x10, selected 0x20, format tables 0x200, frozen panes 0x400, 0x800. */
    public short sv1;

    /** State bits: 0x40 marks the sheet. */
    public int stateFlags;

    /** Height given to rows shown again, 0 when not set. */
    public short customRowHeight;

    /**
     * getWhRatio converts this value to millimetres.
     */
    public short standardHeight = 255;

    /**
     * Used by setRowsHidden as the height of rows shown again when no custom row height is set.
     */
    public short defaultRowHeight = 255;

    /**
     * Written with a "leftCol" event by setScrollLeftColumn, silently by initScrollLeftColumn.
     */
    public int scrollLeftColumn;

    /**
     * Written with a "topRow" event by setScrollTopRow, silently by initScrollTopRow.
     */
    public int scrollTopRow;

    /** Where outline summary rows and columns lie. */
    public OutlineSettings outlineSettings = new OutlineSettings();

    /** Where the summary rows and columns of outline groups lie. */
    public static final class OutlineSettings {
        /**
         * Decides where updateSummaryRow and updateCollapseState look for a group's summary row:
         * after the group when true, before it when false.
         */
        public boolean summaryBelow = true;
        /**
         * Read by isSummaryRight.
         */
        public boolean summaryRight = true;
        public boolean applyStyles;
    }

    static {
        // Runs once when the class loads, so defaultSize is set before any sheet is built; the
        // session instance is requested before its default size is read.
        CalcSession.getInstance();
        defaultSize = CalcSession.getDefaultSize();
    }

    public final AutoFilter getDataSource() {
        return dataSource;
    }

    /** The connector rules of the sheet's shapes. */
    public final SolverContainer getRules() {
        // Created on first request, so a sheet whose shapes need no connector rules carries none.
        if (rules == null) {
            rules = new SolverContainer();
        }
        return rules;
    }

    private SolverContainer rules;

    public final boolean isProtected() {
        // A null flags object counts as an unprotected sheet.
        return selectionModel != null && selectionModel.isProtected();
    }

    public final DocumentFlags getDocumentFlags() {
        return selectionModel;
    }

    public final Selection2 getSecondarySheetSelection() {
        return getSecondarySelection();
    }

    public final Selection2 getPrimarySheetSelection() {
        return getSelection();
    }

    public final CommentManager getComments() {
        return sheetView;
    }

    public final PrintInfo getPrintSettings() {
        return sheetContext;
    }

    @Override
    public final HeaderFooterCodec getRichTextParser(byte column, boolean firstCall) {
        // Always asks for cleared criteria; firstCall plays no part in the result.
        return getColumnFilter(column, true);
    }

    public final HeaderFooterCodec getAutoFilter(byte column, boolean clearCriteria) {
        return getColumnFilter(column, clearCriteria);
    }

    @Override
    public CellRow createRow(short row, short column, boolean extended) {
        // The column argument plays no part; the row is always created with column 0.
        return newCVRowInfo(row, (short) 0, extended);
    }

    @Override
    public CellBlock newEmptyBlock() {
        // An empty block is an ActionCallback built with its flag set; newBlock builds one without
        // it.
        return newFlaggedRowData();
    }

    @Override
    public CellBlock newBlock() {
        return newRowData();
    }

    public final CellRow getOrCreateRowInfo(int row) {
        return getOrCreateCVRowInfo(row);
    }

    @Override
    public final CellBlock getBlock(int index) {
        return getRowData(index);
    }

    @Override
    public final CellRow getCell(int row) {
        return getCVRowInfo(row);
    }

    /** Stores a formula in the cell with its text result (null until it is calculated). */
    public final void setFormula(int row, int col, byte[] formula, String result, byte valueType, short style) {
        // Creates the row when missing, then stores the formula bytes, cached result, value type
        // and style together with the workbook and sheet index.
        getOrCreateCell(row).putFormulaString(getDocument(), getSheetIndex(), row, col, formula, result, valueType, style);
    }

    public CVSheet(CVDocument brd, int i) {
        // The base sheet is fully built before setupSheetAttributes adds the workbook-sheet
        // helpers.
        super(brd, i);
        setupSheetAttributes(brd, i);
    }

    public CVSheet(CVDocument brd, int i, String s) {
        super(brd, i, s);
        setupSheetAttributes(brd, i);
    }

    public RangeResolver createResolver() {
        return new RangeResolver(this);
    }

    /**
     * Gets the sequence number of the given cell, counted row by row when {@code byRows} is set.
     * Used to detect when a search has gone round.
     */
    private long getRangeSequenceNumber(int iPosRow, int iPosColumn, boolean byRows) {
        // With byRows the number counts cells row by row: for a maximum column of 255, row 2
        // column 3 gives 256 * 2 + 3 = 515. Otherwise it counts column by column using the maximum
        // row. moveToMatch compares these numbers to see when a search has passed its start.
        return byRows
                ? (long) ((((CVDocument) super.getWorkbook()).getMaxColumn() + 1) * iPosRow + iPosColumn)
                : (((CVDocument) super.getWorkbook()).getMaxRow() + 1) * iPosColumn + iPosRow;
    }

    @Override
    public final void ensureBlockRange(short firstColumn, short lastColumn) {

        // blocks holds slot i for block index firstBlockIndex + i; a last index of -1 means no
        // blocks are held yet.
        short ll = getLastBlockIndex();
        if (ll == -1) {

            // With no blocks yet the array is sized to exactly the requested span and starts at
            // firstColumn.
            blocks = new ActionCallback[lastColumn - firstColumn + 1];
            this.firstBlockIndex = firstColumn;

        } else if (firstColumn < this.firstBlockIndex || lastColumn > ll) {
            // Grows to cover both the old and the requested span. With firstBlockIndex 3, last 5
            // and a request for 1..4: fc is 1, the new array has 5 - 1 + 1 = 5 slots, and the old
            // three slots are copied to offset 3 - 1 = 2, so block 3 stays at index 3.
            final int fc = Math.min(firstColumn, this.firstBlockIndex);
            final ActionCallback[] newBlocks = new ActionCallback[Math.max(ll, lastColumn) - fc + 1];
            System.arraycopy(blocks, 0, newBlocks, this.firstBlockIndex - fc, blocks.length);

            blocks = newBlocks;
            this.firstBlockIndex = (short) fc;
        }
    }

    /**
     * Moves to the next cell holding the search word, as {@link #moveToMatch} does.
     */
    public final boolean find(boolean forward, byte searchOption, boolean matchCase, boolean matchEntireCell,
                              String text, int lastRow, int lastColumn) {
        // Same search and result as moveToMatch; lastRow and lastColumn bound a whole-sheet
        // search.
        return moveToMatch(forward, searchOption, matchCase, matchEntireCell, text, lastRow, lastColumn);
    }

    /** The last row holding a cell. */
    public final int getLastCellRow() {
        // Clamps the -1 of a sheet with no cells or shapes to 0.
        return Math.max(getLastUsedRow(), 0);
    }

    /** The last column holding a cell. */
    public final int getLastCellCol() {
        // Clamps the -1 of a sheet with no cells to 0.
        return Math.max(getLastColumn(), 0);
    }

    /**
     * Returns true once the active cell has moved to a match; returns false when no match is
     * reachable before the search wraps too often, or when a protected sheet blocks the match.
     */
    public final boolean moveToMatch(boolean forward, byte searchOption, boolean matchCase,
                                     boolean matchEntireCell, String text, int lastRow, int lastColumn) {
        // A maximum row of -1 ends the search at once with false.
        if (getMaxRow() != -1) {
            int iPosRow = getSelection().activeCell.startRow;
            short iPosColumn = getSelection().activeCell.startCol;
            Selection2 ps = getSelection();
            boolean wholeSheet;
            // One range that is a single cell, or exactly the merged area around the active cell,
            // means the whole sheet is searched; several ranges or a larger range keep the search
            // inside the selection.
            if (ps.getRangeCount() <= 1) {
                if (ps.isSingleCellSelected()) {
                    wholeSheet = true;
                } else if (getCellShapeBounds(ps.activeCell.startRow, ps.activeCell.startCol).equals(ps.getRange(0))) {
                    wholeSheet = true;
                } else {
                    wholeSheet = false;
                }
            } else {
                wholeSheet = false;
            }
            if (getSelection().getRangeCount() <= 1 && wholeSheet) {
                // search the whole sheet
                int[] arDestCellCoord = nextSheetCell(iPosRow, iPosColumn, true, lastRow, lastColumn);
                // The step starts at the cell after the active cell, so the active cell itself is
                // tested last.
                int iCurRow = arDestCellCoord[0];
                int iCurCol = arDestCellCoord[1];
                // Sequence number of the first tested cell; a wrap is counted each time the search
                // steps from before it to at or past it.
                long nStartRange = getRangeSequenceNumber(iCurRow, iCurCol, true);
                int wraps = 0;
                long nPrevPos = nStartRange;
                while (true) {
                    long nCurPos;
                    // On a match the protection rules decide whether the match can become the
                    // active cell.
                    if (matchesCell(iCurRow, iCurCol, searchOption, matchEntireCell, matchCase, text)) {
                        DocumentFlags flags = this.selectionModel;
                        // Without protection the match is selected through gotoCell, which also
                        // fires a selection change and selects a whole merged area.
                        if (flags == null || !flags.isProtected()) {
                            gotoCell(iCurRow, iCurCol);
                            return true;
                        }
                        // protected sheet: only cells allowed by the selection options can be reached
                        if (!flags.isOptionSet(16384)) {
                            // With option 16384 clear on a protected sheet, a match ends the
                            // search with false.
                            return false;
                        }
                        // With option 1024 set, or when the matched cell is not locked, the match
                        // is selected; a locked match is skipped and the search goes on.
                        if (flags.isOptionSet(1024) || !getCellFormat(iCurRow, iCurCol).isLocked()) {
                            gotoCell(iCurRow, iCurCol);
                            return true;
                        }
                        arDestCellCoord = nextSheetCell(iCurRow, iCurCol, true, lastRow, lastColumn);
                        iCurRow = arDestCellCoord[0];
                        iCurCol = arDestCellCoord[1];
                        nCurPos = getRangeSequenceNumber(iCurRow, iCurCol, true);
                        // A step that crosses the start position, or lands on sequence number 0
                        // (the top-left cell after a wrap), counts as one wrap.
                        wraps = nPrevPos <= nStartRange && nCurPos >= nStartRange || nCurPos == 0L ? wraps + 1 : wraps;
                    } else {
                        arDestCellCoord = nextSheetCell(iCurRow, iCurCol, true, lastRow, lastColumn);
                        iCurRow = arDestCellCoord[0];
                        iCurCol = arDestCellCoord[1];
                        nCurPos = getRangeSequenceNumber(iCurRow, iCurCol, true);
                        // Example: start number 515, previous 510, current 516: the start was
                        // crossed and wraps goes up by one.
                        if (nPrevPos <= nStartRange && nCurPos >= nStartRange || nCurPos == 0L) {
                            wraps++;
                        }
                    }
                    // More than two wraps means every reachable cell has been tested without a
                    // selectable match.
                    if (wraps > 2) {
                        return false;
                    }
                    // The previous position is kept so the next step can detect a crossing.
                    nPrevPos = nCurPos;
                }
            }
            // search inside the selection
            int[] arDestCellCoord = nextSelectionCell(iPosRow, iPosColumn, true);
            // Inside the selection, nextSelectionCell also moves the selection's range index, so
            // stepping past a range's last cell continues in the next range.
            int iCurRow = arDestCellCoord[0];
            int iCurCol = arDestCellCoord[1];
            // Wraps here count crossings of the start only; landing on number 0 does not count.
            long nStartRange = getRangeSequenceNumber(iCurRow, iCurCol, true);
            int wraps = 0;
            long nPrevPos = nStartRange;
            // Loops until a cell matches; unlike the whole-sheet search, protection is not checked
            // here.
            while (!matchesCell(iCurRow, iCurCol, searchOption, matchEntireCell, matchCase, text)) {
                arDestCellCoord = nextSelectionCell(iCurRow, iCurCol, true);
                iCurRow = arDestCellCoord[0];
                iCurCol = arDestCellCoord[1];
                long nCurPos = getRangeSequenceNumber(iCurRow, iCurCol, true);
                if (nPrevPos <= nStartRange && nCurPos >= nStartRange) {
                    wraps++;
                }
                // More than one wrap means all ranges of the selection have been tested.
                if (wraps > 1) {
                    return false;
                }
                nPrevPos = nCurPos;
            }
            // The match becomes the active cell directly, without gotoCell, so no selection change
            // event is fired here.
            getSelection().setActiveCell(iCurRow, iCurCol);
            return true;
        }
        return false;
    }

    public final CellValue2 getActiveCellData() {
        return getActiveCellValue();
    }

    public final CellValue2 getActiveCellValue() {
        // Reads the value at the top-left cell of the selection's active cell range.
        return getCellValue(getSelection().activeCell.startRow, getSelection().activeCell.startCol);
    }

    public final CVDocument getDocument() {
        return (CVDocument) super.getWorkbook();
    }

    @Override
    public final CVDocument getWorkbook() {
        return getDocument();
    }

    public final CellFormat getValueFormat(CellValue2 value) {
        // The value's own style index picks the format from the sheet's format table.
        return getFormatByIndex(value.getStyleIndex());
    }

    public final TextRun[] getFormatRuns(int row, int col) {
        // For a text cell, its integer value is passed to the workbook's getNameParts; other cells
        // have no runs and give null.
        return getCellValue(row, col).isText()
                ? ((CVDocument) super.getWorkbook()).getNameParts(getCellValue(row, col).getInt())
                : null;
    }

    public final CVHostControlShape getHostControlShape() {
        // The shape is resolved once and cached in hostControl; later calls return the cache.
        CVHostControlShape result;
        if (hostControl == null) {
            // Without host control info nothing is looked up and the result stays null.
            if (hostControlInfo != null) {
                // findShape is asked for shape kind 201; the result is cast to CVHostControlShape.
                CVHostControlShape shape = (CVHostControlShape) findShape(201, true, false);
                // Links both ways: the info records the shape's id, and the shape gets the info
                // and its settings.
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
        // The column's outline range in the line store gives the style index, which picks the
        // format.
        return getFormatByIndex(getColumnFormatIndex(column));
    }

    public final short getColumnFormatIndex(int column) {
        return getOutlineStyle(getLineStore().getOutline(column));
    }

    public final CommentManager getCommentManager() {
        return sheetView;
    }

    public final CommentManager getSheetView() {
        return sheetView;
    }

    /** The sheet's comments make its comment shapes. */
    @Override
    public ShapeProvider getShapeProvider() {
        // The comment manager also supplies the sheet's comment shapes.
        return sheetView;
    }

    /** Whether the cell's number format leaves its display as it is: it holds no number. */
    public final boolean isFormatIgnored(int row, int col) {
        CellValue2 value = getCellValue(row, col);
        // A missing value counts as ignored, just as a value that is not a number.
        return value == null || !value.isNumber();
    }

    public final double getWhRatio() {
        // standardHeight is passed to the points-to-millimetres conversion.
        return UnitConverter.pointsToMillimeters(standardHeight);
    }

    /**
     * Gets the greatest height among the given rows and the shapes lying within them.
     */
    public final int getMaxHeight(int nRow, int nCol) {
        // The first argument is the top row and the second the bottom row; the loop walks from the
        // bottom row up, keeping the tallest effective height and skipping rows without row info.
        short height = 0;
        for (int i = nCol; i >= nRow; i--) {
            if (getCVRowInfo(i) != null && height < getCVRowInfo(i).getEffectiveHeight()) {
                height = getCVRowInfo(i).getEffectiveHeight();
            }
        }
        // A shape counts only when its anchor lies wholly inside the rows; its span from
        // getAnchorHeight can raise the result above any single row.
        int nNum = shapes.size();
        int maxHeight = height;
        for (int i = 0; i < nNum; i++) {
            // Each shape's bounds are cast to ShapeBounds; shapes without bounds are skipped.
            ShapeBounds sb = (ShapeBounds) shapes.get(i).getBounds();
            if (sb != null) {
                BoundsRect anchor = sb.anchor;
                if (anchor.startRow >= nRow && anchor.endRow <= nCol && maxHeight < getAnchorHeight(anchor)) {
                    maxHeight = getAnchorHeight(anchor);
                }
            }
        }
        return maxHeight;
    }

    /**
     * The height in twips a shape anchored by the rect spans, from its offset into the first row to
     * its offset into the last.
     */
    private int getAnchorHeight(BoundsRect anchor) {
        // Offsets are in 256ths of a row. Example with every row 300 high, start row 2 offset 128,
        // end row 4 offset 64: rows 2 and 3 give 600, minus 300 * 128 / 256 = 150, plus 300 * 64 /
        // 256 = 75, for 525.
        int height = 0;
        // Rows from the start row up to, not including, the end row are summed whole; the end row
        // adds only its offset part.
        for (int row = anchor.startRow; row < anchor.endRow; row++) {
            height += getRowStyle(getRow(row));
        }
        height -= getRowStyle(getRow(anchor.startRow)) * anchor.startRowOffset / 256;
        height += getRowStyle(getRow(anchor.endRow)) * anchor.endRowOffset / 256;
        return height;
    }

    /**
     * Gets the last row used by cells or shapes.
     */
    public final int getLastUsedRow() {
        // Returns -1 when no block holds a row and no shape has bounds.
        int last = -1;
        if (blocks != null) {
            // Walks blocks from the last slot back; block firstBlockIndex + slot starts at that
            // index times 128, so with firstBlockIndex 2, slot 1 starts at row 384.
            for (int row = blocks.length - 1; row >= 0; row--) {
                if (blocks[row] != null) {
                    // each block holds 128 rows
                    last = Math.max(((ActionCallback) blocks[row]).getLastRow((firstBlockIndex + row) * 128), last);
                    // The first block from the end that reports a row gives the last cell row, so
                    // earlier blocks are not read.
                    if (last >= 0) {
                        break;
                    }
                }
            }
        }
        // Shapes can lie below the last cell; the bottom anchor row of any shape with bounds can
        // raise the result.
        int nNum = shapes.size();
        for (int i = 0; i < nNum; i++) {
            ShapeBounds sb = (ShapeBounds) shapes.get(i).getBounds();
            if (sb != null && last < sb.anchor.endRow) {
                last = sb.anchor.endRow;
            }
        }
        return last;
    }

    /**
     * Gets the last row used by cells or visible shapes.
     */
    public final int getLastVisibleUsedRow() {
        // Same walk as getLastUsedRow, but rows are asked for their last row within the maximum
        // column, and only visible shapes count.
        int last = -1;
        if (blocks != null) {
            for (int row = blocks.length - 1; row >= 0; row--) {
                if (blocks[row] != null) {
                    // getLastRowWithin is given the maximum column and the block's first row,
                    // index times 128.
                    last = Math.max(((ActionCallback) blocks[row]).getLastRowWithin(
                            getMaxColumn(), (firstBlockIndex + row) * 128), last);
                    if (last >= 0) {
                        break;
                    }
                }
            }
        }
        int nNum = shapes.size();
        for (int i = 0; i < nNum; i++) {
            ShapeBounds sb = (ShapeBounds) shapes.get(i).getBounds();
            // Hidden shapes are skipped, so a hidden shape below the data does not extend the
            // result.
            if (isShapeVisible(shapes.get(i)) && sb != null && last < sb.anchor.endRow) {
                last = sb.anchor.endRow;
            }
        }
        return last;
    }

    /**
     * Returns the column before the first cell, from {@code colStart} on, whose continuation bits
     * are not 0x10000000.
     */
    public final int getLastSpannedColumn(int rowNum, int colStart) {
        // Starts from the workbook's last column, which is returned when every column from
        // colStart on passes the test; when colStart itself fails, colStart - 1 is returned.
        int result = ((CVDocument) super.getWorkbook()).getMaxColumn();
        for (; colStart <= result; colStart++) {
            // The flags are masked with 0x3f800000 before the comparison.
            if ((getCellFormat(rowNum, colStart).flags & 0x3f800000) != 268435456) {
                result = colStart - 1;
                break;
            }
        }
        return result;
    }

    public final int findUsedColumnAt(int colStart) {
        return findUsedColumn(getFirstRow(), colStart, colStart);
    }

    public final int findUsedColumnIn(int rowStart, int colStart) {
        return findUsedColumn(getFirstRow(), rowStart, colStart);
    }

    public final int findUsedColumn(int rowStart, int rowEnd, int colStart) {
        // Always searches forward.
        return searchUsedColumn(rowStart, rowEnd, colStart, true);
    }

    /**
     * The first column from colStart on (back from it when forward is false) holding a cell in one
     * of the rows rowStart..rowEnd, or -1.
     */
    private int searchUsedColumn(int rowStart, int rowEnd, int colStart, boolean forward) {
        // Returns -1 when no row in the span holds a non-empty cell at or past colStart in the
        // chosen direction.
        int found = -1;
        // The row span is clamped to the sheet's first and last rows.
        for (int row = Math.max(rowStart, getFirstRow()); row <= Math.min(rowEnd, getLastRow()); row++) {
            CellRow cells = getRow(row);
            if (cells == null) {
                continue;
            }
            // Forward scans run to the row's last used column, backward scans down to its first
            // used column.
            for (int col = colStart; forward ? col <= cells.getLastUsed() : col >= cells.getFirstUsed(); col += forward ? 1 : -1) {
                if (!cells.getCell(col).isEmpty()) {
                    // Keeps the nearest column over all rows: the smallest one forward, the
                    // largest backward. Rows finding 5 and 3 forward give 3.
                    if (found == -1 || (forward ? col < found : col > found)) {
                        found = col;
                    }
                    // Only the first non-empty cell of a row matters, so the scan of that row
                    // stops.
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Returns the first row between the given rows that has row info, or {@code lastRow + 1}.
     */
    private int nextRowWithInfo(int row, int lastRow) {
        // Rows without row info are skipped; rows inside the range that have none are never
        // visited by the steppers.
        for (; row <= lastRow; row++) {
            if (getCVRowInfo(row) != null) {
                return row;
            }
        }
        // lastRow + 1 tells callers that no row is left, which they answer by wrapping.
        row = lastRow + 1;
        return row;
    }

    /**
     * Gets the cell following the given one inside the active range of the selection,
     * moving on to the next range after the last cell.
     */
    private int[] nextSelectionCell(int iCurRow, int iCurCol, boolean byRows) {
        // Steps through the range at the selection's rangeIndex; the range is clamped to the
        // sheet's maximum row and column.
        int index = getSelection().rangeIndex;
        CellRange ar = getSelection().getRange(index);
        int minYLocal = ar.startRow;
        short minXLocal = ar.startCol;
        int maxYLocal;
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
        // At the range's last cell the selection moves to its next range, back to range 0 after
        // the last one, and the step lands on that range's first cell. This changes the
        // selection's rangeIndex.
        if (iCurRow == maxYLocal && iCurCol == maxXLocal) {
            int next = index + 1;
            int nextIndex = next >= getSelection().getRangeCount() ? 0 : next;
            getSelection().rangeIndex = nextIndex;
            CellRange ar1 = getSelection().getActiveRange();
            int nextRow = ar1.startRow;
            short nextCol = ar1.startCol;
            this.rowColBuffer[0] = nextRow;
            this.rowColBuffer[1] = nextCol;
            result = this.rowColBuffer;
        } else {
            // By rows the step goes right; past the right edge it goes to the next row with row
            // info, back at the first column. Example for rows 1..3 and columns 1..3: from (1, 3)
            // it goes to (2, 1) when row 2 has row info.
            if (byRows) {
                if (iCurCol >= maxXLocal) {
                    iCurRow = nextRowWithInfo(iCurRow + 1, maxYLocal);
                    // No row with info left in the range: wrap to the range's top-left cell.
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
                // When no lower row has info, lastRow + 1 is returned as the row; the next step
                // then wraps to the top of the next column.
                iCurRow = nextRowWithInfo(iCurRow + 1, maxYLocal);
            }
            // The result lives in the shared buffer and is overwritten by the next step.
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
        // Same stepping rules as nextSelectionCell over rows 0..lastRow and columns 0..lastColumn;
        // stepping past the end wraps to (0, 0).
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
            if (++iCurCol > lastColumn) {
                iCurCol = 0;
                iCurRow = 0;
            } else {
                iCurRow = 0;
            }
        } else {
            // When no lower row has info, the row becomes lastRow + 1, and the next call wraps the
            // column.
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
        // Sums the pixel heights of rows from..to at the scale through sumRowPixels with its last
        // flag false.
        return sumRowPixels(from, to, scale, false);
    }

    /** The width in pixels of the columns from (inclusive) to (exclusive) at the zoom. */
    public final int getTotalColumnWidth(int from, int to, float zoom) {
        // Example: three columns of 64 pixels each, from 2 to 5, give 192.
        int sum = 0;
        for (int col = from; col < to; col++) {
            sum += getLineStore().getWidth(col, zoom);
        }
        return sum;
    }

    public final CellRegion getPrintArea() {
        // Print_Area is a name local to this sheet; when the name is not found, the area is null.
        NameCodec names = ((CVDocument) super.getWorkbook()).getCalcChain();
        int index = names.findLocalName("Print_Area", getSheetIndex());
        DefinedName printArea = index < 0 ? null : names.getName(index);
        return printArea != null ? printArea.toExpression() : null;
    }

    public final CellFormat getRowFormat(Cell cell) {

        return getFormatByIndex(getRowFormatIndex(cell));
    }

    public final CellFormat getRowFormatAt(int row) {

        return getFormatByIndex(getRowFormatIndexAt(row));
    }

    public final short getRowFormatIndex(Cell cell) {
        // A row without row info uses the sheet's default style index.
        return cell == null ? getDefaultStyle() : cell.getStyleIndex();
    }

    public final short getRowFormatIndexAt(int row) {
        return getRowFormatIndex(getCVRowInfo(row));
    }

    public final int getRowHeight(int row) {
        return getRowHeightAt(row);
    }

    private short getRowHeightAt(int row) {
        // The row's value from getRowStyle is its height.
        return getRowStyle(getCVRowInfo(row));
    }

    public final int getRowHeightRounded(int row) {
        // Converts through the integer, rounding variant of the points-to-millimetres conversion.
        return UnitConverter.pointsToMillimetersRounded((int) getRowHeightAt(row));
    }

    public final double getRowHeightMillimeters(int row) {
        return UnitConverter.pointsToMillimeters(getRowHeightAt(row));
    }

    /**
     * Returns the number of shapes
     */
    public final int getShapeCount() {
        // Each top-level shape counts once, and every shape inside a group counts as well, at any
        // depth.
        int count = 0;

        // Iterate over top-level shapes
        for (int i = 0; i < shapes.size(); i++) {
            // Count the ingroup shapes, too.
            count++;

            if (shapes.get(i) instanceof GroupShape) {
                // Example: a group holding one shape and a group of three counts 1 + (2 + 3) = 6.
                count += getGroupShapeCount((GroupShape) shapes.get(i));
            }
        }

        return count;
    }

    /** Count the number of ingroup shapes. */
    private int getGroupShapeCount(GroupShape gs) {
        // Counts children and, through recursion, every descendant of nested groups; the group
        // itself is counted by its caller.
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

    public final Selection2 getSecondarySelection() {
        return secondarySelection;
    }

    public final double getZoomFactor() {
        return getZoomFactorPercentage();
    }

    public final float getZoomFactorPercentage() {
        // During page break preview the preview zoomFactor is reported instead of the normal zoom.
        return isPageStructurePrinting() ? zoomFactor : getZoom();
    }

    public final int getZoomPercent() {
        // Same choice as getZoomFactorPercentage, rounded to a whole percent.
        return isPageStructurePrinting() ? Math.round(zoomFactor * 100.0F) : Math.round(zoom * 100.0F);
    }

    /**
     * Gets the zoom as a reduced fraction of 100.
     */
    public final Dimension getDistance() {
        // Euclid's algorithm finds the greatest common divisor of the percent and 100. Zoom 0.75
        // gives 75: the remainders run 25, then 0, leaving 25, so the result is 3/4. A zoom of 0
        // gives 0/1.
        final int ratio = Math.round(getZoomFactorPercentage() * 100.0F);
        int minor = 100;
        int maxDenom = ratio;
        while (true) {
            // Keeps minor as the smaller of the two values before the remainder step.
            if (maxDenom <= minor) {
                final int old = minor;
                minor = maxDenom;
                maxDenom = old;
            }
            // When the remainder reaches 0, maxDenom holds the divisor that reduces both parts.
            if (minor <= 0) {
                final int numer = ratio / maxDenom;
                final int denom = 100 / maxDenom;
                return new Dimension(numer, denom);
            }
            maxDenom %= minor;
        }
    }

    /**
     * Sets up what a workbook sheet adds to a sheet; the sheet's cells and column store are set up
     * by the sheet itself.
     */
    protected final void setupSheetAttributes(SheetDocument book, int index) {
        // Runs after the base sheet constructor; the print, drawing and layout helpers all take
        // this sheet.
        sheetContext = new PrintInfo(this);
        drawingLayer = new DrawingLayer(this);
        cellCache = new CellLayout(this);
        eventDispatcher = new RangeExpander();
        // The range expander is built empty and given the sheet afterwards.
        eventDispatcher.setSheet(this);
        selectionModel = new DocumentFlags(false, this);
        // createResolver can be overridden to supply another resolver.
        layout = createResolver();

        // Called last, so an override can build on the helpers above; this class creates the
        // comment manager there.
        setupImplementation();
    }

    public void setupImplementation() {
        // Overridable; the comment manager it creates is returned by getComments and
        // getShapeProvider.
        sheetView = new CommentManager(this);
    }

    public final void setupSheetBuiltinNames(DefinedName name, CellRegion r) {
        // Only a Print_Titles name with a formula is handled; other names are ignored.
        if (name.getFormula() != null && name.getName().equals("Print_Titles")) {
            CellRegion rgs;
            // Without a given region the name's own expression is evaluated and kept as its value;
            // a null region or a failure leaves the print titles unset.
            if (r == null) {
                try {
                    rgs = name.toExpression();
                    if (rgs == null) {
                        return; // no print titles
                    }
                    name.value = rgs;
                } catch (Exception ex) {
                    return;
                }
            } else {
                rgs = r;
            }
            // Each range is sorted by its extent.
            for (int i = 0; i < rgs.getRangeCount(); i++) {
                final CellRange cur = rgs.getRange(i);
                final int minRow = cur.startRow;
                final int maxRow = cur.endRow;
                final short minCol = cur.startCol;
                final short maxCol = cur.endCol;

                // A range spanning every row is kept as the footer name; one spanning every column
                // as the header name. A range spanning both goes to the footer only, and any other
                // range is just logged.
                if (minRow == 0 && maxRow == getMaxRow()) {
                    sheetContext.footer = name;
                } else if (minCol == 0 && maxCol == getMaxColumn()) {
                    sheetContext.header = name;
                } else {
                    TFLog.debug(TFLog.Category.CALC, "CVSheet setBuiltInName");
                }
            }
        }
    }

    public static void deleteSheetBuiltinNames(DefinedName name, CellRegion r) {
        // Only a Print_Titles name with a given region is cleared: its formula and cached value
        // both become null.
        if (r != null && name.getName().equals("Print_Titles")) {
            name.setFormula((byte[]) null);
            name.value = null;
        }
    }

    public final void selectCell(Selection2 selection, int rowNum, int colNum) {
        // A copy of the selection taken before the change lets listeners compare the old and new
        // selection.
        Selection2 previous = selection.duplicate();
        // A cell inside a merged area selects the whole area instead of the single cell.
        if (mergedCells.getMergeAt(rowNum, colNum) != null) {
            selection.setRange(mergedCells.getMergeAt(rowNum, colNum));
        } else {
            selection.setActiveCell(rowNum, colNum);
        }
        fireSelectionChange(previous, selection);
    }

    public final void gotoCell(int rowNum, int colNum) {
        selectCell(getSelection(), rowNum, colNum);
    }

    public final boolean hasFrozenColumns() {

        return getHasFrozenRanges() && frozenCols != 0;
    }

    public final boolean isEmptyCell(int row, int col, boolean flag) {
        // The flag argument plays no part in the result.
        boolean empty = true;
        CellValue2 value = getCellValue(row, col);
        if (value != null && !value.isEmpty()) {
            // A value holding only a style counts as empty. Any other non-empty value is always
            // filled.
            if (value.isStyleOnly()) {
                if (!value.isStyleOnly()) {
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
        // Matching works on the displayed text, so a number is found by its formatted form.
        CellValue2 wCur = getCellValue(nRow, nColumn);
        boolean bFound;
        // An empty search string matches empty cells only.
        if (searchString.length() == 0) {
            bFound = wCur.isEmpty();
        } else if (wCur.isEmpty()) {
            bFound = false;
        } else {
            // Text cells give their stored string, other cells the text their number format
            // produces.
            String strContent = (wCur.isText()
                    ? wCur.getString(getDocument())
                    : getFormattedValue(nRow, nColumn)).toString();
            // Without match case both sides are upper-cased: "Total" and "tot" become "TOTAL" and
            // "TOT", and match.
            if (!matchCase) {
                searchString = searchString.toUpperCase();
                strContent = strContent.toUpperCase();
            }
            // With matchEntireCell the whole text must be equal; otherwise any occurrence of the
            // search string counts.
            if (matchEntireCell) {
                if (!strContent.equals(searchString)) {
                    return false;
                }
            } else if (strContent.indexOf(searchString) == -1) {
                return false;
            }
            // Cells in hidden rows or hidden columns are never found, even when their text
            // matches.
            Cell rowCI = getCVRowInfo(nRow);
            if (rowCI != null && rowCI.isHidden()) {
                bFound = false;
            } else {
                OutlineRange columnCI = getLineStore().getOutline(nColumn);
                if (columnCI != null && columnCI.isHidden()) {
                    bFound = false;
                } else {
                    // a merged cell is only found at its first cell
                    CellRange cellRange = getCellShapeBounds(nRow, nColumn);
                    // Only the top-left cell of a merged area can be found, so one merge is not
                    // found several times.
                    bFound = nRow == cellRange.startRow && nColumn == cellRange.startCol;
                }
            }
        }
        return bFound;
    }

    /**
     * The text the cell shows, formatted by its number format.
     */
    public final String getFormattedValue(int row, int col) {
        return getCellText(row, col);
    }

    /**
     * The merged area holding the cell, or the cell alone.
     */
    public final CellRange getCellShapeBounds(int row, int col) {
        CellRange merged = mergedCells.getMergeAt(row, col);
        // A single cell that is not merged yields a new one-cell range.
        return merged != null ? merged : new CellRange(row, col, row, col);
    }

    public final void setHasFrozenRanges(boolean frozen) {
        if (frozen) {
            // Bit 0x400 of sv1 marks frozen panes.
            sv1 |= 0x400;
        } else {
            sv1 &= ~0x400;
        }
    }

    public final boolean isShowFormulas() {
        return (sv1 & 2) == 2;
    }

    public final short getCustomRowHeight() {
        return customRowHeight;
    }

    public final void putCustomRowHeight(short height) {
        customRowHeight = height;
    }

    /** Whether the sheet is one of the selected sheets of the workbook. */
    public final boolean isSelected() {
        // Bit 0x20 of sv1 marks a selected sheet.
        return (sv1 & 0x20) == 0x20;
    }

    public final void setSelected(boolean selected) {
        setMultiSheetSelected(selected);
    }

    public final boolean isHidden() {
        return isSheetHidden();
    }

    public final boolean getHasFrozenRanges() {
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
        // Example: frozen bit clear and frozenRows 3 means split; the same counts with the bit set
        // mean frozen.
        return !getHasFrozenRanges() && (frozenCols != 0 || frozenRows != 0);
    }

    public final void setDefaultStyle(short defaultStyle) {
        this.defaultStyle = defaultStyle;
    }

    public final void setCustomRowHeight(short height) {
        customRowHeight = height;
        // Unlike putCustomRowHeight, this setter fires a "cellData" event.
        firePropertyChange("cellData", null, null);
    }

    /**
     * Sets the custom row height when the range covers the whole sheet or reaches its last row or column
     * from its first half.
     */
    public final void applyCustomRowHeight(CellRange range, short height) {
        // The workbook supplies the sheet limits.
        SheetLimits limits = (CVDocument) super.getWorkbook();
        // Example with a maximum column of 255: columns 100..255 qualify, since 100 <= 127 and the
        // range reaches the last column; columns 200..255 do not.
        if (range.coversAll(limits)
                || range.startCol <= limits.getMaxColumn() / 2 && range.endCol == limits.getMaxColumn()
                || range.startRow <= limits.getMaxRow() / 2 && range.endRow == limits.getMaxRow()) {
            customRowHeight = height;
        }
    }

    public final void setFormatRuns(int row, int col, TextRun[] runs) {
        String text;
        // A quote-prefixed text keeps its prefix character in the cell text, so it is dropped
        // before the runs are applied.
        if (getCellValue(row, col).isText() && getCellFormat(row, col).isQuotePrefix()) {
            String raw = getCellText(row, col);
            // A text of one character or less leaves nothing after the prefix; the cell stays
            // unchanged.
            if (raw.length() <= 1) {
                return;
            }
            text = raw.substring(1);
        } else {
            text = getCellText(row, col);
        }
        RichText richText = new RichText(text, runs);
        // The rich text is added to the workbook's named items, and the returned index becomes the
        // cell value while the cell keeps its style.
        setValueAt(row, col, ((CVDocument) super.getWorkbook()).addNamedItem(richText), getCellStyleIndex(row, col));
    }

    public final void setColumnFormat(LineStore format) {
        // Replaces the sheet's whole column store and fires "miscModified".
        lineStore = format;
        firePropertyChange("miscModified", null, null);
    }

    public final void setLeftColumn(int lc) {

        // The change event carries the old and new left column.
        int pcl = this.leftColumn;
        this.leftColumn = lc;
        firePropertyChange("colLeft", Integer.valueOf(pcl), Integer.valueOf(this.leftColumn));
    }

    public final void setFrozenPaneOption(boolean isFrozen, int ff, int ssr) {

        // Only a change of the frozen state acts: the counts, leftColumn and rowTop are then all
        // set, and one "sheetFrozen" event is fired. Calling with the current state leaves the
        // counts untouched.
        if (getHasFrozenRanges() != isFrozen) {
            setHasFrozenRanges(isFrozen);
            frozenCols = ff;
            leftColumn = ff;
            frozenRows = ssr;
            rowTop = ssr;
            firePropertyChange("sheetFrozen", Boolean.valueOf(!isFrozen), Boolean.valueOf(isFrozen));
        }
    }

    public final void setDefaultFlags(byte defaultFlags) {
        this.defaultFlags = defaultFlags;
    }

    public final void setScrollLeftColumn(int column) {
        int previous = scrollLeftColumn;
        scrollLeftColumn = column;
        firePropertyChange("leftCol", Integer.valueOf(previous), Integer.valueOf(scrollLeftColumn));
    }

    /**
     * Sets the column without firing an event.
     */
    public final void initScrollLeftColumn(int column) {
        scrollLeftColumn = column;
    }

    public final void setMarked(boolean marked) {
        // Marking also sets the workbook's hasMarkedSheet; unmarking leaves that flag as it is.
        if (marked) {
            stateFlags |= 0x40;
            ((CVDocument) super.getWorkbook()).hasMarkedSheet = true;
        } else {
            stateFlags &= ~0x40;
        }
    }

    public final void setRowTop(int rt) {
        int prt = rowTop;
        rowTop = rt;
        firePropertyChange("rowTop", Integer.valueOf(prt), Integer.valueOf(rowTop));
    }

    public final void setShowFormulas(boolean showFormulas) {
        // Bit 2 of sv1 changes, and an event fires, only when the value differs from the current
        // one.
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

    public final void setViewFlag4(boolean value) {
        if (value) {
            sv1 |= 4;
        } else {
            sv1 &= ~4;
        }
    }

    public final void setFormatTablesEnabled(boolean enabled) {
        // Enabling creates the row and column format editors when they are missing; disabling only
        // clears the bit and keeps the editors.
        if (enabled) {
            sv1 |= 0x200;
            getOrCreateColumnFormats();
            getOrCreateRowFormats();
        } else {
            sv1 &= ~0x200;
        }
    }

    public final void setPageBreakPreview(boolean pageBreak) {
        // Toggling preview switches which zoom field setZoom and the zoom getters use.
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

    /** Whether the sheet view shows grid lines, row and column headers, zeros and outline symbols (a file's sheetView). */
    private boolean showGridLines = true, showRowColHeaders = true, showZeros = true, showOutlineSymbols = true;

    /**
     * These four view options are plain fields, kept outside sv1.
     */
    public final boolean isShowGridLines() { return showGridLines; }
    public final void setShowGridLines(boolean show) { showGridLines = show; }
    public final boolean isShowRowColHeaders() { return showRowColHeaders; }
    public final void setShowRowColHeaders(boolean show) { showRowColHeaders = show; }
    public final boolean isShowZeros() { return showZeros; }
    public final void setShowZeros(boolean show) { showZeros = show; }
    public final boolean isShowOutlineSymbols() { return showOutlineSymbols; }
    public final void setShowOutlineSymbols(boolean show) { showOutlineSymbols = show; }

    public final void setViewFlag8(boolean value) {
        if (value) {
            sv1 |= 8;
        } else {
            sv1 &= ~8;
        }
    }

    public final void setViewFlag10(boolean value) {
        if (value) {
            sv1 |= 0x10;
        } else {
            sv1 &= ~0x10;
        }
    }

    public final void setScrollTopRow(int row) {
        int previous = scrollTopRow;
        scrollTopRow = row;
        firePropertyChange("topRow", Integer.valueOf(previous), Integer.valueOf(scrollTopRow));
    }

    /**
     * Sets the row without firing an event.
     */
    public final void initScrollTopRow(int row) {
        scrollTopRow = row;
    }

    /**
     * Every call fires "multiSheetSelectionChanged", even when the bit does not change.
     */
    public final void setMultiSheetSelected(boolean selected) {
        if (selected) {
            sv1 |= 0x20;
        } else {
            sv1 &= ~0x20;
        }
        firePropertyChange("multiSheetSelectionChanged", null, null);
    }

    /**
     * Same bit change as setMultiSheetSelected, with no event.
     */
    public final void initMultiSheetSelected(boolean selected) {
        if (selected) {
            sv1 |= 0x20;
        } else {
            sv1 &= ~0x20;
        }
    }

    /**
     * Fires "x" with the old and new frozen column count.
     */
    public final void setFrozenCols(int columns) {
        int previous = frozenCols;
        frozenCols = columns;
        firePropertyChange("x", Integer.valueOf(previous), Integer.valueOf(frozenCols));
    }

    /**
     * Fires "y" with the old and new frozen row count.
     */
    public final void setFrozenRows(int rows) {
        int previous = frozenRows;
        frozenRows = rows;
        firePropertyChange("y", Integer.valueOf(previous), Integer.valueOf(frozenRows));
    }

    public final void setZoom(float zoom) {
        Float previous;
        // In page break preview the preview zoom changes, otherwise the normal zoom; the event's
        // old value comes from the field that changed.
        if (isPageStructurePrinting()) {
            previous = new Float(this.zoomFactor);
            this.zoomFactor = zoom;
        } else {
            previous = new Float(this.zoom);
            this.zoom = zoom;
        }
        firePropertyChange("zoom", previous, new Float(zoom));
    }

    /**
     * Same choice of field as setZoom, with no event.
     */
    public final void initZoom(float zoom) {
        if (isPageStructurePrinting()) {
            this.zoomFactor = zoom;
        } else {
            this.zoom = zoom;
        }
    }

    @Override
    public String toString() {
        return "SheetName=" + name;
    }

    public final boolean isSummaryBelow() {
        return outlineSettings.summaryBelow;
    }

    public final boolean isSummaryRight() {
        return outlineSettings.summaryRight;
    }

    public final void hideRows(int firstRow, int lastRow, boolean hidden) {
        // Row info is created for each row, so empty rows are hidden as well.
        for (int row = firstRow; row <= lastRow; row++) {
            getOrCreateCVRowInfo(row).setHidden(hidden);
        }
        // The row after the span (or before it, with summaries above) may be marked collapsed.
        updateSummaryRow(firstRow, lastRow, hidden);
    }

    /**
     * The flag argument plays no part. Each range of the selection is hidden or shown, the auto
     * filter is told, and one "cellData" event follows.
     */
    public final void setRowsHidden(Selection2 selection, boolean hidden, boolean flag) {
        int count = selection.getRangeCount();
        if (hidden) {
            int rangeCount = selection.getRangeCount();
            for (int i = 0; i < rangeCount; i++) {
                CellRange range = selection.getRange(i);
                // A range covering all rows clears the custom row height and hides only rows that
                // already have row info.
                if (range.coversAllRows((SheetLimits) (CVDocument) super.getWorkbook())) {
                    putCustomRowHeight((short) 0);
                    int row = getFirstRow();
                    int lastRow = getMaxRow();
                    for (; row <= lastRow; row++) {
                        Cell rowInfo = getCVRowInfo(row);
                        if (rowInfo != null) {
                            rowInfo.setHidden(true);
                        }
                    }
                    // Summary rows are updated for every range of the selection each time a
                    // full-height range is met.
                    updateCollapseState(selection, hidden, false);
                } else {
                    int firstRow = range.startRow;
                    // Other ranges go through hideRows, which creates missing row info.
                    hideRows(firstRow, range.endRow, true);
                    // When a hidden span starts at row 0, the scroll top row is reset to 0 with an
                    // event.
                    if (firstRow == 0) {
                        setScrollTopRow(firstRow);
                    }
                }
            }
        } else {
            // Showing needs a usable height: with no custom height, defaultRowHeight becomes the
            // custom height, for example 255.
            short height = getCustomRowHeight();
            if (height == 0) {
                height = defaultRowHeight;
                putCustomRowHeight(height);
            }
            for (int i = 0; i < count; i++) {
                CellRange range = selection.getRange(i);
                // The span is clamped to the sheet's rows; rows without row info are already shown
                // and are skipped.
                int firstRow = Math.max(getFirstRow(), range.startRow);
                int lastRow = Math.min(getMaxRow(), range.endRow);
                for (int row = firstRow; row <= lastRow; row++) {
                    Cell rowInfo = getCVRowInfo(row);
                    if (rowInfo != null) {
                        rowInfo.setHidden(hidden);
                        // A row hidden by a height of 0 gets the chosen height, so it becomes
                        // visible again.
                        if (rowInfo.getHeight() == 0) {
                            rowInfo.setHeight(height);
                        }
                    }
                }
                if (firstRow == 0) {
                    setScrollTopRow(firstRow);
                }
            }
            // Summary rows next to the shown ranges are expanded.
            updateCollapseState(selection, hidden, false);
        }
        AutoFilter filter = dataSource;
        if (filter != null) {
            if (hidden) {
                filter.hideRanges(selection);
            } else {
                filter.showRanges(selection);
            }
        }
        // The selection is stamped with this sheet's index before it travels in the change event.
        selection.sheetIndex = getSheetIndex();
        firePropertyChange("cellData", null, null);
    }

    /**
     * Updates the collapsed state of the summary rows next to the given ranges.
     */
    private void updateCollapseState(Selection2 selection, boolean hidden, boolean neighbourOnly) {
        // Hiding marks summary rows collapsed through updateSummaryRow; showing expands collapsed
        // summary rows.
        for (int i = 0; i < selection.getRangeCount(); i++) {
            CellRange range = selection.getRange(i);
            if (hidden) {
                updateSummaryRow(range.startRow, range.endRow, hidden);
            } else {
                // The layout finds the outline groups next to the range; each group's end or start
                // decides where its summary row lies.
                CoordList groups = layout.findNeighbor(range, true);
                boolean summaryBelow = outlineSettings.summaryBelow;
                if (!neighbourOnly) {
                    for (int j = 0; j < groups.count; j++) {
                        CellCoord group = groups.getCoord(j);
                        // With summaries below, the group's end row is checked; otherwise the row
                        // at its start minus 2.
                        Cell rowInfo = getCVRowInfo(summaryBelow ? group.end : group.start - 2);
                        if (rowInfo != null && rowInfo.isCollapsed()) {
                            rowInfo.setCollapsed(false);
                        }
                    }
                } else {
                    // neighbourOnly checks just the row after the range (summaries below) or the
                    // row before it, clamped at row 0.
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
        // The outline level of the row next to the summary row is compared with the summary row's
        // level; only a deeper row changes the summary's collapsed state.
        int summaryRow;
        if (outlineSettings.summaryBelow) {
            // No summary row can follow the workbook's last row.
            if (lastRow >= ((CVDocument) super.getWorkbook()).getMaxRow()) {
                return;
            }
            summaryRow = lastRow + 1;
        } else {
            // With summaries above, the first row has none before it; the row compared becomes the
            // first row of the span.
            if (firstRow <= 0) {
                return;
            }
            summaryRow = firstRow - 1;
            lastRow = firstRow;
        }
        Cell rowInfo = getCVRowInfo(lastRow);
        Cell summaryInfo = getCVRowInfo(summaryRow);
        // Without row info for the compared row nothing changes; the summary row's info is created
        // only when needed.
        if (rowInfo != null) {
            if (summaryInfo == null) {
                summaryInfo = getOrCreateCVRowInfo(summaryRow);
            }
            // Example: rows 5 to 9 at level 2 and row 10 at level 1, summaries below: hiding 5 to
            // 9 marks row 10 collapsed.
            if (rowInfo.getOutlineLevel() > summaryInfo.getOutlineLevel()) {
                summaryInfo.setCollapsed(collapsed);
            }
        }
    }

    public final RangeResolver getLayout() {
        return layout;
    }

    public final OutlineRangeEditor getRowFormats() {
        return rowFormats;
    }

    public OutlineRangeEditor getOrCreateRowFormats() {
        if (rowFormats == null) {
            // The row editor is built over the sheet's line store; the column editor is built from
            // the sheet alone.
            rowFormats = new OutlineRangeEditor(this, getLineStore());
        }
        return rowFormats;
    }

    public final void clearRowFormats() {
        rowFormats = null;
    }

    public final OutlineRangeEditor getColumnFormats() {
        return columnFormats;
    }

    public final void clearColumnFormats() {
        columnFormats = null;
    }

    public OutlineRangeEditor getOrCreateColumnFormats() {
        if (columnFormats == null) {
            columnFormats = new OutlineRangeEditor(this);
        }
        return columnFormats;
    }

    public final LineStore getColumnFormat() {
        return getLineStore();
    }

    public ActionCallback newRowData() {
        return new ActionCallback();
    }

    public ActionCallback newFlaggedRowData() {
        return new ActionCallback(true);
    }

    public final Cell getCVRowInfo(int row) {
        // The base sheet's rows are cast to this package's Cell, so rows must be built by
        // newCVRowInfo.
        return (Cell) super.getCell(row);
    }

    public final ActionCallback getRowData(int index) {
        return (ActionCallback) super.getBlock(index);
    }

    public final Cell getOrCreateCVRowInfo(int row) {
        return (Cell) super.getOrCreateRow(row);
    }

    /**
     * Same as fireEvent: both forward to fireChange.
     */
    public void firePropertyChange(String name, Object oldValue, Object newValue) {
        fireChange(name, oldValue, newValue);
    }

    public Cell newCVRowInfo(short row, short column, boolean extended) {
        return new Cell(row, column, extended);
    }

    public final PropertyBag getPropertyBag() {
        return propertyBag;
    }

    public final void setHostControlElement(Object element) {
        // Elements of other types are ignored.
        if (element instanceof HostControlInfo) {
            hostControlInfo = (HostControlInfo) element;
        }
    }

    /**
     * Applies a name the file stores for the sheet: "_FilterDatabase" brings back the auto filter
     * on its range. Print_Area and Print_Titles are read from the names when printing.
     */
    public final void applyBuiltInName(DefinedName name, CellRegion region) {
        // A filter is created only once, for a _FilterDatabase name with at least one item; its
        // width is the column count of the first item.
        if ("_FilterDatabase".equals(name.getName()) && dataSource == null
                && region != null && region.getItemCount() > 0) {
            dataSource = new AutoFilter(this, region.getItem(0).getColumnCount());
        }
    }

    /**
     * Undoes {@link #applyBuiltInName} on the name's sheet once the name has gone from the names;
     * a name that only changed keeps what it applied.
     */
    public static void clearBuiltInName(DefinedName name, CellRegion region) {
        // The name's workbook finds the sheet by the name's sheet index; when that sheet does not
        // exist nothing changes.
        CVDocument book = (CVDocument) name.getBook();
        CVSheet sheet = book.getSheet2(name.getSheetIndex());
        // The filter is dropped only when the data model no longer finds the name for that sheet.
        if ("_FilterDatabase".equals(name.getName()) && sheet != null
                && book.getDataModel().findLocalName(name.getName(), name.getSheetIndex()) < 0) {
            sheet.dataSource = null;
        }
    }

    public AutoFilter createDataSource(CellRange r) {

        // Replaces any filter the sheet already had.
        dataSource = new AutoFilter(this, r, false);
        return dataSource;
    }

    /**
     * Every call returns the same codec, re-targeted, so a codec returned earlier changes with
     * each later call.
     */
    public final HeaderFooterCodec getColumnFilter(byte column, boolean clearCriteria) {
        if (this.autoFilter == null) {
            this.autoFilter = new HeaderFooterCodec(this, column);
        }
        this.autoFilter.partIndex = column;
        this.autoFilter.document = this;
        // The part index and document are set before the font is loaded, which may read them.
        this.autoFilter.loadCurrentFont();
        HeaderFooterCodec filter = this.autoFilter;
        // Clearing leaves the style names null; otherwise a fresh default set is taken.
        if (clearCriteria) {
            filter.styleNames = null;
        } else {
            filter.styleNames = HeaderFooterCodec.defaultStyleNames();
        }
        return this.autoFilter;
    }

    public final RangeEntryList getShapeList() {
        return shapeList;
    }

    /** The array formulas of the sheet (the list {@link #getShapeList()} gives). */
    public final RangeEntryList getArrayFormulas() {
        return shapeList;
    }

    public final RangeEntryList getArrayFormulaTable() {
        return shapeList;
    }

    public void sort(int firstKey, boolean firstAscending, int secondKey, boolean secondAscending, int thirdKey,
                     boolean thirdAscending, boolean headerRow, boolean caseSensitive, String[] customOrder,
                     CellRange range) throws NonSortableException, CloneNotSupportedException {
        RangeSorter sorter = new RangeSorter(this, null, headerRow, caseSensitive);
        // A firstKey of -1 adds no sort key.
        if (firstKey != -1) {
            sorter.addSortKey(new SortKey(firstKey, firstAscending));
        }
        sorter.sort(range);
        // After sorting, a "cellContent" event carries a selection of the sorted range on this
        // sheet.
        firePropertyChange("cellContent", null, new Selection2(getSheetIndex(), range));
    }

    public boolean isDateFormatted(int row, int col) {
        short styleIndex = getCellStyleIndex(row, col);
        // The cell's format gives, through its fontIndex field, an entry in the workbook's
        // formatSet; that entry's data is what the default format classifies.
        NamedData format = getDocument().formatSet.getNamedData(getFormatByIndex(styleIndex).fontIndex);
        return NumberFormatter.isDateCategory(getDocument().defaultFormat.getCategory(format.data));
    }

    /** Whether row heights are kept at twice their size (point units). */
    public boolean pointUnits;

    /**
     * The column store of a workbook sheet keeps its sizes and outline flags in a
     * {@link SizeRangeTable}.
     */
    @Override
    public void initLineStore(SheetDocument book) {
        // The column store is a SizeRangeTable whose default font is the first entry of the
        // workbook's style set.
        lineStore = new SizeRangeTable((CVDocument) book, this, (FontDescriptor) book.styleSet.get(0));
    }

    public final SizeRangeTable getCellDataModel() {
        // The cast holds while the line store is the SizeRangeTable that initLineStore created.
        return (SizeRangeTable) getLineStore();
    }

    public final SizeRangeTable getSizeRangeTable() {
        return getCellDataModel();
    }

    public final SizeRangeTable getColumnTable() {
        return getCellDataModel();
    }

    public final boolean usePoints() {
        return pointUnits;
    }

    public final boolean isDoubleScale() {
        return pointUnits;
    }

    public final SheetLimits getSheetLimits() {
        return getLimits();
    }

    public final int getIndex() {
        return getSheetIndex();
    }

    public final short getDefaultRowHeight() {
        return getBaseStyle();
    }

    public final DrawingLayer getShapeContainer() {
        return drawingLayer;
    }

    public final IShape createShape(int shapeType, boolean needId, boolean defaultFormat) {
        // Forwards the shape type and both flags to findShape.
        return findShape(shapeType, needId, defaultFormat);
    }

    public final void fireEvent(String name, Object oldValue, Object newValue) {
        fireChange(name, oldValue, newValue);
    }

    // ---- rows and cells

    public final Cell getCell2(int row) {
        return (Cell) getRow(row);
    }

    public final Cell getOrCreateCell(int row) {
        return (Cell) getOrCreateRow(row);
    }

    public final CellValue2 getCellAt(int row, int col) {
        return getCellValue(row, col);
    }

    public final CellValue2 getCellData(int row, int col) {
        return getCellValue(row, col);
    }

    public final void setCellData(int row, int col, CellValue2 value) {
        setCellValue(row, col, value);
    }

    /** The stored cell, or null when the cell holds nothing. */
    public final AbstractStyleRef peekCell(int row, int col) {
        CellValue2 value = findCell(row, col);
        // Values that are not AbstractStyleRef, such as the empty sentinel, give null.
        return value instanceof AbstractStyleRef ? (AbstractStyleRef) value : null;
    }

    /** Whether a cell, even one holding only a style, is stored at the position. */
    public final boolean hasCellAt(int row, int col) {
        // Compares against the shared empty sentinel by identity, so a cell holding only a style
        // still counts as present.
        return findCell(row, col) != CellRow.EMPTY_CELL;
    }

    public final boolean isCellMissing(int row, int col) {
        return !hasCellAt(row, col);
    }

    public final boolean isCellEmpty(int row, int col) {
        return findCell(row, col).isEmpty();
    }

    public final boolean isCellBlank(int row, int col) {
        return isBlankAt(row, col);
    }

    /** The type code of the cell (0 for an empty cell). */
    public final short getCellType(int row, int col) {
        return findCell(row, col).getXfIndex();
    }

    public final boolean isTextValue(int row, int col) {
        return isTextCell(row, col);
    }

    public final String getTextValue(int row, int col) {
        return getCellText(row, col);
    }

    public final boolean isNumeric(int row, int col) {
        return isNumberCell(row, col);
    }

    public final double getNumber(int row, int col) {
        return getNumberValue(row, col);
    }

    public final double getNumericValue(int row, int col) {
        return getNumberValue(row, col);
    }

    public final boolean isBoolean(int row, int col) {
        return isBooleanCell(row, col);
    }

    public final boolean getBoolean(int row, int col) {
        return getCellBoolean(row, col);
    }

    public final boolean getBooleanValue(int row, int col) {
        return getCellBoolean(row, col);
    }

    public final byte getErrorCode(int row, int col) {
        return getCellByte(row, col);
    }

    public final TextRun[] getTextRuns(int row, int col) {
        return getFormatRuns(row, col);
    }

    /** Whether the range holds no cell. */
    public final boolean isFree(CellRange range) {
        return isRangeEmpty(range);
    }

    public final CellRange getMergedRange(int row, int col) {
        CellRange merge = mergedCells.getMergeAt(row, col);
        return merge != null ? merge : new CellRange(row, col, row, col);
    }

    public final boolean isCellVisible(int row, int col, boolean ignoreSheet) {
        // The ignoreSheet argument plays no part; a cell is visible when neither its row nor its
        // column is hidden.
        return !isRowHidden(row) && !isColumnHidden(col);
    }

    public final boolean isCellHidden(int row, int col) {
        return !isCellVisible(row, col, false);
    }

    public final boolean isColumnHidden(int col) {
        OutlineRange range = getLineStore().getOutline(col);
        return range != null && range.isHidden();
    }

    /** Hides or shows the columns first..last. */
    public final void setColumnsHidden(int first, int last, boolean hidden) {
        LineStore columns = getLineStore();
        // Splitting at first and last + 1 makes outline ranges start and end at the span's edges,
        // so hiding never reaches columns outside it.
        columns.split(first);
        columns.split(last + 1);
        for (int col = first; col <= last; col++) {
            OutlineRange range = columns.getOutline(col);
            // A column with no outline range gets one at the default width before it can be
            // hidden.
            if (range == null) {
                columns.setSize(col, col, columns.defaultColumnWidth);
                range = columns.getOutline(col);
            }
            range.setHidden(hidden);
            // Jumps to the range's last column, so each outline range is handled once. Hiding 3..5
            // inside a range 0..10 splits it into 0..2, 3..5 and 6..10, and the loop stops after
            // 3..5.
            col = range.getLastIndex();
        }
        // One "columnsHidden" event follows the whole span.
        fireChange("columnsHidden", null, null);
    }

    public final boolean isCellProtected(int row, int col) {
        // Needs both a protected sheet and a locked cell format; a null flags object means
        // unprotected.
        return selectionModel != null && selectionModel.isProtected() && getCellFormat(row, col).isLocked();
    }

    /** The first column holding a cell in any row, or 0. */
    public final int getFirstColumn() {
        return getFirstColumnInRows(getFirstRow(), getLastRow());
    }

    public final int getColumnLimit() {
        return getLastColumn();
    }

    public final byte getSheetType() {
        return getBaseKind();
    }

    public final ShapeCollection getShapes() {
        return getShapeCollection();
    }

    /** The last column holding a cell in any row, or -1. */
    public final int getLastColumn() {
        // Returns -1 when no row holds a cell.
        int last = -1;
        for (int row = getFirstRow(); row <= getLastRow(); row++) {
            CellRow cells = getRow(row);
            if (cells != null && cells.getLastUsed() > last) {
                last = cells.getLastUsed();
            }
        }
        return last;
    }

    /** The first column holding a cell in the rows firstRow..lastRow, or 0. */
    public final int getFirstColumnInRows(int firstRow, int lastRow) {
        // Rows with no used column report -1 and are skipped. Rows starting at 4 and 2 give 2;
        // with no cell at all the result is clamped to 0.
        int first = -1;
        for (int row = firstRow; row <= lastRow; row++) {
            CellRow cells = getRow(row);
            if (cells != null && cells.getFirstUsed() != -1 && (first == -1 || cells.getFirstUsed() < first)) {
                first = cells.getFirstUsed();
            }
        }
        return Math.max(first, 0);
    }

    /** The last column holding a cell in the rows firstRow..lastRow, or -1. */
    public final int findColumnLimit(int firstRow, int lastRow) {
        int last = -1;
        for (int row = firstRow; row <= lastRow; row++) {
            CellRow cells = getRow(row);
            if (cells != null && cells.getLastUsed() > last) {
                last = cells.getLastUsed();
            }
        }
        return last;
    }

    /** The last row holding a cell in the columns firstCol..lastCol, or -1. */
    public final int findColumnIndex(int firstCol, int lastCol) {
        // Style-only cells count here; getLastDataRow below skips them.
        return findLastRow(getFirstRow(), firstCol, lastCol, false);
    }

    public final int getLastDataRow(int firstCol, int lastCol) {
        return findLastRow(getFirstRow(), firstCol, lastCol, true);
    }

    /** The first row holding a cell in the columns firstCol..lastCol, or -1. */
    public final int findFirstRow(int firstCol, int lastCol, boolean valuesOnly) {
        // Scans from the sheet's first row down; returns the first row that holdsCell accepts.
        for (int row = getFirstRow(); row <= getLastRow(); row++) {
            if (holdsCell(row, firstCol, lastCol, valuesOnly)) {
                return row;
            }
        }
        return -1;
    }

    /** The last row from fromRow on holding a cell in the columns firstCol..lastCol, or -1. */
    public final int findLastRow(int fromRow, int firstCol, int lastCol, boolean valuesOnly) {
        // Scans upward from the sheet's last row, never below row 0.
        for (int row = getLastRow(); row >= Math.max(fromRow, 0); row--) {
            if (holdsCell(row, firstCol, lastCol, valuesOnly)) {
                return row;
            }
        }
        return -1;
    }

    private boolean holdsCell(int row, int firstCol, int lastCol, boolean valuesOnly) {
        CellRow cells = getRow(row);
        if (cells == null) {
            return false;
        }
        // The column span is narrowed to the row's used columns, so unused columns are not read.
        for (int col = Math.max(firstCol, cells.getFirstUsed()); col <= Math.min(lastCol, cells.getLastUsed()); col++) {
            CellValue2 value = cells.getCell(col);
            // The empty sentinel never counts; with valuesOnly, empty and style-only cells do not
            // count either.
            if (value != CellRow.EMPTY_CELL && (!valuesOnly || !value.isEmpty() && !value.isStyleOnly())) {
                return true;
            }
        }
        return false;
    }

    public final CellIterator2 openIterator(byte kind) {
        return cellIterator(kind);
    }

    public final CellIterator3 iterate(int startRow, int startCol, int endRow, int endCol) {
        return newRangeIterator(startRow, startCol, endRow, endCol);
    }

    public final CellIterator3 iterateCells(int startRow, int startCol, int endRow, int endCol) {
        return newRangeIterator(startRow, startCol, endRow, endCol);
    }

    // ---- formats and styles

    public final CellFormat getFormatAt(int styleIndex) {
        return getFormatByIndex(styleIndex);
    }

    public final CellFormat getStyleFormat(int styleIndex) {
        return getFormatByIndex(styleIndex);
    }

    public final CellFormat getFormatAt(int row, int col) {
        return getCellFormat(row, col);
    }

    public final CellFormat getCellFormatAt(int row, int col) {
        return getCellFormat(row, col);
    }

    public final CellFormat getCellFormatFor(CellValue2 value) {
        return getValueFormat(value);
    }

    public final CellFormat getFormatFor(Cell row) {
        return getRowFormat(row);
    }

    public final short getStyleIndexAt(int row, int col) {
        return getCellStyleIndex(row, col);
    }

    /** Puts a cell that holds only a style. */
    public final void putBlankCell(int row, int col, com.tf.spreadsheet.doc.BlankStyleRef cell) {
        setCellValue(row, col, cell);
    }

    /** Creates the missing rows from startRow to endRow, so their cells can take styles. */
    public final void ensureRows(int startRow, int endRow) {
        // Existing rows are left as they are; only missing rows are created.
        for (int row = startRow; row <= endRow; row++) {
            getOrCreateRow(row);
        }
    }

    public final void prepareRange(int startRow, int endRow) {
        ensureRows(startRow, endRow);
    }

    public final CellFormat getEffectiveFormat(short styleIndex) {
        // Looks the style up in the workbook's style table instead of the sheet's.
        return getDocument().styleTable.getFormat(styleIndex);
    }

    /** The style the cell shows: its own, else its row's or column's. */
    public final short getEffectiveStyleIndex(int row, int col) {
        return getCellStyleIndex(row, col);
    }

    public final void setStyleIndex(int row, int col, short styleIndex) {
        setCellStyle(row, col, styleIndex);
    }

    public final void setCellFormatIndex(int row, int col, short styleIndex) {
        setCellStyle(row, col, styleIndex);
    }

    public final void setCellStyleIndex(int row, int col, short styleIndex) {
        setCellStyle(row, col, styleIndex);
    }

    /** Drops the style-only cell at (row, col), so it shows its row's or column's style again. */
    public final void clearCellStyle(int row, int col) {
        CellRow cells = getRow(row);
        // Only a cell without a value is replaced by the empty marker; a cell holding a value
        // keeps it and its style.
        if (cells != null && cells.getCell(col).isEmpty()) {
            cells.setValue(col, CellRow.EMPTY);
        }
    }

    public final short getDefaultStyleIndex() {
        return getDefaultStyle();
    }

    public final short getCellStyle(Cell row) {
        return getRowFormatIndex(row);
    }

    public final short getStyleOf(OutlineRange range) {
        return getOutlineStyle(range);
    }

    public final short getColumnStyleIndex(int col) {
        return getColumnFormatIndex(col);
    }

    public final CellFormat getColumnStyle(int col) {
        return getColumnCellFormat(col);
    }

    public final FontDescriptor getFontDescriptor(CellFormat format) {
        return getFontOf(format);
    }

    public final FontDescriptor getFontFor(CellFormat format) {
        return getFontOf(format);
    }

    public final int getMaxRowHeight(int firstRow, int lastRow) {
        // Same as getMaxHeight: firstRow is the top row, lastRow the bottom one, with shapes
        // inside the span included.
        return getMaxHeight(firstRow, lastRow);
    }

    public final void sortRange(int firstKey, boolean firstAscending, int secondKey, boolean secondAscending,
                                int thirdKey, boolean thirdAscending, boolean headerRow, boolean caseSensitive,
                                String[] customOrder, CellRange range)
            throws NonSortableException, CloneNotSupportedException {
        // Forwards all arguments to sort unchanged.
        sort(firstKey, firstAscending, secondKey, secondAscending, thirdKey, thirdAscending, headerRow,
                caseSensitive, customOrder, range);
    }

    public final boolean isAutoRecalcEnabled() {
        // Reads the autoRecalc field of the base sheet.
        return autoRecalc;
    }

    public final boolean isAutoCalcDisabled() {
        return !autoRecalc;
    }

    /** Whether the selection is drawn see-through. */
    private boolean transparentSelection;

    /** Whether the sheet's shapes are locked against changes (ToggleShapeLockAction). */
    private boolean shapesLocked;

    /**
     * The lock applies to the sheet's shapes, not to protection of cells.
     */
    public final boolean isLocked() {
        return shapesLocked;
    }

    public final void setLocked(boolean locked) {
        shapesLocked = locked;
    }

    public final boolean isTransparentSelection() {
        return transparentSelection;
    }

    public final void setTransparentSelection(boolean transparent) {
        transparentSelection = transparent;
    }
}
