/*
 * Holds one worksheet of a SheetDocument: cell rows kept in blocks of 128 rows through the
 * inherited SparseBlockList, column outlines in a LineStore, merged ranges, shapes, comments,
 * chart objects and view state such as zoom, scroll position and selection. Reads work out a
 * cell's style from the cell itself, then a formatted row, then the column outline, then the sheet
 * default. Writes go through getOrCreateRow or getRowBlock, so that a row exists before a CellRow
 * setter runs. The sheet listens to its shape list and to each shape's model keys, and it passes
 * those changes to the document as named change events through fireChange. Pixel and twip
 * rectangles become row and column anchors through ShapeBounds, clamped at row 65535 and at the
 * document's last column.
 */
package com.tf.spreadsheet.doc;

import com.tf.base.DebugFlags;
import com.tf.base.TFLog;
import com.tf.cvcalc.doc.BoundsRect;
import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CalcSheetData;
import com.tf.cvcalc.doc.ChartHostContainer;
import com.tf.cvcalc.doc.ChartObjectList;
import com.tf.cvcalc.doc.ChartOptionListener;
import com.tf.cvcalc.doc.CommentInfo2;
import com.tf.cvcalc.doc.CommentList;
import com.tf.cvcalc.doc.PropertySetter;
import com.tf.cvcalc.doc.RangeBounds;
import com.tf.cvcalc.doc.SelectionHandler2;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvcalc.doc.ShapeProvider;
import com.tf.cvcalc.doc.filter.RichTextParser;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.DrawingContext;
import com.tf.drawing.DrawingModelEvent;
import com.tf.drawing.DrawingModelListener;
import com.tf.drawing.Format;
import com.tf.drawing.IShape;
import com.tf.drawing.IShapeContainer;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.ShapeListChangeEvent;
import com.tf.drawing.ShapeListChangeListener;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.ClientTextbox;
import com.tf.drawing.SolverContainer;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLFormatContext;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.CellFormatTable;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.NamedData;
import com.tf.spreadsheet.doc.format.NumberFormatter;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.text.TextRun;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.spreadsheet.filter.FormatMapper;

import java.awt.Color;
import java.awt.Rectangle;

/**
 * This class represents a sheet.
 */
public class Sheet extends SparseBlockList implements DrawingModelListener,
        ShapeContext, ShapeListChangeListener, SheetLimits {

    /**
     * Each new sheet copies this value into baseStyle, which serves as the height of rows that do
     * not exist and of rows created by getOrCreateRow and getRowBlock; because the field is a
     * mutable static, a change reaches only sheets built afterwards.
     */
    public static short defaultWidth = 270;

    /**
     * The default sheet name is this prefix followed by sheetId + 1, as the first constructor
     * builds it.
     */
    public static final String NAME_PREFIX = Resources2
            .getString("ID_OBJECT_SHEET_NAME"); //$NON-NLS-1$

    /**
     * The low four bits are read by getBaseKind and written by setKind; bits 0x30 hold visibility,
     * and isSheetHidden treats 32 or 48 there as hidden.
     */
    public byte flags;

    public String codeName;

    /**
     * Almost every lookup (style table, fonts, maximum row and column, change events, shape ids)
     * goes through this reference, so it must be set by initSheet before any cell or shape call.
     */
    public SheetDocument document;

    /**
     * Supplies column outlines for style resolution and widths for measurement; initLineStore
     * replaces it, seeding it with the document's first font descriptor.
     */
    public LineStore lineStore;

    /**
     * The style index an empty cell gets when neither a formatted row nor a column outline
     * supplies one; cellStyleIndex and getOutlineStyle fall back to it.
     */
    public short defaultStyle;

    /**
     * Passed unchanged to every row created through createRow, obtainRow or obtainRowInRange.
     */
    public boolean layoutFlag;

    public int scrollRow;

    public int scrollCol;

    /**
     * getCellRange looks up merges here only when count is above zero.
     */
    public MergedCells mergedCells;
    /** The palette index of the sheet's tab color; negative for none. */
    public int tabColor = -1;

    public int sheetId;

    /**
     * A ShapeRange that initSheet creates, with this sheet added as its listener so that adds and
     * removals reach shapeListChanged.
     */
    public ShapeCollection shapes;

    /**
     * Stays null until getSelection or setSelection creates or sets it.
     */
    private Selection2 selection;

    public CalcSheetData calcData;

    public boolean controlsRecreate;

    public RangeBounds rangeBounds;

    public ChartObjectList chartObjects;

    public String name = ""; //$NON-NLS-1$

    /**
     * Used as the height of missing rows in getRowStyle and passed as the height argument to
     * createRow; setKey overwrites it.
     */
    public short baseStyle;

    /**
     * Bit mask read by hasFlag2, hasFlag16, hasFlag32 and hasFlag256 and changed by setFlag1024
     * and setRightToLeft; the constructors' 0x029c sets bits 4, 8, 16, 128 and 512, so hasFlag16
     * starts true while hasFlag2, hasFlag32 and hasFlag256 start false.
     */
    public short sheetFlags;

    /** Whether page breaks are placed automatically. */
    public boolean autoPageBreaks = true;

    public FormatRegistry formatRegistry;

    /**
     * A factor of 1 at start; createBounds reads it through getZoom for the start anchor's
     * offsets.
     */
    public float zoom;

    private SolverContainer solver;

    /**
     * Starts at -1 in both constructors.
     */
    public int cachedIndex;

    public CommentList comments;

    public boolean autoRecalc;

    /**
     * The field values set here are repeated in the other constructor; initSheet then creates the
     * per-sheet containers, and the name is built from the id, so sheet id 0 is named NAME_PREFIX
     * + "1".
     */
    public Sheet(SheetDocument document0, int sheetId0) {
        super();
        baseStyle = defaultWidth;
        sheetFlags = 0x029c;
        formatRegistry = new FormatRegistry();
        zoom = 1;
        solver = new SolverContainer();
        cachedIndex = -1;
        comments = new CommentList();
        autoRecalc = true;
        // initLineStore, called from here, reads entry 0 of document0.styleSet, so the document's
        // style set must already hold a font at index 0.
        initSheet(document0, sheetId0);
        name = NAME_PREFIX + (sheetId0 + 1);
    }

    /**
     * Same setup as the other constructor, but the name is taken as given, and null or empty is
     * not replaced.
     */
    public Sheet(SheetDocument document, int sheetId0, String bookShName) {
        super();
        baseStyle = defaultWidth;
        sheetFlags = 0x029c;
        formatRegistry = new FormatRegistry();
        zoom = 1;
        solver = new SolverContainer();
        cachedIndex = -1;
        comments = new CommentList();
        autoRecalc = true;
        initSheet(document, sheetId0);
        name = bookShName;
    }

    /**
     * Binds the sheet to sd and creates a new line store, merged cells, shape range, calc data,
     * range bounds and chart object list, so calling it again on a live sheet drops its existing
     * shapes and merges; sid is not stored.
     */
    public void initSheet(SheetDocument sd, int sid) {
        document = sd;
        initLineStore(sd);

        this.mergedCells = new MergedCells();
        this.shapes = new ShapeRange();
        // Without this registration, shapes added to the range would get no model listeners, and
        // their edits would never become sheet change events.
        shapes.addListener(this);

        calcData = new CalcSheetData();
        rangeBounds = new RangeBounds();
        chartObjects = new ChartObjectList();
    }

    /**
     * Masks the low four bits of flags; since setKind always writes 2 there, a sheet that went
     * through setKind reports 2.
     */
    public final byte getBaseKind() {
        return (byte) (flags & 15);
    }

    /**
     * These type checks read the stored CellValue2 through the inherited getCellValue and ask it
     * directly, with no style lookup.
     */
    public final boolean isDateCell(final int rowIndex, final int colIndex) {
        final CellValue2 _cv = getCellValue(rowIndex, colIndex);
        return _cv.isDate();
    }

    public final boolean isBooleanCell(final int rowIndex, final int colIndex) {
        final CellValue2 _cv = getCellValue(rowIndex, colIndex);
        return _cv.isBoolean();
    }

    public final boolean isNumberCell(final int rowIndex, final int colIndex) {
        final CellValue2 _cv = getCellValue(rowIndex, colIndex);
        return _cv.isNumber();
    }

    /**
     * findCell returns CellRow.EMPTY_CELL for a missing row, so a position in an absent row counts
     * as blank.
     */
    public final boolean isBlankAt(final int rowIndex, final int colIndex) {
        return isBlankCell(findCell(rowIndex, colIndex));
    }

    /**
     * Counts a cell as blank when it is null, empty, or has xf index 0, so a cell whose
     * getXfIndex() is 0 is blank even if it holds data.
     */
    public static boolean isBlankCell(final CellValue2 cv) {
        return cv == null || cv.isEmpty() || cv.getXfIndex() == 0;
    }

    /**
     * Builds an iterator with kind mask 124 over the range and reports true when its first next()
     * finds nothing.
     */
    public final boolean isRangeEmpty(final CellRange range) {
        return !newCellIterator((byte) 124, range.startRow,
                range.startCol, range.endRow, range.endCol)
                .next();
    }

    /**
     * Never hands back null for a missing row; it returns the shared CellRow.EMPTY_CELL instead,
     * and callers must not change that instance.
     */
    public final CellValue2 findCell(final int rowIndex, final int colIndex) {
        final CellRow row = getRow(rowIndex);
        return row == null ? CellRow.EMPTY_CELL : row.getCell(colIndex);
    }

    /**
     * Builds plain text from the cell's chars, dropping each 0xFFFF marker with the characters
     * that follow it. Example: chars A, 0xFFFF, 'c', x, y, B give "AB", because 'c' makes the loop
     * skip two more characters. After '_' or '*' one more character is skipped, and after any
     * other character only the marker and that character are dropped.
     */
    public final String getCellText(final int rowIndex, final int colIndex) {
        String _rs = ""; //$NON-NLS-1$
        final char[] chars = getCellChars(rowIndex, colIndex);
        if (chars == null) {
            // A missing row yields an empty array from getCellChars rather than null, so that case
            // also ends as "" through the loop.
            return _rs;
        }

        final StringBuffer _sb = new StringBuffer();
        char c = 0;
        for (int _i = 0; _i < chars.length; _i++) {
            c = chars[_i];
            if (c == 0xFFFF) {
                // skip the marker and the characters that belong to it
                c = chars[++_i];
                if (c == '_') {
                    _i++;
                } else if (c == 'c') {
                    _i++;
                    _i++;
                } else if (c == '*') {
                    _i++;
                }
                continue;
            }
            _sb.append(c);
        }
        _rs = _sb.toString();
        return _rs;
    }

    /**
     * Returns an empty array, not null, when the row does not exist; otherwise the row builds the
     * chars with the document as context.
     */
    public final char[] getCellChars(int rowIndex, final int colIndex) {
        final CellRow row = getRow(rowIndex);
        if (row == null) {
            return new char[] {};
        }
        return row.getChars(getDocument(), colIndex);
    }

    public SheetDocument getDocument() {
        return document;
    }

    /**
     * getBook and getWorkbook return the same document reference as getDocument.
     */
    public SheetDocument getBook() {
        return document;
    }

    public SheetDocument getWorkbook() {
        return document;
    }

    /**
     * The row and column limits of the sheet.
     */
    public final SheetLimits getLimits() {
        // The sheet itself implements SheetLimits, and its getMaxRow and getMaxColumn pass the
        // question on to the document.
        return this;
    }

    /**
     * Resolves the effective style index, with its row, outline and default fallbacks, and then
     * looks the format up in the document's style table.
     */
    public final CellFormat getCellFormat(final int rowIndex,
            final int colIndex) {
        final int styleIndex = getCellStyleIndex(rowIndex, colIndex);
        return getFormatByIndex(styleIndex);
    }

    /**
     * For a missing row the column outline decides, and when there is no outline the result is 0,
     * not defaultStyle; for an existing row resolveStyle applies the full fallback order.
     */
    public final short getCellStyleIndex(final int rowIndex, final int colIndex) {
        final CellRow row = getRow(rowIndex);
        short style = 0;
        if (row == null) {
            final OutlineRange outside = getLineStore().getOutline(colIndex);
            style = (outside == null) ? 0 : getOutlineStyle(outside);
        } else {
            style = resolveStyle(rowIndex, colIndex, row, row.getCell(colIndex));
        }
        return style;
    }

    public final short resolveStyle(final int rowIndex, final int colIndex,
            final CellRow row, final CellValue2 cv) {
        final OutlineRange outside = getLineStore().getOutline(colIndex);
        return resolveStyle(row, outside, cv);
    }

    /**
     * Precedence: a non-empty cell keeps its own style; an empty cell in a formatted row takes the
     * row's style; any other empty cell takes the outline's style, or defaultStyle when outside is
     * null. Example: an empty cell in an unformatted row under an outline with style 7 resolves to
     * 7.
     */
    public final short resolveStyle(final CellRow row,
            final OutlineRange outside, final CellValue2 cv) {
        short style = 0;
        if (cv.isEmpty()) {
            if ((row != null) && row.isFormatted()) {
                style = (row == null) ? defaultStyle : row.getStyleIndex();
            } else {
                style = getOutlineStyle(outside);
            }
        } else {
            style = cellStyleIndex(cv);
        }
        return style;
    }

    /** The format of the style index. */
    public final CellFormat getCellFormat(final short styleIndex) {
        return getFormatByIndex(styleIndex);
    }

    /**
     * Casts the entry at index from the document's styleTable; what happens for an index past the
     * table's end depends on CellFormatTable.get.
     */
    public final CellFormat getFormatByIndex(final int index) {
        final CellFormatTable cellFormatTable = getDocument().styleTable;
        final CellFormat format = (CellFormat) cellFormatTable.get(index);
        return format;
    }

    public LineStore getLineStore() {
        return lineStore;
    }

    /**
     * A null outline means the column has no outline style, so defaultStyle applies.
     */
    public final short getOutlineStyle(final OutlineRange outside) {
        return (outside == null) ? defaultStyle : outside.getStyleIndex();
    }

    public final short getDefaultStyle() {
        return defaultStyle;
    }

    /**
     * Null and empty cells both fall back to defaultStyle, so the result is never taken from an
     * empty cell's own field.
     */
    public final short cellStyleIndex(final CellValue2 cv) {
        if ((cv == null) || cv.isEmpty()) {
            return defaultStyle;
        }
        return cv.getStyleIndex();
    }

    public final short getStyleIndex(final int rowIndex, final int colIndex) {
        return getCellStyleIndex(rowIndex, colIndex);
    }

    public final Object getValueAt(final int rowIndex, final int colIndex) {
        return getCellObject(rowIndex, colIndex);
    }

    public final boolean isBlank(final int rowIndex, final int colIndex) {
        return isBlankAt(rowIndex, colIndex);
    }

    /**
     * The CellValue2 turns itself into an object with the document as context, which it needs for
     * values the cell does not hold itself.
     */
    public final Object getCellObject(final int rowIndex, final int colIndex) {
        final CellValue2 cv = getCellValue(rowIndex, colIndex);
        return cv.getValue(getDocument());
    }

    /**
     * Reads only the style stored in the row for that column, with no outline or default fallback,
     * and gives 0 for a missing row.
     */
    public final short getStoredStyle(final int rowIndex, final int colIndex) {
        final CellRow row = getRow(rowIndex);
        return (row == null) ? 0 : row.getCellStyle(colIndex);
    }

    /**
     * Searches the document's sheets from last to first by identity and returns -1 when this sheet
     * is not among them; each call is a linear scan, and setBlobAt and setNamedBlobAt run it on
     * every write.
     */
    public final int getSheetIndex() {
        for (int i = document.getSheetCount() - 1; i >= 0; i--) {
            if (document.getSheet(i) == this) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Covers rows from getFirstRow to getLastRow and columns 0 through the document's maximum
     * column.
     */
    public final CellIterator2 cellIterator(final byte kind) {
        return new CellIterator2(this, kind, getFirstRow(), (short) 0,
                getLastRow(), document.getMaxColumn());
    }

    public final CellIterator2 allCells(final byte kind) {
        return cellIterator(kind);
    }

    /** The cells of the kinds the mask selects in the given range. */
    public final CellIterator2 cellIterator(final byte kind, final int startRow,
            final short startCol, final int endRow, final short endCol) {
        return new CellIterator2(this, kind, startRow, startCol, endRow, endCol);
    }

    public final CellIterator2 cells(final byte kind, final int startRow,
            final short startCol, final int endRow, final short endCol) {
        return cellIterator(kind, startRow, startCol, endRow, endCol);
    }

    public final CellIterator2 createIterator(final byte kind, final int startRow,
            final short startCol, final int endRow, final short endCol) {
        return cellIterator(kind, startRow, startCol, endRow, endCol);
    }

    /** Starts the iterator over on another range. */
    public static void resetIterator(final CellIterator2 iterator, final byte kind,
            final int startRow, final short startCol, final int endRow, final short endCol) {
        iterator.init(kind, startRow, startCol, endRow, endCol);
    }

    /** The number of rows up to the last one in use. */
    public final int getRowCount() {
        return getLastRow() + 1;
    }

    /**
     * The null check guards the cell; the empty check separates a real value from the shared empty
     * cell that findCell returns for absent rows.
     */
    public final boolean containsCell(final int row, final int col) {
        final CellValue2 cv = findCell(row, col);
        return cv != null && !cv.isEmpty();
    }

    public final boolean hasValue(final int row, final int col) {
        // Only numeric cells count as having a value here; text, boolean and error cells give
        // false.
        return isNumericCell(row, col);
    }

    public final boolean isNumericCell(final int row, final int col) {
        final CellValue2 cv = findCell(row, col);
        return cv != null && cv.isNumber();
    }

    /** Whether the position lies outside the sheet. */
    public final boolean isInvalidCell(final int row, final short col) {
        return row < 0 || col < 0 || row > getMaxRow() || col > document.getMaxColumn();
    }

    /**
     * Walks the given row's cells across columns 0 through the document's maximum column, with
     * kind mask 126 passed to the CellIterator.
     */
    public final CellIterator rowCellIterator(final CellRow row,
            final byte kind) {
        return new CellIterator(row, (byte) 126, (short) 0,
                document.getMaxColumn());
    }

    public final CellIterator3 rowIterator() {
        return new CellIterator3(this, getFirstRow(), (short) 0, getLastRow(),
                document.getMaxColumn());
    }

    /**
     * Casts entry 0 of the document's styleSet to FontDescriptor and hands it to the new LineStore
     * as its font.
     */
    public void initLineStore(final SheetDocument document) {
        lineStore = new LineStore(document, this,
                (FontDescriptor) document.styleSet.get(0));
    }

    /**
     * Blank cells, including those with xf index 0, give 0; only a non-blank cell is asked for its
     * number.
     */
    public final double getNumberValue(final int rowIndex, final int colIndex) {
        double d = 0;
        if (!isBlankAt(rowIndex, colIndex)) {
            final CellValue2 tempCell = getCellValue(rowIndex, colIndex);
            return tempCell.getNumber();
        }
        return d;
    }

    /**
     * Returns the row at the given index, creating its block and the row
     * when they do not exist yet.
     */
    public CellRow getRowBlock(int rowIndex) {
        if (rowIndex < 0) {
            rowIndex = 0;
        }
        final short blockNum = (short) (rowIndex / 128);

        if (blocks != null) {
            // The block lies before the first stored block, so after ensureCapacity the stored
            // start index moves down to blockNum.
            if ((blockNum - firstBlockIndex) < 0) {
                ensureCapacity(blockNum);
                firstBlockIndex = blockNum;
            } else if ((blockNum - firstBlockIndex) >= blocks.length) {
                // An empty array that still starts at block 0 takes blockNum as its start, so the
                // array need not begin at block 0.
                if ((firstBlockIndex == 0) && (blocks.length == 0)) {
                    firstBlockIndex = blockNum;
                }
                ensureCapacity(blockNum);
            }
        } else {
            ensureCapacity(blockNum);
        }

        // The slot index blockNum - firstBlockIndex is only valid because the steps above leave
        // the array covering blockNum.
        if (blocks[blockNum - firstBlockIndex] == null) {
            blocks[blockNum - firstBlockIndex] = newBlock();
        }
        final int blockStart = blockNum * 128;

        final CellRow row = blocks[blockNum - firstBlockIndex].obtainRow(
                rowIndex - blockStart, baseStyle, layoutFlag);

        return row;
    }

    /**
     * Returns the row at the given index for the column range start..end,
     * creating its block and the row when they do not exist yet.
     */
    public CellRow getRowBlock(int rowIndex, final int start, final int end) {
        if (rowIndex < 0) {
            rowIndex = 0;
        }

        final short blockNum = (short) (rowIndex / 128);

        if (blocks != null) {
            if ((blockNum - firstBlockIndex) < 0) {
                ensureCapacity(blockNum);
                firstBlockIndex = blockNum;
            } else if ((blockNum - firstBlockIndex) >= blocks.length) {
                if ((firstBlockIndex == 0) && (blocks.length == 0)) {
                    firstBlockIndex = blockNum;
                }
                ensureCapacity(blockNum);
            }
        } else {
            ensureCapacity(blockNum);
        }

        if (blocks[blockNum - firstBlockIndex] == null) {
            blocks[blockNum - firstBlockIndex] = newBlock();
        }
        final int blockStart = blockNum * 128;
        return blocks[blockNum - firstBlockIndex].obtainRowInRange(
                rowIndex - blockStart, baseStyle, layoutFlag, start, end);
    }

    /**
     * Passes true to setStyleIn, so the style is written straight into the row, which is created
     * if missing, bypassing the outline logic of applyCellStyle.
     */
    public final void setStyleAt(final int rowIndex, final int colIndex,
            final short offset, final boolean copy) {
        setStyleIn(getRow(rowIndex), rowIndex, colIndex, offset, true);
    }

    /**
     * With copy set, the style goes directly into the row, created through getOrCreateRow when row
     * is null; without it applyCellStyle decides whether the write is needed and where it goes.
     */
    public final void setStyleIn(final CellRow row, final int rowIndex,
            final int colIndex, final short offset, final boolean copy) {
        if (copy) {
            if (row != null) {
                row.setStyle(document, colIndex, offset);
            } else {
                final CellRow r = getOrCreateRow(rowIndex);
                r.setStyle(document, colIndex, offset);
            }
        } else {
            applyCellStyle(row, rowIndex, colIndex, offset);
        }
    }

    public final void setCellStyle(final int rowIndex, final int colIndex,
            final short _newStyleId) {
        applyCellStyle(getRow(rowIndex), rowIndex, colIndex, _newStyleId);
    }

    /**
     * Writes the style only where it changes the resolved result. A formatted row, or a non-empty
     * cell, takes the style directly. For an empty cell under a column outline nothing is written
     * when the outline already has the style, because the cell inherits it. With no outline, the
     * write is skipped only when both the resolved style and defaultStyle equal the new one.
     */
    private void applyCellStyle(final CellRow pOrigRow, final int rowIndex,
            final int colIndex, final short newStyleId) {
        if ((pOrigRow != null) && (pOrigRow.isFormatted())) {
            pOrigRow.setStyle(getDocument(), colIndex, newStyleId);
        } else if (pOrigRow == null || pOrigRow.getCell(colIndex).isEmpty()) {
            final OutlineRange outside = lineStore.getOutline(colIndex);
            if (outside != null) {
                if (outside.getStyleIndex() != newStyleId) {
                    // getRowBlock creates the row and its block when missing, since an empty cell
                    // in an absent row still needs a row to hold its style.
                    final CellRow row = getRowBlock(rowIndex);
                    if (row.getStyleIndex() == newStyleId) {
                        // When the row's own style already equals the new id, the format is cloned
                        // and findOrAddIndex, given the clone and the row's style index, supplies
                        // the index that is written to the cell in place of newStyleId.
                        final CellFormatTable cellFormatTable = getDocument().styleTable;
                        final CellFormat cellFormat = (CellFormat) cellFormatTable
                                .get(newStyleId).clone();
                        final short newId = (short) cellFormatTable
                                .findOrAddIndex(cellFormat, row.getStyleIndex());
                        row.setStyle(getDocument(), colIndex, newId);
                    } else {
                        row.setStyle(getDocument(), colIndex, newStyleId);
                    }
                }
            } else {
                // apply style to the cell if a style of the cell is different
                // from the new style.
                if (getCellStyleIndex(rowIndex, colIndex) != newStyleId
                        || defaultStyle != newStyleId) {
                    getOrCreateRow(rowIndex).setStyle(getDocument(), colIndex,
                            newStyleId);
                }
            }
        } else {
            // Apply a style to the "STRING or NUMBER or ... CellValue "
            pOrigRow.setStyle(getDocument(), colIndex, newStyleId);
        }
    }

    /*
     * Same as applyCellStyle, with the outline range supplied by the caller.
     */
    public final void applyRowStyle(final CellRow pOrigRow,
            final OutlineRange outside, final int rowIndex, final int column,
            final short newStyleId) {
        if ((pOrigRow != null) && (pOrigRow.isFormatted())) {
            pOrigRow.setStyle(document, column, newStyleId);
        } else if (pOrigRow == null || pOrigRow.getCell(column).isEmpty()) {
            if (outside != null) {
                if (outside.getStyleIndex() != newStyleId) {
                    final CellRow row = getRowBlock(rowIndex);
                    if (row.getStyleIndex() == newStyleId) {
                        final CellFormatTable cellFormatTable = document.styleTable;
                        final CellFormat cellFormat = (CellFormat) cellFormatTable
                                .get(newStyleId).clone();
                        final short newId = (short) cellFormatTable
                                .findOrAddIndex(cellFormat, row.getStyleIndex());
                        row.setStyle(document, column, newId);
                    } else {
                        row.setStyle(document, column, newStyleId);
                    }
                }
            } else {
                // apply style to the cell if a style of the cell is different
                // from the new style.
                if (getCellStyleIndex(rowIndex, column) != newStyleId
                        || defaultStyle != newStyleId) {
                    getOrCreateRow(rowIndex).setStyle(document, column, newStyleId);
                }
            }
        } else {
            // Apply a style to the "STRING or NUMBER or ... CellValue "
            pOrigRow.setStyle(document, column, newStyleId);
        }
    }

    /**
     * Returns -1 when the sheet has no rows. For a span covering columns 0 through the maximum
     * column, it returns the last row unless the start row lies beyond it. Otherwise it scans
     * blocks from the last one back to the block holding the start row and returns the first
     * non-negative result of findPrevious. The forward argument is not passed on.
     */
    public final int findPreviousIndex(final int row, final int col,
            final int range, final boolean forward) {
        int prev = getLastRow();
        if (prev != -1) {
            // The search start is the smaller of the requested row and the first stored row.
            // Example: row 300 with the first row at 10 gives start 10 and startBlock 0.
            final int start = Math.min(getFirstRow(), row);

            if (col == 0 && range == document.getMaxColumn()) {
                if (start > prev) {
                    prev = -1;
                }
            } else {
                final short startBlock = (short) (start / 128);
                for (int blockInd = blocks.length - 1; (blockInd >= 0)
                        && ((firstBlockIndex + blockInd) >= startBlock); blockInd--) {
                    if (blocks[blockInd] == null) {
                        continue;
                    }

                    // Each block is given its absolute first row, (firstBlockIndex + blockInd) *
                    // 128, so that it can report absolute indexes.
                    final int startRow = (firstBlockIndex + blockInd) * 128;
                    prev = blocks[blockInd]
                            .findPrevious(startRow, col, range, true);
                    if (prev >= 0) {
                        return prev;
                    }
                }
                prev = -1;
            }
        }
        return prev;
    }

    /**
     * Each setter below creates the row when it is missing and then passes the document to the
     * CellRow setter along with the value and format.
     */
    public final void setRichTextAt(final int rowIndex, final int colIndex,
            final RichText richText, final short format) {
        getOrCreateRow(rowIndex).setRichText(getDocument(), colIndex, richText, format);
    }

    public final void setValueAt(final int rowIndex, final int colIndex,
            final int offset, final short len) {
        setValueIn(getOrCreateRow(rowIndex), colIndex, offset, len);
    }

    public final void setValueIn(final CellRow row, final int colIndex,
            final int offset, final short len) {
        row.setValue(getDocument(), colIndex, offset, len);
    }

    public final void setBooleanAt(final int rowIndex, final int colIndex,
            final boolean b, final short format) {
        setBooleanIn(getOrCreateRow(rowIndex), colIndex, b, format);
    }

    public final void setBooleanIn(final CellRow row, final int colIndex,
            final boolean b, final short format) {
        row.setBoolean(getDocument(), colIndex, b, format);
    }

    public final void setByteAt(final int rowIndex, final int colIndex,
            final byte errorID, final short format) {
        setByteIn(getOrCreateRow(rowIndex), colIndex, errorID, format);
    }

    public final void setByteIn(final CellRow row, final int colIndex,
            final byte errorID, final short format) {
        row.setError(getDocument(), colIndex, errorID, format);
    }

    /**
     * Stores formula bytes with the sheet's position in the document, found by a linear scan; if
     * the sheet is not in the document that position is -1.
     */
    public final void setBlobAt(final int row, final int col, final byte[] blob,
            final long href, final byte id, final short len) {
        getOrCreateRow(row).putFormula(getDocument(), getSheetIndex(), row, col,
                blob, href, id, len);
    }

    public final void setNamedBlobAt(final int row, final int col,
            final byte[] blob, final String href, final byte id,
            final short len) {
        getOrCreateRow(row).putFormulaString(getDocument(), getSheetIndex(), row,
                col, blob, href, id, len);
    }

    public final void setDoubleAt(final int rowIndex, final int colIndex,
            final double value, final short offset) {
        setDoubleIn(getOrCreateRow(rowIndex), colIndex, value, offset);
    }

    public final void setDoubleIn(final CellRow row, final int colIndex,
            final double value, final short offset) {
        row.setDouble(getDocument(), colIndex, value, offset);
    }

    /**
     * Passes false as the last argument to setDoubleExact, whatever alwaysDouble0 holds.
     */
    public final void setDoubleAtExact(final int rowIndex, final int colIndex,
            final double value, final short offset,
            final boolean alwaysDouble0) {
        getOrCreateRow(rowIndex).setDoubleExact(getDocument(), colIndex, value,
                offset, false);
    }

    /**
     * Stores the given CellValue2 object itself in the row, so later changes to that object
     * through this sheet are seen by the caller's reference too.
     */
    public final void setCellValue(final int rowIndex, final int colIndex,
            final CellValue2 cv) {
        getOrCreateRow(rowIndex).setCell(colIndex, cv);
    }

    public final CellValue2 getCell(final int rowIndex, final int colIndex) {
        return getCellValue(rowIndex, colIndex);
    }

    public final void setCell(final int rowIndex, final int colIndex, final CellValue2 cv) {
        setCellValue(rowIndex, colIndex, cv);
    }

    public final void setCellValue(final int rowIndex, final int colIndex,
            final CellValue2 cv, final short style) {
        // The style is written into the caller's object before it is stored, so the caller's
        // CellValue2 changes as well.
        cv.setStyleIndex(style);
        setCellValue(rowIndex, colIndex, cv);
    }

    /**
     * Creates a row of height baseStyle with style 0 when none exists, then reads it back with
     * getRow, so the caller gets the instance the block list actually holds.
     */
    public final CellRow getOrCreateRow(final int rowIndex) {
        CellRow row = getRow(rowIndex);
        if (row == null) {
            setRow(rowIndex, createRow(baseStyle, (short) 0, layoutFlag));
            row = getRow(rowIndex);
        }
        return row;
    }

    /**
     * The new row always gets style 0x0, whatever styleIndexXF holds; the method is not final, so
     * a subclass can build a different row type here.
     */
    public CellRow createRow(final short pHeight,
            final short styleIndexXF, final boolean layout) {
        final CellRow _nr = new CellRow(pHeight, (short) 0x0, layout);
        return _nr;
    }

    public final short getBaseStyle() {
        return baseStyle;
    }

    public final boolean isRowHidden(final int row) {
        final CellRow outside = getRow(row);
        return (outside == null) ? false : outside.isHidden();
    }

    /**
     * Reports the same hidden flag of the row as isRowHidden, and false for a missing row.
     */
    public final boolean isCustom(final int rowIndex) {
        final CellRow row = getRow(rowIndex);
        return row == null ? false : row.isHidden();
    }

    public final boolean isTextCell(final int rowIndex, final int colIndex) {
        final CellValue2 cv = getCellValue(rowIndex, colIndex);
        return cv.isText();
    }

    public final String getDisplayText(final int rowIndex, final int colIndex) {
        final CellValue2 cv = getCellValue(rowIndex, colIndex);
        return cv.getDisplayText(document);
    }

    /**
     * Always asks for the formatted string with true, whatever dispText holds.
     */
    public final String getFormattedText(final int rowIndex,
            final int colIndex, final boolean dispText) {
        final CellValue2 cv = getCellValue(rowIndex, colIndex);
        return cv.getFormattedString(document, true);
    }

    /**
     * A blank cell gives -1 rather than asking the CellValue2, which also covers cells with xf
     * index 0.
     */
    public final byte getCellByte(final int rowIndex, final int colIndex) {
        byte _rs = -1;
        if (!isBlankAt(rowIndex, colIndex)) {
            final CellValue2 cv = getCellValue(rowIndex, colIndex);
            _rs = cv.getByte();
        }
        return _rs;
    }

    /**
     * Blank cells, including those with xf index 0, give false.
     */
    public final boolean getCellBoolean(final int rowIndex, final int colIndex) {
        boolean _rs = false;
        if (!isBlankAt(rowIndex, colIndex)) {
            final CellValue2 cv = getCellValue(rowIndex, colIndex);
            _rs = cv.getBoolean();
        }
        return _rs;
    }

    /**
     * An absent row gives an empty string; otherwise the row builds the raw text with this sheet
     * as context.
     */
    public final String getRawCellText(final int rowIndex, final int colIndex) {
        final CellRow row = getRow(rowIndex);
        if (row == null) {
            return ""; //$NON-NLS-1$
        }
        return row.getRawText(this, colIndex);
    }

    public final boolean isFormulaCell(final int rowIndex, final int colIndex) {
        final CellValue2 _cv = getCellValue(rowIndex, colIndex);
        return _cv.isFormula();
    }

    public final boolean isEmptyCell(final int rowIndex, final int colIndex) {
        final CellValue2 _cv = getCellValue(rowIndex, colIndex);
        return _cv.isEmpty();
    }

    public final int findFirstCell(final int row, final int col) {
        return findCellIndex(row, col, true);
    }

    /**
     * Scans blocks in ascending order and returns the first non-negative findNext result, giving
     * each block its absolute first row. It returns 0 both when there are no blocks and when
     * nothing matches, so 0 is ambiguous between a hit at index 0 and no hit.
     */
    public final int findCellIndex(final int row, final int col,
            final boolean forward) {
        if (this.getBlockEnd() == -1) {
            return 0;
        }
        for (int blockInd = 0; blockInd < blocks.length; blockInd++) {
            if (blocks[blockInd] == null) {
                continue;
            }
            final int startRow = (firstBlockIndex + blockInd) * 128;
            final int ret = blocks[blockInd]
                    .findNext(startRow, row, col, true);
            if (ret >= 0) {
                return ret;
            }
        }
        return 0;
    }

    public final void setName(final String name) {
        setSheetName(name);
    }

    /**
     * Fires "sheetName" with null old and new values, so listeners must read the new name back
     * from the sheet.
     */
    public final void setSheetName(final String name) {
        this.name = name;
        fireChange("sheetName", null, null); //$NON-NLS-1$
    }

    /**
     * Every sheet event goes out through the document with this sheet as the source; oldValue and
     * newValue keep that order in fireChangeEvent.
     */
    public void fireChange(final String what, final Object oldValue,
            final Object newValue) {
        getDocument().fireChangeEvent(this, what, oldValue, newValue);
    }

    public final short getMaxStyle() {
        return findMaxStyle(0, document.getMaxRow());
    }

    /**
     * @param startRow
     *            First row to consider
     * @param endRow
     *            Last row to consider
     */
    public final short findMaxStyle(final int startRow, final int endRow) {
        int maxStyle = document.getMaxColumn();
        final int firstRow = getFirstRow();
        final int lastRow = Math.min(endRow, getLastRow());

        for (int rowNb = Math.max(startRow, firstRow); rowNb <= lastRow; rowNb++) {

            final CellRow row = getRow(rowNb);

            if (row != null) {
                final short rowStyle = row.getFirstColumn();
                maxStyle = (maxStyle <= rowStyle) ? maxStyle : rowStyle;
            }
        }
        maxStyle = Math.min(maxStyle, Math.max(maxStyle, getLineStore().getMinColumn()));
        return (short) maxStyle;
    }

    public final short getMaxHeight() {
        return findMaxHeight(0, document.getMaxRow());
    }

    /**
     * @param startRow
     *            First row to consider
     * @param endRow
     *            Last row to consider
     */
    public final short findMaxHeight(final int startRow, final int endRow) {
        int maxHeight = getLineStore().getMaxColumn();

        final CellIterator3 rowIter = newRangeIterator(startRow, 0, endRow,
                document.getMaxColumn());
        CellRow row = null;

        while (rowIter.hasNext()) {
            // The iterator exposes its current row through the row field once hasNext() has
            // advanced it, so the field is read only after hasNext returns true.
            row = rowIter.row;
            if (row.getLastColumn() > maxHeight) {
                maxHeight = row.getLastColumn();
            }
        }
        return (short) maxHeight;
    }

    /**
     * finds an 'effective' used row
     *
     */
    public final int getMaxUsedRow() {
        int used = 0;
        if (blocks != null) {
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] != null) {
                    final int lastRow = blocks[i].getLastUsedRow((firstBlockIndex + i) * 128);
                    if (lastRow > used) {
                        used = lastRow;
                    }
                }
            }
        }

        final int len = shapes.size();
        for (int i = 0; i < len; i++) {
            // The bounds are cast to ShapeBounds so that anchor.endRow can be read; shapes with
            // null bounds are skipped.
            final ShapeBounds bounds = (ShapeBounds) shapes.get(i).getBounds();
            if (isShapeVisible(shapes.get(i)) == true && bounds != null) {
                used = Math.max(used, bounds.anchor.endRow);
            }
        }
        return used;
    }

    /**
     * Returns false only for a shape that carries COMMENT_INFO and is hidden; any shape without
     * comment info counts as visible even when hidden, so hidden drawings still extend
     * getMaxUsedRow.
     */
    public static boolean isShapeVisible(final IShape shape) {
        final CommentInfo2 info = (CommentInfo2) shape.get(IShape.COMMENT_INFO);
        final boolean visibleFlag = (info != null) ? true : false;

        if (visibleFlag && shape.isHidden()) {
            return false;
        }
        return true;
    }

    /**
     * @return scrollCol
     */
    public final int getScrollCol() {
        return scrollCol;
    }

    /**
     * @return scrollRow
     */
    public final int getScrollRow() {
        return scrollRow;
    }

    public final boolean hasFlag16() {
        return (sheetFlags & 16) == 16;
    }

    public final boolean hasFlag32() {
        return (sheetFlags & 32) == 32;
    }

    /**
     * Looks for a merge only when the sheet has merges and the cell's format is justified. It
     * returns a copy of the merge, so callers may change it freely, and otherwise a single-cell
     * range. Example: cell (2,3) with no merge gives the range (2,3)-(2,3).
     */
    public final CellRange getCellRange(final int row, final int col) {
        CellRange _mr = null;
        if ((mergedCells.count > 0) && getCellFormat(row, col).isJustified()) {
            _mr = mergedCells.getMergeAt(row, col);
        }
        return (_mr == null) ? new CellRange(row, col, row, col) : _mr.copy();
    }

    public float getZoom() {
        return zoom;
    }

    public final void setKind(final byte kind) {
        // the kind bits are always set to 2, the argument is not used
        flags = (byte) (flags & ~0xf | 2);
    }

    /**
     * Returns only bits 0x30, so the result is 0, 16, 32 or 48; isSheetHidden treats 32 and 48 as
     * hidden.
     */
    public final byte getVisibilityBits() {
        return (byte) (flags & 0x30);
    }

    public final byte getVisibility() {
        return getVisibilityBits();
    }

    /**
     * Returns the selection of the sheet.
     * 
     * @return the selection of the sheet.
     */
    public final Selection2 getSelection() {
        // Created on first use as a Selection2 at (0,0), with its coordinate context taken from
        // this sheet, so this getter never returns null.
        if (selection == null) {
            selection = new Selection2(0, 0);
            selection.context = CoordinateUtil.getContext(this);
        }
        return selection;
    }

    /**
     * Sets the selection of the sheet and fires a selection change.
     */
    public final void setSelection(final Selection2 sel) {
        // A snapshot of the current selection is taken only when the new one is non-null; setting
        // null clears the field and fires with a null old value.
        Selection2 old = null;
        if (sel != null) {
            if (selection == null) {
                selection = new Selection2(0, 0);
                selection.context = CoordinateUtil.getContext(this);
            }
            // duplicate() gives listeners the previous selection as a separate object taken before
            // the field is replaced.
            old = selection.duplicate();
        }
        selection = sel;
        if (selection != null) {
            // The incoming selection's context is set to this sheet's, so a selection built for
            // another sheet takes this sheet's coordinates.
            selection.context = CoordinateUtil.getContext(this);
        }
        this.fireSelectionChange(old, sel);
    }

    public final void fireSelectionChange(final Selection2 oldv,
            final Selection2 newv) {
        // Listeners must match the event name "selction" exactly as it is spelled here.
        fireChange("selction", oldv, newv); //$NON-NLS-1$
    }

    /**
     * Compacts each block, drops blocks that become empty, and then trims empty or null slots from
     * both ends of the array.
     */
    public final void compactBlocks() {
        if (blocks != null) {
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] != null) {
                    blocks[i].compact();
                    if (blocks[i].isEmpty()) {
                        blocks[i] = null;
                    }
                }
            }
            trimBlocks();
        }
    }

    /**
     * Nulls empty blocks from the front up to the first non-empty one, and likewise from the back;
     * if every block was empty the array is dropped and firstBlockIndex reset to 0. Otherwise the
     * kept slots are copied into a shorter array, and firstBlockIndex moves forward by the number
     * dropped. Example: five slots from block 2, with data only in slots 1 and 2, become two slots
     * starting at block 3.
     */
    public final void trimBlocks() {
        if (getBlockEnd() != -1) {
            int start = 0;
            final int len = blocks.length;
            while (start < len) {
                if (blocks[start] != null) {
                    if (blocks[start].isEmpty()) {
                        blocks[start] = null;
                    } else {
                        break;
                    }
                }
                start++;
            }

            if (start == len) {
                // all blocks are empty
                blocks = null;
                firstBlockIndex = 0;
                return;
            }

            int end = len - 1;
            while (end >= 0) {
                if (blocks[end] != null) {
                    if (blocks[end].isEmpty()) {
                        blocks[end] = null;
                    } else {
                        break;
                    }
                }
                end--;
            }

            // Nothing was trimmed at either end, so the existing array is kept.
            if (start <= 0 && end >= (blocks.length - 1)) {
                return;
            }

            firstBlockIndex += start;
            final int viewsize = end - start + 1;
            final CellBlock[] newBlocks = new CellBlock[end - start + 1];

            System.arraycopy(blocks, start, newBlocks, 0, viewsize + 0);
            if ((viewsize + 0 != newBlocks.length)
                    && (start + viewsize != blocks.length)) {
                System.arraycopy(blocks, end, newBlocks, newBlocks.length
                        - (blocks.length - end), blocks.length - end);
            }
            blocks = newBlocks;
        }
    }

    /**
     * Replaces bits 0x30 of flags by OR-ing in visibility after clearing them, then fires
     * "sheetVisibility" with null values; bits of the argument outside 0x30 are OR-ed in as well.
     */
    public final void setVisibility(final byte visibility) {
        flags = (byte) (flags & ~0x30 | visibility);
        fireChange("sheetVisibility", null, null); //$NON-NLS-1$
    }

    /**
     * Sizes the block array for the row range and then puts a fresh empty block in every slot,
     * which discards any rows already stored there.
     */
    public final void resetBlockRange(final int first, final int last) {
        setBlockRange(first, last);
        if (blocks != null) {
            for (int i = 0; i < blocks.length; i++) {
                blocks[i] = newEmptyBlock();
            }
        }
    }

    /**
     * A last row of -1 clears all blocks; otherwise the rows map to blocks first / 128 through
     * last / 128. Example: rows 200 to 700 need blocks 1 to 5.
     */
    public final void setBlockRange(final int first, final int last) {
        if (last == -1) {
            blocks = null;
            firstBlockIndex = 0;
        } else {
            ensureBlockRange((short) (first / 128), (short) (last / 128));
        }
    }

    /**
     * Only ever grows the array. An empty list gets an array of exactly last0 - first0 + 1 slots;
     * otherwise a new array spans from the smaller start to the larger end, and the old slots are
     * copied at the offset between the old and new start. Example: blocks 3 to 4 and a request for
     * 1 to 6 give six slots, with the old ones at slots 2 and 3.
     */
    public void ensureBlockRange(final short first0, final short last0) {
        final short origLast = getBlockEnd();

        if (origLast == -1) {
            // Setup for top/first block.
            blocks = new CellBlock[(last0 - first0) + 1];
            this.firstBlockIndex = first0;
        } else if ((first0 < firstBlockIndex) || (last0 > origLast)) {
            // Expand block range to overlap necessary index.
            final int overlap0 = Math.min(first0, firstBlockIndex);
            final CellBlock[] bks = new CellBlock[(Math.max(origLast, last0) - overlap0) + 1];
            System.arraycopy(blocks, 0, bks, firstBlockIndex - overlap0,
                    blocks.length);
            blocks = bks;
            firstBlockIndex = (short) overlap0;
        }
    }

    /**
     * The owning document serves as the drawing context for all shapes on this sheet.
     */
    @Override
    public final DrawingContext getDrawingContext() {
        return getDocument();
    }

    /**
     * Returns the container of this sheet.
     * 
     * @return the container of this sheet.
     */
    @Override
    public final ShapeCollection getShapeCollection() {
        return shapes;
    }

    /**
     * Returns the solver for the drawing.
     * 
     * @return the solver for the drawing
     */
    @Override
    public final SolverContainer getSolver() {
        return solver;
    }

    /**
     * Both id methods pass the question on to the document's idMap, keyed by this sheet; findShape
     * calls getLongValue and ignores its result before getIntValue hands out the id.
     */
    @Override
    public final long getLongValue() {
        return getDocument().idMap.getMaxShapeId(this);
    }

    @Override
    public final int getIntValue() {
        return getDocument().idMap.nextShapeId(this);
    }

    /**
     * Returns a color for id.
     *
     * @param c
     *            the color Id.
     * @return a color for id.
     */
    @Override
    public final Color getColor(final int c) {
        final SheetDocument doc = getDocument();
        if (doc.drawingContext != null && c <= 0xf) {
            final Color clr = doc.drawingContext.getColorScheme().getSchemeColor(c);
            if (clr != null) {
                return clr;
            }
        }
        final byte index = FormatMapper.lookupColorMap(c);
        return doc.getFormatTable().getColor(index);
    }

    /**
     * @param shapeID
     *            the shape ID.
     *
     * @return IShape
     */
    @Override
    public final IShape findShapeById(final long shapeID) {
        int len = shapes.size();
        for (int i = 0; i < len; i++) {

            IShape shape = shapes.get(i);
            if (shape instanceof IShapeContainer) {
                shape = ((IShapeContainer) shape).findShapeById(shapeID);
                if (shape != null) {
                    return shape;
                }
            } else if (shape.getShapeID() == shapeID) {
                return shape;
            }
        }

        return null;
    }

    @Override
    public final IShape findShape(final int shapeType, boolean needID,
            final boolean defaultFormat) {
        IShape _s = null;
        if (shapeType == 201) {
            _s = new CVHostControlShape();
        } else {
            _s = new CVAutoShape();
        }
        _s.setShapeType(shapeType);
        _s.setContainer(this);
        if (needID) {
            this.getLongValue();
            final int id = getIntValue();
            _s.setShapeID(id);
        }
        if (defaultFormat) {
            _s.putAllFrom((Format) getDocument().getRootShape().copy());
        }
        // Type 202 is cast to DefaultShape and cannot be rotated; this cast assumes the
        // CVAutoShape built above is a DefaultShape.
        if (shapeType == 202) {
            ((DefaultShape) _s).setRotateOK(false);
        }
        return _s;
    }

    @Override
    public final com.tf.drawing.ShapeBounds findRectIndex(final Rectangle pixelBounds) {
        int row2Off = 255;
        int row2 = 65535;

        if (pixelBounds.x < 0) {
            pixelBounds.x = 0;
        }
        if (pixelBounds.y < 0) {
            pixelBounds.y = 0;
        }

        final int left = UnitConverter.twipsToPixels(pixelBounds.x);
        final int top = (int) UnitConverter.twipsToPixelsExact(pixelBounds.y);
        int _w = UnitConverter.twipsToPixels(pixelBounds.width);
        if (_w <= 0) {
            _w = 1;
        }
        int _h = (int) UnitConverter.twipsToPixelsExact(pixelBounds.height);
        if (_h <= 0) {
            _h = 1;
        }

        // Find anchor coordinates.

        final int[] refContext = new int[2];

        ShapeBounds.findRow(this, 1.0F, 0, top, refContext);
        int row1 = refContext[0];
        int row1Off = refContext[1];
        ShapeBounds.findRow(this, 1.0F, 0, top + _h, refContext);
        final int lastRow = refContext[0];
        final int lastRowOff = refContext[1];

        // A bottom edge past row 65535 keeps the end at 65535 with offset 255 and moves the start
        // up, so the shape keeps its height and ends exactly at that limit.
        if (lastRow > 65535) {
            ShapeBounds.findRow(this, 1.0F, 0,
                    ShapeBounds.getRowPosition(0, 65535, 255, this, 1.0F) - _h,
                    refContext);
            row1 = refContext[0];
            row1Off = refContext[1];
        } else {
            row2Off = lastRowOff;
            row2 = lastRow;
        }

        ShapeBounds.findColumn(this, 1.0F, 0, left, refContext);
        int col1 = refContext[0];
        int col1Off = refContext[1];
        ShapeBounds.findColumn(this, 1.0F, 0, left + _w, refContext);
        int col2 = refContext[0];
        int col2Off = refContext[1];

        // The same clamping for columns: the end is pinned at the maximum column with offset 1023,
        // and the start column is recomputed from that position minus the width.
        if (col2 > getDocument().getMaxColumn()) {
            col2 = getDocument().getMaxColumn();
            col2Off = 1023;
            ShapeBounds.findColumn(this, 1.0F, 0,
                    ShapeBounds.getColumnPosition(0, col2, 1023, this, 1.0F) - _w,
                    refContext);
            col1 = refContext[0];
            col1Off = refContext[1];
        }

        return new ShapeBounds(new BoundsRect(row1, row1Off, col1, col1Off,
                row2, row2Off, col2, col2Off));
    }

    /**
     * Builds an anchor from a start cell and a size. pageIndex serves as the start row with xPix
     * as its offset in 256ths of the row height, and yPix as the start column with wPix as its
     * offset in 1024ths of the width. hPix and rotation give the width and height in twips.
     * Example: offset xPix 128 in a row 20 pixels high puts y0 at 10 pixels.
     */
    public final com.tf.drawing.ShapeBounds createBounds(int pageIndex, int xPix,
            int yPix, int wPix, final int hPix, final int rotation) {
        if (wPix < 0) {
            wPix = 0;
        }
        if (xPix < 0) {
            xPix = 0;
        }

        final int x0 = (int) (getLineStore().getWidth(yPix, getZoom()) * (wPix / 1024.0));
        final int y0 = (int) (rowPixels(pageIndex, getZoom(), false) * (xPix / 256.0));
        int x1 = (int) UnitConverter.twipsToPixelsExact(hPix);
        if (x1 <= 0) {
            x1 = 1;
        }
        int y1 = (int) UnitConverter.twipsToPixelsExact(rotation);
        if (y1 <= 0) {
            y1 = 1;
        }

        // Find anchor coordinates.

        int[] refContext = new int[2];

        ShapeBounds.findRow(this, 1.0F, pageIndex, y0 + y1, refContext);
        int row2 = refContext[0];
        int row2Off = refContext[1];

        // An end past row 65535 is pinned at 65535 with offset 255, and the start row and offset
        // are recomputed from row 0, so the shape keeps its height.
        if (row2 > 65535) {
            row2 = 65535;
            row2Off = 255;
            ShapeBounds.findRow(this, 1.0F, 0,
                    ShapeBounds.getRowPosition(0, 65535, 255, this, 1.0F) - y1,
                    refContext);
            pageIndex = refContext[0];
            xPix = refContext[1];
        }

        ShapeBounds.findColumn(this, 1.0F, yPix, x0 + x1, refContext);
        int col2 = refContext[0];
        int col2Off = refContext[1];

        // An end past the maximum column is pinned with offset 1023, and the start column and
        // offset are recomputed from column 0 minus the width.
        if (col2 > getDocument().getMaxColumn()) {
            col2 = getDocument().getMaxColumn();
            col2Off = 1023;
            ShapeBounds.findColumn(this, 1.0F, 0,
                    ShapeBounds.getColumnPosition(0, col2, 1023, this, 1.0F) - x1,
                    refContext);
            yPix = refContext[0];
            wPix = refContext[1];
        }

        return new ShapeBounds(new BoundsRect(pageIndex, xPix, yPix, wPix,
                row2, row2Off, col2, col2Off));
    }

    /**
     * Returns a new empty FormattedText with a single zero-length run for every shape, whatever
     * its text.
     */
    @Override
    public final ClientTextbox getShapeInfo(final IShape s) {
        return new FormattedText("", //$NON-NLS-1$
                new TextRun[] { new TextRun((short) 0, (short) 0) });
    }

    @Override
    public final IShape getRootShape() {
        return null;
    }

    @Override
    /** Takes the shape off the sheet; the shape list tells the listeners it is gone. */
    public final void removeShape(final IShape shape) {
        shapes.removeShape(shape);
    }

    /**
     * event.oldShape holds the affected shape for all types. Type 0 registers the model listeners
     * and fires with null old and the shape as new. Type 1 removes the 18 listeners and fires with
     * the shape as old and null as new. Type 2 fires with the shape in both places, and any other
     * type fires with null in both.
     */
    @Override
    public void shapeListChanged(final ShapeListChangeEvent event) {
        IShape changedShape = null;
        IShape oldShape = event.oldShape;
        switch (event.type) {
        case 0:
            addShapeListeners(oldShape);
            break;
        case 1:
            // The keys removed here must match those that addShapeListeners registers, or a
            // removed shape would keep sending model events to this sheet.
            oldShape.removeModelListener(IShape.SELECTED, this);
            oldShape.removeModelListener(IShape.BOUNDS, this);
            oldShape.removeModelListener(IShape.ROTATION, this);

            oldShape.removeModelListener(IShape.FILL, this);
            oldShape.removeModelListener(IShape.LINE, this);
            oldShape.removeModelListener(IShape.SHADOW, this);
            oldShape.removeModelListener(IShape.FLIP_HORIZONTAL, this);
            oldShape.removeModelListener(IShape.FLIP_VERTICAL, this);

            oldShape.removeModelListener(IShape.TEXT, this);
            oldShape.removeModelListener(IShape.TEXT_FONT, this);
            oldShape.removeModelListener(IShape.TEXT_ALIGN, this);
            oldShape.removeModelListener(IShape.TEXT_MARGIN, this);
            oldShape.removeModelListener(IShape.TEXT_DIRECTION, this);
            oldShape.removeModelListener(IShape.PICTURE, this);
            oldShape.removeModelListener(IShape.PICTURE_CROP, this);
            oldShape.removeModelListener(IShape.PICTURE_COLOR, this);
            oldShape.removeModelListener(IShape.ADJUST_VALUES, this);
            oldShape.removeModelListener(IShape.HYPERLINK, this);

            changedShape = oldShape;
            oldShape = null;
            break;
        case 2:
            changedShape = oldShape;
            break;
        default:
            oldShape = null;
        }
        this.getDocument().fireChangeEvent(this, "shapeListChanged", //$NON-NLS-1$
                changedShape, oldShape);
    }

    /**
     * Must register the same keys that shapeListChanged removes, or removed shapes keep
     * notifying this sheet.
     */
    public final void addShapeListeners(final IShape shape) {

        // Each of the 18 keys registered here must have a branch in modelChanged, which throws
        // IllegalArgumentException for any key it does not list.
        shape.addModelListener(IShape.SELECTED, this);
        shape.addModelListener(IShape.BOUNDS, this);
        shape.addModelListener(IShape.ROTATION, this);

        shape.addModelListener(IShape.FILL, this);
        shape.addModelListener(IShape.LINE, this);
        shape.addModelListener(IShape.SHADOW, this);
        shape.addModelListener(IShape.FLIP_HORIZONTAL, this);
        shape.addModelListener(IShape.FLIP_VERTICAL, this);

        shape.addModelListener(IShape.TEXT, this);
        shape.addModelListener(IShape.TEXT_FONT, this);
        shape.addModelListener(IShape.TEXT_ALIGN, this);
        shape.addModelListener(IShape.TEXT_MARGIN, this);
        shape.addModelListener(IShape.TEXT_DIRECTION, this);
        shape.addModelListener(IShape.PICTURE, this);
        shape.addModelListener(IShape.PICTURE_CROP, this);
        shape.addModelListener(IShape.PICTURE_COLOR, this);
        shape.addModelListener(IShape.ADJUST_VALUES, this);
        shape.addModelListener(IShape.HYPERLINK, this);

    }

    /**
     * @param evt
     *            DrawingModelEvent
     */
    @Override
    public final void modelChanged(final DrawingModelEvent evt) {
        final IShape.Key key = evt.key;

        String eventType;
        if (key == IShape.SELECTED) {
            IShape ishape = (IShape) evt.getSource();
            onShapeSelected(ishape);

            IShape changedShape = null;
            if (!ishape.isSelected()) {
                changedShape = ishape;
                ishape = null;
            }

            // The log call runs only when debug mode is on, so normal runs skip building the
            // message.
            if (DebugFlags.isDebug()) {
                TFLog.log(TFLog.Category.CALC,
                        "Calc Shape asheet propertyChanged SHEET_SHAPE_SELECTION_CHANGED"); //$NON-NLS-1$
            }
            this.fireChange("shapeSelection", changedShape, ishape); //$NON-NLS-1$
            return;
        } else if (key == IShape.BOUNDS) {
            eventType = "shapeBounds"; //$NON-NLS-1$
        } else if (key == IShape.FILL
                || key == IShape.LINE
                || key == IShape.SHADOW
                || key == IShape.TEXT
                || key == IShape.TEXT_FONT
                || key == IShape.TEXT_ALIGN
                || key == IShape.TEXT_MARGIN
                || key == IShape.TEXT_DIRECTION
                || key == IShape.PICTURE
                || key == IShape.PICTURE_CROP
                || key == IShape.PICTURE_COLOR
                || key == IShape.ADJUST_VALUES
                || key == IShape.HYPERLINK) {
            eventType = "shapeProperties"; //$NON-NLS-1$
        } else if (key == IShape.ROTATION) {
            eventType = "shapeRotation"; //$NON-NLS-1$
        } else if (key == IShape.FLIP_HORIZONTAL
                || key == IShape.FLIP_VERTICAL) {
            eventType = "shapeFlipChanged"; //$NON-NLS-1$
        } else {
            throw new IllegalArgumentException("Unknown event key : " //$NON-NLS-1$
                    + key);
        }
        this.fireChange(eventType, null, evt.getSource());
    }

    /**
     * Empty hook that modelChanged calls before firing the selection event; subclasses override
     * it.
     */
    public void onShapeSelected(final IShape shape) {
    }

    /**
     * Both limits come from the document, so every sheet in it shares the same maximum row and
     * column.
     */
    @Override
    public final int getMaxRow() {
        return getDocument().getMaxRow();
    }

    @Override
    public final short getMaxColumn() {
        return getDocument().getMaxColumn();
    }

    /**
     * Returns null for null or empty cells. The xf index selects the branch: 2 formats text
     * (display text for dates, otherwise the document sheet name at cv.getInt()), numeric types
     * format the number with the date 1904 setting and hasFlag16, 3 formats a boolean, 4 gives the
     * error chars, and any other index an empty array.
     */
    public final char[] formatCell(final CellValue2 cv, short styleIdx) {
        char[] cs = null;
        if (cv != null && !cv.isEmpty()) {
            // When hasFlag2 is set the pattern at index 0 is used, whatever styleIdx was passed
            // in.
            if (hasFlag2()) {
                styleIdx = 0;
            }
            final NumberFormatter fmtr = getDocument().defaultFormat;
            if (cv.getXfIndex() == 2) {
                NamedData formatData = getDocument().formatSet
                        .getPattern(styleIdx);
                String text;
                if (cv.isDate()) {
                    text = cv.getDisplayText(getDocument());
                } else {
                    text = getDocument().getSheetName(cv.getInt());
                }

                // The rotation test reads the cell's own style, not styleIdx, so the text is
                // converted by the cell's format while the pattern comes from styleIdx.
                if (CellFormat.isValidLineStyle(getFormatByIndex(
                        cv.getStyleIndex()).getRotation())) {
                    text = CoordinateUtil.convertText(text);
                }
                cs = fmtr.formatText(formatData.data, text);
            } else if (CoordinateUtil.isNumericType(cv.getXfIndex())) {
                NamedData formatData = getDocument().formatSet
                        .getPattern(styleIdx);
                cs = fmtr.formatNumber(formatData.data,
                        cv.getNumber(), getDocument().getFunctions().isDate1904(),
                        hasFlag16());
            } else if (cv.getXfIndex() == 3) {
                NamedData formatData = getDocument().formatSet
                        .getPattern(styleIdx);
                cs = fmtr.formatBoolean(formatData.data, cv.getBoolean());
            } else if (cv.getXfIndex() == 4) {
                cs = ErrorValue.toChars(cv.getByte());
            } else {
                cs = new char[] {};
            }
        }
        return cs;
    }

    public final boolean hasFlag2() {
        return (sheetFlags & 2) == 2;
    }

    /**
     * Sums lineStore.getWidth for each index from startRow up to but not including endRow, so
     * equal bounds give 0.
     */
    public final int sumRowHeights(final int startRow, final int endRow,
            final float zoomFactor) {
        final LineStore linez = getLineStore();
        int sum = 0;

        for (int i = startRow; i < endRow; i++) {
            sum += linez.getWidth(i, zoomFactor);
        }

        return sum;
    }

    /**
     * convert rows to pixels, taking into account 'zoomed' view
     */
    public final int sumRowPixels(final int startRow, final int endRow,
            final float zoomFactor, final boolean ignoreCustomized) {
        int pixelsum = 0;

        for (int i = startRow; i < endRow; i++) {
            pixelsum += rowPixels(i, zoomFactor, ignoreCustomized);
        }

        return pixelsum;
    }

    /**
     * This method gives the zoomed row height in pixels.
     * 
     * @param row
     *            row number to which this method retrieves size
     * @param zoomFactor
     *            zoom value
     * @param ignoreCustomized
     *            whether detecting custom height or not
     * @return zoomed row height in pixels
     */
    public final int rowPixels(final int row, final float zoomFactor,
            final boolean ignoreCustomized) {
        final double points = rowPoints(row, zoomFactor, ignoreCustomized);
        return (int) (points + 0.5);
    }

    /**
     * @param row
     *            row number to which this method retrieves size
     * @param zoomFactor
     *            zoom value
     * @param ignoreCustomized
     *            whether detecting custom height or not
     * @return zoomed row height, 0 when the row or the sheet is hidden
     */
    public final double rowPoints(final int row, final float zoomFactor,
            final boolean ignoreCustomized) {
        boolean hidden = false;
        boolean sheetHidden;
        if (!ignoreCustomized) {
            sheetHidden = isSheetHidden();
        } else {
            sheetHidden = false;
        }

        CellRow cellRow;
        if (!sheetHidden) {
            cellRow = getRow(row);
            if (cellRow != null && cellRow.isHidden()) {
                hidden = true;
            }
        } else {
            hidden = sheetHidden;
            cellRow = null;
        }

        double dh = hidden ? 0.0 : UnitConverter
                .twipsToPixels((int) getRowStyle(cellRow))
                * zoomFactor;
        return dh;
    }

    /**
     * Returns a height, not a style: the row's own height, or baseStyle when the row does not
     * exist.
     */
    public final short getRowStyle(final CellRow row) {
        return (row == null) ? baseStyle : row.getHeight();
    }

    public final boolean isSheetHidden() {
        final byte visibilityMode = getVisibilityBits();
        return visibilityMode == 32 || visibilityMode == 48;
    }

    public final FontDescriptor getFontOf(final CellFormat cellFormat) {
        return (FontDescriptor) document.styleSet.get(cellFormat.fontIndex);
    }

    /**
     * Changes bit 1024 with no change event, unlike setRightToLeft.
     */
    public final void setFlag1024(final boolean flags) {
        if (flags) {
            sheetFlags |= 1024;
        } else {
            sheetFlags &= ~1024;
        }
    }

    /**
     * Sets baseStyle, which changes the height of missing rows and of rows created afterwards,
     * with no event fired.
     */
    public final void setKey(final short key) {
        baseStyle = key;
    }

    public final boolean hasFlag256() {
        return (sheetFlags & 256) == 256;
    }

    public final boolean isRightToLeft() {
        return hasFlag256();
    }

    /**
     * Always fires the change event, with the old and new values, even when the flag already had
     * the requested value.
     */
    public final void setRightToLeft(final boolean b) {
        final boolean old = hasFlag256();
        if (b) {
            sheetFlags |= 256;
        } else {
            sheetFlags &= ~256;
        }
        fireChange("viewCurrentSheetRightToLeft", Boolean.valueOf(old), //$NON-NLS-1$
                Boolean.valueOf(b));
    }

    /**
     * Option group : Default impl.
     */
    public void setChart(final ChartDocument cd) {
    }

    public void resetOptions() {
    }

    public void setSmooth(final boolean smooth) {
    }

    public void setAxisType(final byte axisType) {
    }

    public void setRowCount(final int count) {
    }

    public void setIndex(final int flags) {
    }

    public void setGridlines(final boolean gridX) {
    }

    public void setLabels(final boolean gridY) {
    }

    public void setVisible(final boolean specialEffect) {
    }

    public void setEnabled(final boolean boolXlt) {
    }

    public void setReversed(final boolean reversedSheet) {
    }

    public void setStacked(final boolean stacked) {
    }

    /**
     * The only setter in this group with an effect; the value is stored unchecked and fires no
     * event.
     */
    public void setZoom(final float _zoom) {
        zoom = _zoom;
    }

    public void setOrder(final int sortField) {
    }

    public void setCount(final int dataSource) {
    }

    public void setLevel(final int tickAutoLevel) {
    }

    public void setTickType(final int tickLabelPosition) {
    }

    public void setStyle(final short symbolType) {
    }

    public void removeChart(final ChartDocument cd) {
    }

    /**
     * These handler and helper getters all return null in this class, so callers must check for
     * null or use a subclass that supplies them.
     */
    public PropertySetter getPropertySetter() {
        return null;
    }

    public ShapeProvider getShapeProvider() {
        return null;
    }

    public SelectionHandler2 getSelectionHandler() {
        return null;
    }

    public SelectionHandler2 getMouseHandler() {
        return null;
    }

    public ChartOptionListener getOptionListener() {
        return null;
    }

    public ChartHostContainer getHostContainer() {
        return null;
    }

    public ChartHostContainer getHostContainerAt(final CellRange range) {
        return null;
    }

    public RichTextParser getRichTextParser(final byte mode0, final boolean value) {
        return null;
    }

    /**
     * Returns the document's drawingContext, which can be null; getColor checks that same field
     * before using it.
     */
    @Override
    public final DrawingMLFormatContext getImFormat() {
        return getDocument().drawingContext;
    }

}
