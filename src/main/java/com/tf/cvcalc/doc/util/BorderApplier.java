/*
 * Collects formatting overrides through its set methods and then writes them onto the cells, row
 * records and column ranges of one sheet, either for the sheet's current selection or for ranges
 * passed in. applyToRange picks a path by the range's shape: the whole sheet, full-width rows,
 * full-height columns, a block reaching the last row, or a plain rectangle. Each path repeats one
 * step: clone the stored CellFormat, let applyStyleFlags overwrite the overridden parts given
 * where the cell sits on the edges of the area, intern the result through the workbook's format
 * table, and write the index back only when it changed. When side borders were set, cells just
 * outside the range also have the border fields facing it reset. The overrides stay on the object
 * after applying, so the same settings can be applied again, and clone copies them to a fresh
 * instance for the same sheet.
 */
package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.Cell;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.SizeRangeTable;
import com.tf.spreadsheet.doc.BlankStyleRef;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.spreadsheet.doc.RichText;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.SheetLimits;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.CellFormatTable;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontSet;
import com.tf.spreadsheet.doc.format.FormatNameTable;
import com.tf.spreadsheet.doc.format.FormatResources;
import com.tf.spreadsheet.doc.format.PaletteConstants;
import com.tf.spreadsheet.doc.text.TextRun;

/**
 * Cloneable is served by a hand-written clone that builds a new instance through the constructor
 * and then copies the override fields across.
 */
public final class BorderApplier
        implements PaletteConstants, Cloneable {
    public CVSheet sheet = null;
    /**
     * Cached from the workbook in the constructor; every computed CellFormat becomes a style index
     * through indexFor on this table, and callers compare that index with the current one to
     * decide whether to write.
     */
    private CellFormatTable styleTable = null;
    private FormatNameTable tableSource = null;
    /**
     * The sheet's column range model; it is read only in the full-width row path, to widen the
     * column scan to the columns the model covers.
     */
    private SizeRangeTable rowRegistry = null;
    /**
     * Master switch for the attribute group in applyStyleFlags; setCellFlags and setBorderFlags
     * set it, and nothing in this class clears it.
     */
    private boolean hasAttrOverride = false;
    private boolean hasIntOverride = false;
    private int intOverride = 0;
    private boolean hasBorderOverride = false;
    private byte borderOverride = 0;
    private boolean hasFillOverride = false;
    private int fillOverride = 0;
    private boolean hasFontSizeOverride = false;
    private boolean fontSizeOverride = false;
    private boolean hasAlignOverride = false;
    private boolean alignOverride = false;
    private boolean hasWrapOverride = false;
    private boolean wrapOverride = false;
    private boolean hasRotationOverride = false;
    private short rotationOverride = 0;
    /**
     * Zero makes the border override an absolute indent taken from borderOverride; any other
     * value, set through setBorderFlags, is added to the cell's current horizontal alignment value
     * instead.
     */
    private byte borderAltOverride = 0;
    private boolean hasMaskOverride = false;
    private int maskOverride = 0;
    private boolean hasSwapOverride = false;
    private boolean hasSwapDefault = false;
    private byte swapDefault = 0;
    private boolean hasSwapValue = false;
    private byte swapValue = 0;
    private boolean hasSwapTarget = false;
    private byte swapTarget = 0;
    private boolean hasMiscOverride = false;
    private boolean miscFlagY = false;
    private boolean miscFlagZ = false;
    private boolean miscFlagA = false;
    private boolean miscFlagB = false;
    private boolean hasSideOverride = false;
    /**
     * The public edge switches and their colour/style bytes are filled by setSideStyles;
     * applyStyleFlags writes the left and bottom pairs to the top and bottom border fields of
     * cells on the first and last column, and the top and right pairs to the left and right border
     * fields of cells on the first and last row.
     */
    public boolean applyLeftEdge = false;
    public byte prevRowStyle = 0;
    public byte prevRowStyleAux = 0;
    public boolean applyTopEdge = false;
    public byte nextRowStyle = 0;
    public byte nextRowStyleAux = 0;
    public boolean applyBottomEdge = false;
    public byte edgeStyleA = 0;
    public byte edgeStyleAux = 0;
    public boolean applyRightEdge = false;
    public byte edgeStyleB = 0;
    public byte edgeStyleBAux = 0;
    private boolean hasSideStyleOverride = false;
    private byte sideStyleA = 0;
    private byte sideStyleAAux = 0;
    private boolean hasSideStyleB = false;
    private byte sideStyleB = 0;
    private byte sideStyleBAux = 0;
    private boolean hasDiagonalOverride = false;
    private byte diagonalStyle = 0;
    private byte diagonalStyleAux = 0;
    private boolean hasExtraOverride = false;
    private byte extraOverride = 0;
    /**
     * These four gate only the resets of neighbouring cells outside the range, in
     * applyNeighborStyles, applyEdgeStyles and the full-width row path; they start true and
     * setAllEdges switches them together.
     */
    public boolean applyRowEdges = true;
    public boolean applyColEdges = true;
    public boolean applyFarEdges = true;
    public boolean applyOuterEdges = true;
    private boolean hasValueOverride = false;
    private short valueOverride = 0;
    private boolean hasFontOverride = false;
    private boolean hasFontColorOverride = false;
    private byte fontColorOverride = 0;
    private boolean hasFontNameOverride = false;
    private String fontNameOverride = null;
    private boolean hasFontSizeFlag = false;
    private float fontSizeValue = 0.0F;
    /**
     * Zero means an absolute size from fontSizeValue; a positive value steps up and a negative
     * value steps down through the preset sizes in applyStyleFlags.
     */
    private byte fontSizeMode = 0;
    private boolean hasUnderlineOverride = false;
    private byte underlineValue = 0;
    private boolean hasBoldOverride = false;
    private boolean boldValue = false;
    private boolean hasItalicOverride = false;
    private boolean italicValue = false;
    private boolean hasStrikeOverride = false;
    private boolean strikeValue = false;
    private boolean hasScriptOverride = false;
    private boolean scriptValue = false;
    private boolean scriptValueAux = false;
    private boolean applyDefaults = true;
    /**
     * True when the sheet's filter has an active filter at construction time; while true, hidden
     * rows are skipped, and so are sealed row records in the whole-sheet and full-height paths.
     */
    private boolean ignoreHiddenRows;
    private boolean hasLockedOverride = false;
    private boolean lockedFlag;
    private boolean increaseDecimals = false;
    /**
     * Recomputed by applyToSingleRange before each rectangle when a border override is set, and
     * passed to setIndent; the other paths do not recompute it and use whatever value it last had.
     */
    private boolean allCellsMatch;

    /**
     * The filter state is read only here (and copied by clone), so a filter switched on later does
     * not change which rows are skipped; when the sheet has no filter object the field keeps its
     * default of false.
     */
    public BorderApplier(CVSheet _sheet) {
        this.sheet = _sheet;

        AutoFilter flt = this.sheet.dataSource;
        if (flt != null) {
            ignoreHiddenRows = flt.hasActiveFilter();
        }

        CVDocument book = this.sheet.getWorkbook();
        styleTable = book.styleTable;
        tableSource = book.formatSet;
        rowRegistry = this.sheet.getCellDataModel();
    }

    /**
     * Applies the stored overrides to every range of the sheet's current selection, one range at a
     * time in array order.
     */
    public final void applyDefaultStyle() {
        applyFromSource(
                sheet.getSelection());
    }

    public final void applyFromSource(Selection2 sel) {
        CellRange[] regs = sel.getRanges();

        applyToRanges(regs);
    }

    public final void applyToRanges(CellRange[] regs) {
        for (int i = 0; i < regs.length; i++) {
            applyToRange(regs[i]);
        }
    }

    /**
     * Dispatches on the range's shape in a fixed order: the block test first, then the
     * whole-sheet, full-width and full-height tests, and finally the plain rectangle, so a range
     * matching several shapes takes the first. After the three whole-row or whole-column shapes,
     * overlapping merged areas are styled again.
     */
    public final void applyToRange(CellRange range) {
        SheetLimits limits = sheet;
        // Selects the block path for a range that runs down to the last row but starts below row 0
        // in the upper half; with a last row of 100, a start of 40 qualifies (40 <= 51), while a
        // start of 60 does not and falls through to the other tests.
        boolean byteRow = range.startRow != 0
                && range.endRow == limits.getMaxRow()
                && range.startRow <= limits.getMaxRow() / 2 + 1;

        if (byteRow) {
            // The loop header only binds _trav to the block of rows above the range in the same
            // columns and then sets it to null, so the body runs exactly once.
            for (CellRange _temp = new CellRange(0, range.startCol, range.startRow - 1, range.endCol),
                 _trav =
                         _temp; _trav != null; _trav = null)
            {
                int l_Start = _trav.startRow;
                short i_Start = _trav.startCol;
                int l_End = _trav.endRow;
                short i_End = _trav.endCol;

                // Walks the rows above the range bottom-up and each row right to left; hidden rows
                // are left as they are while a filter is active.
                for (int _tl = l_End; _tl >= l_Start; _tl--) {
                    if (!ignoreHiddenRows || !sheet.isRowHidden(_tl))
                        for (int _ti = i_End; _ti >= i_Start; _ti--) {
                            if (!sheet.hasCellAt(_tl, _ti)) {
                                // Empty positions above the range get blank cells that keep
                                // their current style index.
                                BlankStyleRef nul_tl = new BlankStyleRef(sheet.getWorkbook(),
                                        sheet.getStyleIndexAt(_tl, _ti));
                                sheet.putBlankCell(_tl, _ti, nul_tl);
                            }
                        }
                }

                // With side borders set, the neighbours of the block above the range (not of the
                // range itself) get their facing borders reset before the column style changes.
                if (hasSideOverride) {
                    applyNeighborStyles(_temp); // Customized Borders
                }

                short _tstart = range.startCol;
                short _tend = range.endCol;

                // The column style starts from the sheet's default format with every edge flag
                // false, so it carries only the values meant for interior cells.
                CellFormat empty = (CellFormat) sheet.getWorkbook().styleTable.getFormat(sheet.getDefaultStyleIndex()).clone();
                applyStyleFlags(empty, false, false, false, false);
                short es = (short) styleTable.indexFor(empty);

                // Runs after the blank cells above were created, so those positions already hold a
                // cell with their earlier index when the span's style changes.
                applyStyleToSpan(_tstart, _tend, es);
                if (hasSideOverride) {
                    applyEdgeStyles(range);
                }
                // Finally the positions of the range that have no cell are styled one by one, each
                // as a one-cell rectangle.
                applyToCells(range);
            }
        } else if (range.coversAll(sheet)) {
            int startRow = sheet.getFirstRow();
            int endRow = sheet.getLastRow();
            int startCol = range.startCol;
            int endCol = range.endCol;

            CellFormat builtin = (CellFormat) sheet.getWorkbook().styleTable.getFormat(sheet.getDefaultStyleIndex()).clone();
            applyStyleFlags(builtin, false, false, false, false);
            short idx = (short) styleTable.indexFor(builtin);

            applyStyleToSpan(startCol, endCol, idx);
            for (int _rv = endRow; _rv >= startRow; _rv--) {
                Cell _cel = sheet.getCell2(_rv);
                // Rows without a record, and sealed records while filtering, get no per-cell pass
                // here; their empty positions are left to applyToCells at the end.
                if (ignoreHiddenRows && _cel != null && _cel.isSealed()) {
                } else if (_cel == null) {
                } else {
                    // Row edge flags here come from the sheet's first and last used rows, while
                    // applyToCell below judges row edges against row 0 and the last sheet row.
                    applyToRow(_rv, _rv == startRow, _rv == endRow);
                    for (int _ci = endCol; _ci >= startCol; _ci--) {
                        applyToCell(_rv, _ci, startCol, endCol);
                    }
                }
            }
            if (hasSideOverride) {
                applyEdgeStyles(range);
            }
            // Set after the cell passes, so applyToRow above still compared against the previous
            // default when deciding whether to flag a row record.
            sheet.setDefaultStyle(idx);
            applyToCells(range);
        } else if (range.coversAllColumns(sheet)) {
            int startRow = range.startRow;
            int rh = range.endRow;

            for (int _rv = rh; _rv >= startRow; _rv--) {
                if (ignoreHiddenRows && sheet.isRowHidden(_rv))
                    continue;
                boolean clRow = _rv == startRow;
                boolean cuRow = _rv == rh;
                boolean hasna = sheet.getCell2(_rv) == null;

                applyToRow(_rv, clRow, cuRow);

                int _ls = 0;
                int _le = 0;

                // Get the range of the columns
                Cell _sel = sheet.getCell2(_rv);
                // An unflagged row record widens the scan to its own start and end columns; a
                // missing or flagged one leaves the scan at the column model's span. For example,
                // a model span of 2..9 and a record covering 0..5 scan columns 9 down to 0.
                if (_sel != null && !_sel.isFlagged()) {
                    _ls = Math.min(rowRegistry.getMinColumn(), _sel.getStartCol());
                    _le = Math.max(rowRegistry.getMaxColumn(), _sel.getEndCol());
                } else {
                    _ls = rowRegistry.getMinColumn();
                    _le = rowRegistry.getMaxColumn();
                }

                for (int _ti = _le; _ti >= _ls; _ti--) {
                    CellFormat _vsc = null;
                    short _is = sheet.getStyleIndexAt(_rv, _ti);

                    // For empty positions the column's format is used only when the row has no
                    // record, so an existing row record's format wins over the column's; non-empty
                    // cells start from their own format.
                    if (sheet.getCellValue(_rv, _ti).isEmpty()) {
                        // Has a style assigned?
                        if (hasna && sheet.getColumnStyleIndex(_ti) != 0) {
                            // Yes, select the column format to the cell
                            _vsc = sheet.getColumnStyle(_ti);
                        } else {
                            // Empty cell, only apply on specific flag
                            if (!hasSideOverride) {
                                continue;
                            }

                            // get row style
                            _vsc = sheet.getRowFormatAt(_rv);
                        }
                    } else {
                        _vsc = sheet.getFormatAt(_is);
                    }
                    // Positions whose starting format reports isJustified are not restyled at all
                    // in this path.
                    if (_vsc.isJustified()) {
                        continue;
                    }

                    CellFormat vsc = (CellFormat) _vsc.clone();

                    // Column edges are judged against column 0 and the last sheet column, and row
                    // edges against the range's first and last rows.
                    applyStyleFlags(vsc, _ti == 0, clRow, _ti == sheet.getLimits()
                            .getMaxColumn(), cuRow);
                    short _os = (short) styleTable.indexFor(vsc);

                    // When the result equals the current index the cell is left as it is.
                    if (_os != _is) {
                        sheet.setStyleIndex(_rv, _ti, _os);
                    }
                }
            }
            if (hasSideOverride) {
                // The row above the range first has its row record's right-border fields reset;
                // the record is created if missing, and it is marked flagged when the new index
                // differs from the sheet default.
                if (applyTopEdge && applyColEdges) {
                    // Right borders of cells on the top.
                    int _tb = range.startRow - 1;
                    if (_tb >= 0) {
                        Cell _vsc = sheet.getOrCreateCell(_tb);
                        short _vsi = sheet.getCellStyle(_vsc);
                        CellFormat _bstyle = (CellFormat) sheet.getFormatAt(_vsi).clone();
                        _bstyle.rightBorderColor = 56;
                        _bstyle.rightBorder = 0;
                        short _bstyleIndex = (short) styleTable.indexFor(_bstyle);
                        if (_vsi != _bstyleIndex) {
                            _vsc.setStyle(_bstyleIndex);
                            if (_bstyleIndex != sheet.getDefaultStyleIndex()) {
                                _vsc.setFlagged(true);
                            }
                        }

                        // The column span of that record, not the range's columns, decides which
                        // cells are reset; cells with a value take the new index through
                        // setXfIndex and the others through setStyleIndex.
                        short _msc = _vsc.getStartCol();
                        short _mec = _vsc.getEndCol();
                        for (int _ti = _msc; _ti <= _mec; _ti++) {
                            short _tsi = sheet.getStyleIndexAt(_tb, _ti);
                            _bstyle = (CellFormat) sheet.getFormatAt(_tsi).clone();
                            _bstyle.rightBorderColor = 56;
                            _bstyle.rightBorder = 0;
                            short _tnsi = (short) styleTable.indexFor(_bstyle);
                            if (_tnsi != _tsi) {
                                if ((_vsc.getValueAt(_ti) == null)) {
                                    sheet.setStyleIndex(_tb, _ti, _tnsi);
                                } else {
                                    sheet.getWorkbook();
                                    _vsc.getValueAt(_ti).setXfIndex(_tnsi);
                                }
                            }
                        }
                    }
                }

                // Mirror of the step above for the row below the range, resetting left-border
                // fields instead; it is skipped when the range already ends on the last sheet row.
                if (applyRightEdge && applyOuterEdges) {
                    // Left borders of cells on the right.
                    int _tb = range.endRow + 1;
                    if (_tb <= sheet.getLimits().getMaxRow()) {
                        Cell _vsc_tb = sheet.getOrCreateCell(_tb);
                        short _vsi = sheet.getCellStyle(_vsc_tb);
                        CellFormat _bstyle = (CellFormat) sheet.getFormatAt(_vsi).clone();
                        _bstyle.leftBorderColor = 56;
                        _bstyle.leftBorder = 0;
                        short _bstyleIndex = (short) styleTable.indexFor(_bstyle);
                        if (_vsi != _bstyleIndex) {
                            _vsc_tb.setStyle(_bstyleIndex);
                            if (_bstyleIndex != sheet.getDefaultStyleIndex()) {
                                _vsc_tb.setFlagged(true);
                            }
                        }
                        short _msc = _vsc_tb.getStartCol();
                        short _mec = _vsc_tb.getEndCol();
                        for (int _ti = _msc; _ti <= _mec; _ti++) {
                            short _tsi = sheet.getStyleIndexAt(_tb, _ti);
                            _bstyle = (CellFormat) sheet.getFormatAt(_tsi).clone();
                            _bstyle.leftBorderColor = 56;
                            _bstyle.leftBorder = 0;
                            short _tnsi = (short) styleTable.indexFor(_bstyle);
                            if (_tnsi != _tsi) {
                                if ((_vsc_tb.getValueAt(_ti) == null)) {
                                    sheet.setStyleIndex(_tb, _ti, _tnsi);
                                } else {
                                    sheet.getWorkbook();
                                    _vsc_tb.getValueAt(_ti).setXfIndex(_tnsi);
                                }
                            }
                        }

                    }
                }
            }

            applyToCells(range);
        } else if (range.coversAllRows(sheet)) {
            int _rb = sheet.getFirstRow();
            int _re = sheet.getLastRow();
            int _ci = range.startCol;
            int cehas = range.endCol;

            CellFormat empty = (CellFormat) sheet.getWorkbook().styleTable.getFormat(sheet.getDefaultStyleIndex()).clone();
            applyStyleFlags(empty, false, false, false, false);
            short es = (short) styleTable.indexFor(empty);
            applyStyleToSpan(_ci, cehas, es);

            // Cells are restyled only in rows that have a record, and sealed records are skipped
            // while filtering.
            for (int _tb = _re; _tb >= _rb; _tb--)
            {
                Cell _tvc = sheet.getCell2(_tb);
                if (ignoreHiddenRows && _tvc != null && _tvc.isSealed()) {
                } else if (_tvc != null) {
                    for (int _ti = cehas; _ti >= _ci; _ti--) {
                        applyToCell(_tb, _ti, _ci, cehas);
                    }
                }
            }
            if (hasSideOverride) {
                applyEdgeStyles(range);
            }
            applyToCells(range);
        } else
        {
            // Every other shape is handled as a plain rectangle.
            applyToSingleRange(range);
        }
        // For the three whole-row or whole-column shapes, each overlapping merged area is styled
        // again as its own rectangle, so the edge values land on the merge's outer cells; merges
        // that themselves span all columns or all rows are skipped.
        if (range.coversAll(sheet) || range.coversAllColumns(sheet) || range
                .coversAllRows(sheet)) {
            CellRange[] matching = sheet.mergedCells.findOverlapping(range);

            if (matching != null) {
                for (int i = 0; i < matching.length; i++) {
                    if (matching[i].coversAllColumns(sheet)) {
                        continue;
                    }

                    if (matching[i].coversAllRows(sheet)) {
                        continue;
                    }

                    applyToSingleRange(matching[i]);
                }
            }
        }
    }

    /**
     * Restyles a row record's format with row-edge flags only; a record is fetched or created only
     * when the index changes, and it is marked flagged unless the new index is the sheet default.
     */
    private void applyToRow(int _rv, boolean clRow, boolean cuRow) {
        short _rs = 0;
        Cell _rr = sheet.getCell2(_rv);
        _rs = sheet.getCellStyle(_rr);
        CellFormat _rsc = (CellFormat) sheet.getFormatAt(_rs).clone();
        applyStyleFlags(_rsc, false, clRow, false, cuRow);
        short _ris = (short) styleTable.indexFor(_rsc);
        if (_rs != _ris) {
            Cell _vec = sheet.getOrCreateCell(_rv);
            _vec.setStyle(_ris);
            if (_ris != sheet.getDefaultStyleIndex()) {
                _vec.setFlagged(true);
            }
        }
    }

    /**
     * Used by the whole-sheet and full-height paths: the column just left of the range loses its
     * bottom-border values and the column just right loses its top-border values, matching how
     * applyStyleFlags maps column edges to those fields.
     */
    private void applyEdgeStyles(CellRange range) {
        if (applyLeftEdge && applyRowEdges)
        {
            int _tb = range.startCol - 1;
            if (_tb >= 0) {
                // Only an existing column range at that column is restyled; if the column model
                // has none there, only the cells are reset.
                OutlineRange or = sheet.getCellDataModel().findRange(_tb);
                if (or != null) {
                    short _vsi = sheet.getStyleOf(or);
                    CellFormat _bstyle = (CellFormat) sheet.getFormatAt(_vsi).clone();
                    _bstyle.bottomBorderColor = 56;
                    _bstyle.bottomBorder = 0;
                    short _bstyleIndex = (short) styleTable.indexFor(_bstyle);
                    if (_vsi != _bstyleIndex) {
                        or.setStyle(_bstyleIndex);
                    }
                }
                // Every used row from the sheet's first to last is reset at this column, not only
                // the rows of the range.
                int _ti = sheet.getFirstRow();
                int _te = sheet.getLastRow();
                for (; _ti <= _te; _ti++) {
                    if (ignoreHiddenRows && sheet.isRowHidden(_ti))
                        continue;
                    short _tsi = sheet.getStyleIndexAt(_ti, _tb);
                    CellFormat _bstyle = (CellFormat) sheet.getFormatAt(_tsi).clone();
                    _bstyle.bottomBorderColor = 56;
                    _bstyle.bottomBorder = 0;
                    short _tnsi = (short) styleTable.indexFor(_bstyle);
                    if (_tsi != _tnsi) {
                        sheet.setStyleIndex(_ti, _tb, _tnsi);
                    }
                }
            }
        }
        // Same reset for the column right of the range, clearing top-border values; it is skipped
        // when the range ends on the last sheet column.
        if (applyBottomEdge && applyFarEdges) // Top borders cells from bottom.
        {
            int _tb = range.endCol + 1;
            if (_tb <= sheet.getLimits().getMaxColumn()) {
                OutlineRange or = sheet.getCellDataModel().findRange(_tb);
                if (or != null) {
                    short _vsi = sheet.getStyleOf(or);
                    CellFormat _bstyle = (CellFormat) sheet.getFormatAt(_vsi).clone();
                    _bstyle.topBorderColor = 56;
                    _bstyle.topBorder = 0;
                    short _bstyleIndex = (short) styleTable.indexFor(_bstyle);
                    if (_vsi != _bstyleIndex) {
                        or.setStyle(_bstyleIndex);
                    }
                }
                int _ti = sheet.getFirstRow();
                int _te = sheet.getLastRow();
                for (; _ti <= _te; _ti++) {
                    if (ignoreHiddenRows && sheet.isRowHidden(_ti))
                        continue;
                    short _tsi = sheet.getStyleIndexAt(_ti, _tb);
                    CellFormat _bstyle = (CellFormat) sheet.getFormatAt(_tsi).clone();
                    _bstyle.topBorderColor = 56;
                    _bstyle.topBorder = 0;
                    short _tnsi = (short) styleTable.indexFor(_bstyle);
                    if (_tsi != _tnsi) {
                        sheet.setStyleIndex(_ti, _tb, _tnsi);
                    }
                }
            }
        }
    }

    /**
     * Restyles one position, judging column edges against the given bounds and row edges against
     * row 0 and the last sheet row; the index is written only when it changes.
     */
    private void applyToCell(int _tl, int _ti, int _ci, int cehas) {
        short _ts = 0;
        _ts = sheet.getStyleIndexAt(_tl, _ti);
        CellFormat _tbsc = (CellFormat) sheet.getFormatAt(_ts).clone();
        applyStyleFlags(_tbsc, _ti == _ci, _tl == 0, _ti == cehas, _tl == sheet
                .getLimits().getMaxRow());
        short _rtbs = (short) styleTable.indexFor(_tbsc);
        if (_ts != _rtbs) {
            sheet.setStyleIndex(_tl, _ti, _rtbs);
        }
    }

    /**
     * Gives columns begin..end the style in the column model without letting any range cross
     * either bound. Example, once the model holds ranges 3..4 and 7..8 with begin 3 and end 8: the
     * walk restyles 3..4 as the first range, adds 5..6 carrying the given style, restyles 7..8 as
     * the last range and stops.
     */
    private void applyStyleToSpan(int begin, int end, short style) {
        SizeRangeTable mds = sheet.getCellDataModel();
        OutlineRange or = mds.findRange(begin);
        // A range that starts before begin is split there first, because setStyle applies to the
        // whole range and would otherwise restyle columns left of the span.
        if ((or != null) && (or.getFirstIndex() < begin)) {
            mds.splitAt(begin);
        }
        or = mds.findRange(end);
        if ((or != null) && (or.getLastIndex() > end)) {
            mds.splitAt(end + 1);
        }
        int prev = begin;

        // The loop stops at end; gaps between entries become new ranges carrying the given style.
        for (int cur = begin; cur <= end; cur++) {
            or = mds.findRange(cur);
            if (or != null) {
                if (or.getFirstIndex() > prev) {
                    mds.addRange(new OutlineRange(prev, or.getFirstIndex() - 1, mds.getDefaultHeight(), (short) 0, style));
                }
                short _cc = sheet.getStyleOf(or);
                CellFormat _ctbs = (CellFormat) sheet.getFormatAt(_cc).clone();
                // Existing ranges keep their own format and gain only the overrides, with first or
                // last flags when they touch the span's bounds; gap ranges get the precomputed
                // style unchanged.
                applyStyleFlags(_ctbs, or
                        .getFirstIndex() == begin, false, or
                        .getLastIndex() == end, false);
                or.setStyle((short) styleTable.indexFor(_ctbs));
                // Jumps the loop to the end of the found range; the loop's increment then moves
                // past it.
                prev = (cur = or.getLastIndex()) + 1;
            }
        }
        // Covers the columns after the last existing range, for example 9..12 when the last range
        // ended at 8 and end is 12.
        if (prev <= end) {
            or = new OutlineRange(prev, end, mds.getDefaultHeight(), (short) 0, style);

            mds.addRange(or);
        }
    }

    /**
     * Styles one rectangle and then, with side borders set, the cells around it.
     */
    private final void applyToSingleRange(CellRange range) {
        int startRow = range.startRow;
        int startCol = range.startCol;
        int endRow = range.endRow;
        int endCol = range.endCol;

        // With a border override, this first decides whether every cell in the rectangle has the
        // same masked flag bits; an empty rectangle leaves the result true, and it is then passed
        // to setIndent for each cell.
        if (hasBorderOverride) {
            allCellsMatch = true;

            for (int row = endRow; row >= startRow; row--) {
                for (int col = endCol; col >= startCol; col--) {
                    short s = sheet.getStyleIndexAt(row, col);
                    CellFormat csc = sheet.getFormatAt(s);

                    if ((csc.flags & 0x3f800000) == 33554432) {
                        allCellsMatch &= true;
                    } else {
                        allCellsMatch &= false;
                    }
                }
            }
        }

        applyStyleToRect(startRow, endRow, startCol, endCol);
        if (hasSideOverride) {
            applyNeighborStyles(range);
        }
    }

    /**
     * Restyles each visible cell with edge flags against this rectangle, then rewrites the cell's
     * rich-text runs so their fonts follow the font overrides.
     */
    private final void applyStyleToRect(int startRow, int endRow, int startCol, int endCol) {
        // Runs once for the whole row span before any cell is read or written.
        sheet.prepareRange(startRow, endRow);

        FontDescriptor csf = null;

        for (int _ti = endRow; _ti >= startRow; _ti--) {
            if (ignoreHiddenRows && sheet.isRowHidden(_ti))
                continue;
            for (int _tl = endCol; _tl >= startCol; _tl--) {
                boolean clCol = _tl == startCol;
                boolean clRow = _ti == startRow;
                boolean cuCol = _tl == endCol;
                boolean cuRow = _ti == endRow;
                short _ts = sheet.getStyleIndexAt(_ti, _tl);
                CellFormat _tbsc = (CellFormat) sheet.getFormatAt(_ts).clone();
                applyStyleFlags(_tbsc, clCol, clRow, cuCol, cuRow);
                short _rtbs = (short) styleTable.indexFor(_tbsc);
                if (_rtbs != _ts) {
                    sheet.setStyleIndex(_ti, _tl, _rtbs);
                }

                // Cells without runs stop here; for the others, the runs are copied into a new
                // array before any of them is changed.
                TextRun[] atbss = sheet.getTextRuns(_ti, _tl);
                int len = 0;

                if (atbss == null) {
                    continue;
                }

                len = atbss.length;
                TextRun[] natbss = new TextRun[len];

                for (int _let = len - 1; _let >= 0; _let--) {
                    natbss[_let] = (TextRun) atbss[_let].clone();
                }

                if (csf == null) {
                    short fi = sheet.getFormatAt(0).fontIndex;

                    csf = sheet.getWorkbook().styleSet.getFont(fi);
                }

                // The font of the restyled format is the reference: a run's attribute is replaced
                // by it only when that attribute is overridden and differs.
                FontDescriptor fd = sheet.getFontDescriptor(_tbsc);

                FontSet fs = sheet.getWorkbook().styleSet;

                for (int ix = 0; ix < natbss.length; ix++) {
                    short ffi = natbss[ix].fontIndex;
                    FontDescriptor nf = (FontDescriptor) fs.getFont(ffi).clone();

                    if ((nf.color != fd.color) && (hasFontColorOverride)) {
                        nf.color = fd.color;
                    }

                    if ((nf.fontSize != fd.fontSize) && (hasFontSizeFlag)) {
                        nf.setFontSize(fd.fontSize);
                    }

                    if ((nf.getStyleBits() != fd.getStyleBits()) && (hasBoldOverride)) {
                        nf.setBold(fd.isBold());
                    }

                    if ((nf.getStyleBits() != fd.getStyleBits()) && (hasItalicOverride)) {
                        nf.setItalic(fd.isItalic());
                    }

                    if ((nf.getUnderline() != fd.getUnderline()) && (hasUnderlineOverride)) {
                        nf.setUnderline(fd.getUnderline());
                    }

                    if ((nf.fontName != fd.fontName) && (hasFontNameOverride)) {
                        nf.setFontName(fd.fontName);
                    }

                    if ((nf.isStrikethrough() != fd.isStrikethrough()) && (hasStrikeOverride)) {
                        nf.setStrikethrough(fd.isStrikethrough());
                    }

                    if ((nf.isSuperscript() != fd.isSuperscript()) && (hasScriptOverride)) {
                        nf.setSuperscript(fd.isSuperscript());
                    }

                    if ((nf.isSubscript() != fd.isSubscript()) && (hasScriptOverride)) {
                        nf.setSubscript(fd.isSubscript());
                    }

                    // addFont returns the index of the adjusted font; a run is replaced by a new
                    // TextRun at the same start only when that index differs from its old font
                    // index.
                    short idx = (short) fs.addFont(nf);
                    if (idx != ffi) {
                        natbss[ix] = new TextRun(natbss[ix].start, idx);
                    }
                }

                // The new run list is stored together with the new cell style (the row interns it in
                // the workbook's string table).
                RichText nat = new RichText(sheet.getCellText(_ti, _tl), natbss);

                sheet.setRichTextAt(_ti, _tl,
                        nat, _rtbs);
            }
        }
    }

    /**
     * Applies the style to the cells of the range that hold no cell yet,
     * skipping hidden rows while a filter is active.
     */
    private final void applyToCells(CellRange ref) {
        // Clamps the range to the sheet's used rows and columns; the right column limit comes from
        // findColumnLimit over the clamped rows.
        int _ti = Math.max(sheet.getFirstRow(), ref.startRow);
        int _tl = Math.max(sheet.getFirstColumn(), ref.startCol);
        int _rc = Math.min(sheet.getLastRow(), ref.endRow);
        int _st = Math.min(sheet
                .findColumnLimit(_ti, _rc), ref.endCol);

        for (int _tt = _rc; _tt >= _ti; _tt--)
        {
            if (ignoreHiddenRows && sheet.isRowHidden(_tt))
                continue;

            for (int _le = _st; _le >= _tl; _le--) {
                if (!sheet.hasCellAt(_tt, _le)) {
                    // Each missing position is styled as a one-cell rectangle, so all four edge
                    // flags are true and it receives the outer edge values rather than the
                    // interior ones.
                    applyStyleToRect(_tt, _tt, _le, _le);
                }
            }
        }
    }

    /**
     * Resets the border field facing the range on the column to its left, the row above, the
     * column to its right and the row below; each side runs only when its edge and gate flags are
     * on and the neighbour lies within the sheet, and each reset writes a fixed colour index with
     * style 0.
     */
    private void applyNeighborStyles(CellRange range) {
        if (applyLeftEdge && applyRowEdges)
        {
            int _ci = range.startCol - 1;
            int _ti = range.startRow;
            int _rc = range.endRow;
            if (_ci >= 0) {
                for (; _ti <= _rc; _ti++) {
                    if (ignoreHiddenRows && sheet.isRowHidden(_ti))
                        continue;
                    short _ts = sheet.getStyleIndexAt(_ti, _ci);
                    CellFormat _bstyle = (CellFormat) sheet.getFormatAt(_ts).clone();
                    _bstyle.bottomBorderColor = 56;
                    _bstyle.bottomBorder = 0;
                    short _bstyleIndex = (short) styleTable.indexFor(_bstyle);
                    if (_ts != _bstyleIndex) {
                        sheet.setStyleIndex(_ti, _ci, _bstyleIndex);
                    }
                }
            }
        }

        if (applyTopEdge && applyColEdges)
        {
            int _ti = range.startRow - 1;
            int _ci = range.startCol;
            int cehas = range.endCol;
            // The row above must exist and, while filtering, be visible; its row record is fetched
            // or created so that its cell values can be reached.
            if (_ti >= 0 && (!ignoreHiddenRows || !sheet.isRowHidden(_ti))) {
                Cell _vsc = sheet.getOrCreateCell(_ti);
                for (int _tl = _ci; _tl <= cehas; _tl++) {
                    short _ts = sheet.getStyleIndexAt(_ti, _tl);
                    CellFormat _bstyle = (CellFormat) sheet.getFormatAt(_ts)
                            .clone();
                    _bstyle.rightBorderColor = 56;
                    _bstyle.rightBorder = 0;
                    short _bstyleIndex = (short) styleTable.indexFor(_bstyle);
                    if (_ts != _bstyleIndex) {
                        // Cells with no value or an empty one take the new index through the
                        // sheet; cells holding a value take it on the value itself.
                        if ((_vsc.getValueAt(_tl) == null || _vsc.getValueAt(_tl).isEmpty())) {
                            sheet.setStyleIndex(_ti, _tl, _bstyleIndex);
                        } else {
                            sheet.getWorkbook();
                            _vsc.getValueAt(_tl).setXfIndex(_bstyleIndex);
                        }
                    }
                }
            }
        }

        // Resets top-border values in the column after the range, for the range's rows only.
        if (applyBottomEdge && applyFarEdges) // Top borders for cells on bottom.
        {
            int _ti = range.endCol + 1;
            int _tl = range.startRow;
            int _rc = range.endRow;
            if (_ti <= sheet.getLimits().getMaxColumn()) {
                for (; _tl <= _rc; _tl++) {
                    if (ignoreHiddenRows && sheet.isRowHidden(_tl))
                        continue;
                    short _ts = sheet.getStyleIndexAt(_tl, _ti);
                    CellFormat _bstyle = (CellFormat) sheet.getFormatAt(_ts)
                            .clone();
                    _bstyle.topBorderColor = 56;
                    _bstyle.topBorder = 0;
                    short _bstyleIndex = (short) styleTable.indexFor(_bstyle);
                    if (_ts != _bstyleIndex) {
                        sheet.setStyleIndex(_tl, _ti, _bstyleIndex);
                    }
                }
            }
        }

        // Same as for the row above, applied to the row after the range and resetting left-border
        // fields.
        if (applyRightEdge && applyOuterEdges) // Left borders for cells on right.
        {
            int _ti = range.endRow + 1;
            int _tl = range.startCol;
            int _rc = range.endCol;
            if (_ti <= sheet.getLimits().getMaxRow() && (!ignoreHiddenRows || !sheet.isRowHidden(_ti))) {
                Cell _vsc = sheet.getOrCreateCell(_ti);
                for (int _ti2 = _tl; _ti2 <= _rc; _ti2++) {
                    short _ts = sheet.getStyleIndexAt(_ti, _ti2);
                    CellFormat _bstyle = (CellFormat) sheet.getFormatAt(_ts)
                            .clone();
                    _bstyle.leftBorderColor = 56;
                    _bstyle.leftBorder = 0;
                    short _bstyleIndex = (short) styleTable.indexFor(_bstyle);
                    if (_ts != _bstyleIndex) {
                        if ((_vsc.getValueAt(_ti2) == null) || (_vsc.getValueAt(_ti2).isEmpty())) {
                            sheet.setStyleIndex(_ti, _ti2, _bstyleIndex);
                        } else {
                            sheet.getWorkbook();
                            _vsc.getValueAt(_ti2).setXfIndex(_bstyleIndex);
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes every active override group onto csc in place; the four booleans say whether the cell
     * is on the first column, first row, last column and last row of the area being styled.
     * Because csc is changed directly, callers pass a clone of the stored format and then intern
     * the result.
     */
    public final void applyStyleFlags(CellFormat csc, boolean cfcp0, boolean cfrp0, boolean cfcpN, boolean cfrpN) {
        if (hasAttrOverride) {
            if (hasBorderOverride) {
                if (borderAltOverride == 0) {
                    csc.setIndent(borderOverride, allCellsMatch);
                } else {
                    // With a step, the new indent is the current horizontal alignment value plus
                    // the step; a value of 2 with a step of -1 gives 1, and any positive result
                    // also resets the rotation to 0.
                    int indent = csc.getHorizontalAlignment() + borderAltOverride;

                    csc.setIndent(indent, allCellsMatch);

                    if (indent > 0) {
                        csc.setRotation(0);
                    }
                }
            }

            if (hasIntOverride) {
                csc.setPatternBits(intOverride);
            }

            if (hasFillOverride) {
                csc.setAttributeBits(fillOverride);
            }

            if (hasAlignOverride) {
                csc.setJustified(alignOverride);
            }

            if (hasFontSizeOverride) {
                csc.setWrapText(fontSizeOverride);
            }

            if (hasWrapOverride) {
                csc.setShrinkToFit(wrapOverride);
            }

            if (hasRotationOverride) {
                csc.setRotation(rotationOverride);
            }

            if (hasMaskOverride) {
                // Keeps the bits of flags selected by the fixed mask and ORs maskOverride on top.
                csc.flags = (maskOverride | (csc.flags & 0x7ffdffff));
            }
        }

        if (hasSwapOverride) {
            // Example: fillGreen is 0, no target is given and a default is present, so the pattern
            // becomes 1; that crosses into 1, so fillRed and fillBlue are exchanged, then
            // swapValue (if set) goes to fillBlue and swapDefault to fillRed.
            byte nvsc = csc.fillGreen;
            byte tmvsc = nvsc;

            if (hasSwapTarget) {
                nvsc = swapTarget;
            } else if ((hasSwapDefault) && (nvsc == 0)) {
                nvsc = 1;
            }

            csc.fillGreen = nvsc;

            // The fill pattern is fillGreen, its colour fillBlue and its background fillRed. The two
            // colours are exchanged only when the pattern crosses into or out of 1 (solid), so
            // they keep their meaning relative to the pattern; a change
            // between two modes other than 1 swaps nothing.
            if (((nvsc == 1) && (tmvsc != 1)) || ((nvsc != 1) && (tmvsc == 1))) {
                byte swanular = csc.fillRed;

                csc.fillRed = csc.fillBlue;
                csc.fillBlue = swanular;
            }

            // Runs after the exchange, so swapValue lands on whichever side the new mode selects,
            // fillBlue for pattern 1 and fillRed otherwise.
            if (hasSwapValue) {
                if (nvsc == 1) {
                    csc.fillBlue = swapValue;
                } else {
                    csc.fillRed = swapValue;
                }
            }

            if (hasSwapDefault) {
                if (nvsc == 1) {
                    csc.fillRed = swapDefault;
                } else {
                    csc.fillBlue = swapDefault;
                }
            }
        }

        if (hasMiscOverride) {
            // miscFlagY and miscFlagA are the presence flags for the locked and hidden values held
            // in miscFlagZ and miscFlagB.
            if (miscFlagY) {
                csc.setLocked(miscFlagZ);
            }

            if (miscFlagA) {
                csc.setHidden(miscFlagB);
            }
        }

        // Column position picks the top and bottom border fields. A cell on both the first and
        // last column gets both outer values, an inner cell gets the side values on both fields
        // when hasSideStyleOverride is set, and otherwise keeps them.
        if (hasSideOverride) {
            if (cfcp0) {
                if (applyLeftEdge) {
                    csc.topBorderColor = prevRowStyle;
                    csc.topBorder = prevRowStyleAux;
                }

                if (cfcpN) {
                    if (applyBottomEdge) {
                        csc.bottomBorderColor = edgeStyleA;
                        csc.bottomBorder = edgeStyleAux;
                    }
                } else if (hasSideStyleOverride) {
                    csc.bottomBorderColor = sideStyleA;
                    csc.bottomBorder = sideStyleAAux;
                }
            } else if (cfcpN) {
                if (hasSideStyleOverride) {
                    csc.topBorderColor = sideStyleA;
                    csc.topBorder = sideStyleAAux;
                }

                if (applyBottomEdge) {
                    csc.bottomBorderColor = edgeStyleA;
                    csc.bottomBorder = edgeStyleAux;
                }
            } else if (hasSideStyleOverride) {
                csc.topBorderColor = sideStyleA;
                csc.topBorder = sideStyleAAux;
                csc.bottomBorderColor = sideStyleA;
                csc.bottomBorder = sideStyleAAux;
            }

            // Same scheme for rows: the first row takes the top pair into the left border, the
            // last row takes the right pair into the right border, and hasSideStyleB supplies the
            // inner sides.
            if (cfrp0) {
                if (applyTopEdge) {
                    csc.leftBorderColor = nextRowStyle;
                    csc.leftBorder = nextRowStyleAux;
                }

                if (cfrpN) {
                    if (applyRightEdge) {
                        csc.rightBorderColor = edgeStyleB;
                        csc.rightBorder = edgeStyleBAux;
                    }
                } else if (hasSideStyleB) {
                    csc.rightBorderColor = sideStyleB;
                    csc.rightBorder = sideStyleBAux;
                }
            } else if (cfrpN) {
                if (hasSideStyleB) {
                    csc.leftBorderColor = sideStyleB;
                    csc.leftBorder = sideStyleBAux;
                }

                if (applyRightEdge) {
                    csc.rightBorderColor = edgeStyleB;
                    csc.rightBorder = edgeStyleBAux;
                }
            } else if (hasSideStyleB) {
                csc.leftBorderColor = sideStyleB;
                csc.leftBorder = sideStyleBAux;
                csc.rightBorderColor = sideStyleB;
                csc.rightBorder = sideStyleBAux;
            }

            if (hasDiagonalOverride) {
                csc.diagonalBorderColor = diagonalStyle;
                csc.diagonalBorder = diagonalStyleAux;
            }

            if (hasExtraOverride) {
                csc.fillPattern = extraOverride;
            }
        }

        // formatIndex is replaced outright by the value stored through setValueOverride.
        if (hasValueOverride) {
            if (hasValueOverride) {
                csc.formatIndex = valueOverride;
            }
        }

        if (hasFontOverride) {
            // The font is looked up through fontIndex, and the new index is written back to the
            // same field.
            FontDescriptor of = sheet.getWorkbook().styleSet.getFont(csc.fontIndex);
            FontDescriptor nf = (FontDescriptor) of.clone();

            if (hasFontNameOverride) {
                nf.setFontName(fontNameOverride);
            }

            if (hasBoldOverride) {
                nf.setBold(boldValue);
            }

            if (hasItalicOverride) {
                nf.setItalic(italicValue);
            }

            if (hasFontSizeFlag) {
                float val = 0.0F;

                // Mode 0 sets the stored size directly.
                if (fontSizeMode == 0) {
                    val = fontSizeValue;
                    nf.setFontSize(val);
                } else if (fontSizeMode > 0) {
                    // Stepping up finds the first preset size strictly larger than the current
                    // one: with presets 10, 11 and 12, a size of 11 becomes 12, and a size at or
                    // above the largest preset is kept.
                    if (!increaseDecimals) {
                        val = nf.fontSize;
                        int i = 0;

                        for (i = 0; (i < FormatResources.fontSizes.length) && (!(val < FormatResources.fontSizes[i])); i++) {
                        }
                        nf.setFontSize(i == FormatResources.fontSizes.length ?
                                val :
                                FormatResources.fontSizes[i]);
                    } else {
                        // The whole-point step adds one and drops the fraction through the short
                        // cast, so 10.5 becomes 11.
                        val = (short) (nf.fontSize + 1);
                        nf.setFontSize(val);
                    }
                } else {
                    if (increaseDecimals) {
                        // Stepping down by one truncates the same way, so 10.5 becomes 9.
                        val = (short) (nf.fontSize - 1);
                    } else {
                        int _i = -1;

                        val = nf.fontSize;

                        // Otherwise the largest preset strictly below the current size is chosen:
                        // with presets 10, 11 and 12, a size of 11 becomes 10, and when no preset
                        // is smaller the size is kept.
                        for (_i = FormatResources.fontSizes.length - 1; (_i >= 0) && (!(val > FormatResources.fontSizes[_i])); _i--) {
                        }
                        if (_i != -1) {
                            val = FormatResources.fontSizes[_i];
                        }
                    }

                    nf.setFontSize(val);
                }
            }

            if (hasUnderlineOverride) {
                nf.setUnderline(underlineValue);
            }

            if (hasFontColorOverride) {
                nf.color = fontColorOverride;
            }

            if (hasStrikeOverride) {
                nf.setStrikethrough(strikeValue);
            }

            if (hasScriptOverride) {
                nf.setSuperscript(scriptValue);
                nf.setSubscript(scriptValueAux);
            }

            // The font is looked up (and added when new) only when something changed, so an unchanged font keeps its
            // existing index.
            if (!nf.equals(of)) {
                csc.fontIndex = (short) sheet.getWorkbook().styleSet.addFont(nf);
            }
        }

        if (hasLockedOverride) {
            csc.shaded = lockedFlag;
        }
    }

    /**
     * Turns on the attribute group and stores each presence flag next to its value, which
     * applyStyleFlags uses only while the flag is true. The int, fill, align, font-size and wrap
     * values end up in setPatternBits, setAttributeBits, setJustified, setWrapText and
     * setShrinkToFit. The border value acts as an absolute indent only while borderAltOverride is
     * 0.
     */
    public final void setCellFlags(boolean hasInt, int intValue, boolean hasBorder, byte borderValue, boolean hasFill, int fillValue, boolean hasAlign,
                                   boolean alignValue, boolean hasFontSize, boolean fontSize, boolean hasWrap, boolean wrap, boolean hasRotation,
                                   short rotation) {
        hasAttrOverride = true;

        hasIntOverride = hasInt;
        intOverride = intValue;
        hasBorderOverride = hasBorder;
        borderOverride = borderValue;
        // Setting swap state always marks the default as present, whatever hasDefault says, so
        // applyStyleFlags always rewrites the non-selected side with swapDefault and also turns a
        // fill pattern of 0 into 1 when no target is given.
        hasFillOverride = hasFill;
        fillOverride = fillValue;
        hasAlignOverride = hasAlign;
        alignOverride = alignValue;
        hasFontSizeOverride = hasFontSize;
        fontSizeOverride = fontSize;
        hasWrapOverride = hasWrap;
        wrapOverride = wrap;
        hasRotationOverride = hasRotation;
        rotationOverride = rotation;
    }

    /**
     * Makes the border override relative, so a non-zero step is added to each cell's current
     * alignment value; a step of zero goes back to the absolute borderOverride.
     */
    public final void setBorderFlags(byte log) {
        hasAttrOverride = true;
        hasBorderOverride = true;
        borderAltOverride = log;
    }

    /**
     * Enables the fill exchange in applyStyleFlags; a target, when present, replaces the fill
     * pattern before the solid/non-solid test.
     */
    public final void setSwapState(boolean hasDefault, byte defaultValue, boolean hasValue, byte value, boolean hasTarget, byte target) {
        hasSwapOverride = true;
        hasSwapDefault = true;
        swapDefault = defaultValue;
        hasSwapValue = hasValue;
        swapValue = value;
        hasSwapTarget = hasTarget;
        swapTarget = target;
    }

    /**
     * Enables the protection group; locked and hidden are applied only when their own presence
     * flags are true.
     */
    public final void setMiscFlags(boolean hasLocked, boolean locked, boolean hasHidden, boolean hidden) {
        hasMiscOverride = true;
        miscFlagY = hasLocked;
        miscFlagZ = locked;
        miscFlagA = hasHidden;
        miscFlagB = hidden;
    }

    /**
     * Parameters come in colour/style pairs, each behind its own switch; the four edge pairs go to
     * the public fields, and the side, side-right, diagonal and extra values go to the private
     * ones.
     */
    public final void setSideStyles(boolean leftEdge, byte leftColor, byte leftStyle, boolean topEdge, byte topColor, byte topStyle, boolean bottomEdge, byte bottomColor, byte bottomStyle, boolean rightEdge,
                                    byte rightColor, byte rightStyle, boolean side, byte sideColor, byte sideStyle, boolean sideR, byte sideRColor, byte sideRStyle, boolean diag,
                                    byte diagColor, byte diagStyle, boolean extra, byte extraValue) {
        // Besides enabling the border group, this turns on the neighbour resets and lets empty
        // positions be restyled in the full-width row path.
        hasSideOverride = true;

        applyLeftEdge = leftEdge;
        prevRowStyle = leftColor;
        prevRowStyleAux = leftStyle;

        applyTopEdge = topEdge;
        nextRowStyle = topColor;
        nextRowStyleAux = topStyle;

        applyBottomEdge = bottomEdge;
        edgeStyleA = bottomColor;
        edgeStyleAux = bottomStyle;

        applyRightEdge = rightEdge;
        edgeStyleB = rightColor;
        edgeStyleBAux = rightStyle;

        hasSideStyleOverride = side;
        sideStyleA = sideColor;
        sideStyleAAux = sideStyle;

        hasSideStyleB = sideR;
        sideStyleB = sideRColor;
        sideStyleBAux = sideRStyle;

        hasDiagonalOverride = diag;
        diagonalStyle = diagColor;
        diagonalStyleAux = diagStyle;

        hasExtraOverride = extra;
        extraOverride = extraValue;
    }

    /**
     * Applied to the formatIndex of every styled cell, with no separate presence flag per value.
     */
    public final void setValueOverride(short newValue) {
        hasValueOverride = true;
        this.valueOverride = newValue;
    }

    /**
     * Enables the font group; each attribute applies only when its has-flag is true, and
     * superscript and subscript are both set from one flag. The size argument is used only while
     * fontSizeMode is 0, which this method leaves unchanged.
     */
    public final void setFontState(boolean hasColor, byte color, boolean hasName, String name, boolean hasSize, float size, boolean hasUnderline, byte underline, boolean hasBold, boolean bold, boolean hasItalic, boolean italic, boolean hasStrike, boolean strike, boolean hasScript, boolean superscript, boolean subscript) {
        hasFontOverride = true;
        hasFontColorOverride = hasColor;
        fontColorOverride = color;
        hasFontNameOverride = hasName;
        fontNameOverride = name;
        hasFontSizeFlag = hasSize;
        fontSizeValue = size;
        hasUnderlineOverride = hasUnderline;
        underlineValue = underline;
        hasBoldOverride = hasBold;
        boldValue = bold;
        hasItalicOverride = hasItalic;
        italicValue = italic;
        hasStrikeOverride = hasStrike;
        strikeValue = strike;
        hasScriptOverride = hasScript;
        scriptValue = superscript;
        scriptValueAux = subscript;
    }

    /**
     * Selects absolute sizing (mode 0), which replaces any earlier step set through
     * setFontSizeStep.
     */
    public final void setFontSize(float fontsiz) {
        hasFontOverride = true;
        hasFontSizeFlag = true;
        fontSizeMode = 0;
        fontSizeValue = fontsiz;
    }

    /**
     * Steps the font size to the next larger preset size (a positive step) or the next smaller one
     * (a negative step) instead of setting it.
     */
    public final void setFontSizeStep(byte step) {
        // A step of 0 behaves like absolute sizing with the last stored fontSizeValue.
        hasFontOverride = true;
        hasFontSizeFlag = true;
        fontSizeMode = step;
    }

    /**
     * Switches all four neighbour-reset gates at once; the border values written inside the range
     * are not affected.
     */
    public final void setAllEdges(boolean val) {
        applyRowEdges = val;
        applyColEdges = val;
        applyFarEdges = val;
        applyOuterEdges = val;
    }

    @Override
    public final Object clone() {
        // The constructor re-reads the filter state and tables from the sheet; the assignments
        // below then overwrite them with this instance's values, so both instances share the same
        // sheet and table objects.
        BorderApplier nstylizer = new BorderApplier(sheet);
        nstylizer.ignoreHiddenRows = ignoreHiddenRows;
        nstylizer.boldValue = boldValue;
        nstylizer.edgeStyleB = edgeStyleB;
        nstylizer.edgeStyleBAux = edgeStyleBAux;
        nstylizer.applyOuterEdges = applyOuterEdges;
        nstylizer.applyDefaults = applyDefaults;
        nstylizer.applyRowEdges = applyRowEdges;
        nstylizer.applyFarEdges = applyFarEdges;
        nstylizer.applyColEdges = applyColEdges;
        nstylizer.styleTable = styleTable;
        nstylizer.rowRegistry = rowRegistry;
        nstylizer.fontColorOverride = fontColorOverride;
        nstylizer.diagonalStyle = diagonalStyle;
        nstylizer.extraOverride = extraOverride;
        nstylizer.diagonalStyleAux = diagonalStyleAux;
        nstylizer.fontSizeMode = fontSizeMode;
        nstylizer.borderAltOverride = borderAltOverride;
        nstylizer.swapDefault = swapDefault;
        nstylizer.valueOverride = valueOverride;
        nstylizer.tableSource = tableSource;
        nstylizer.intOverride = intOverride;
        nstylizer.miscFlagB = miscFlagB;
        nstylizer.sideStyleB = sideStyleB;
        nstylizer.sideStyleBAux = sideStyleBAux;
        nstylizer.borderOverride = borderOverride;
        nstylizer.italicValue = italicValue;
        nstylizer.prevRowStyle = prevRowStyle;
        nstylizer.prevRowStyleAux = prevRowStyleAux;
        nstylizer.miscFlagZ = miscFlagZ;
        nstylizer.hasAttrOverride = hasAttrOverride;
        nstylizer.hasBoldOverride = hasBoldOverride;
        nstylizer.hasSideOverride = hasSideOverride;
        nstylizer.applyRightEdge = applyRightEdge;
        nstylizer.hasFontColorOverride = hasFontColorOverride;
        nstylizer.hasDiagonalOverride = hasDiagonalOverride;
        nstylizer.hasExtraOverride = hasExtraOverride;
        nstylizer.hasSwapDefault = hasSwapDefault;
        nstylizer.hasFontOverride = hasFontOverride;
        nstylizer.hasValueOverride = hasValueOverride;
        nstylizer.hasIntOverride = hasIntOverride;
        nstylizer.miscFlagA = miscFlagA;
        nstylizer.hasSideStyleB = hasSideStyleB;
        nstylizer.hasBorderOverride = hasBorderOverride;
        nstylizer.hasItalicOverride = hasItalicOverride;
        nstylizer.applyLeftEdge = applyLeftEdge;
        nstylizer.miscFlagY = miscFlagY;
        nstylizer.hasAlignOverride = hasAlignOverride;
        nstylizer.hasFontNameOverride = hasFontNameOverride;
        nstylizer.hasSwapOverride = hasSwapOverride;
        nstylizer.hasSwapValue = hasSwapValue;
        nstylizer.hasSwapTarget = hasSwapTarget;
        nstylizer.hasMiscOverride = hasMiscOverride;
        nstylizer.applyBottomEdge = applyBottomEdge;
        nstylizer.hasScriptOverride = hasScriptOverride;
        nstylizer.hasWrapOverride = hasWrapOverride;
        nstylizer.hasFontSizeFlag = hasFontSizeFlag;
        nstylizer.hasStrikeOverride = hasStrikeOverride;
        nstylizer.applyTopEdge = applyTopEdge;
        nstylizer.hasUnderlineOverride = hasUnderlineOverride;
        nstylizer.hasFillOverride = hasFillOverride;
        nstylizer.hasSideStyleOverride = hasSideStyleOverride;
        nstylizer.hasFontSizeOverride = hasFontSizeOverride;
        nstylizer.hasMaskOverride = hasMaskOverride;
        nstylizer.alignOverride = alignOverride;
        nstylizer.fontNameOverride = fontNameOverride;
        nstylizer.swapValue = swapValue;
        nstylizer.swapTarget = swapTarget;
        nstylizer.edgeStyleA = edgeStyleA;
        nstylizer.edgeStyleAux = edgeStyleAux;
        nstylizer.sheet = sheet;
        nstylizer.wrapOverride = wrapOverride;
        nstylizer.fontSizeValue = fontSizeValue;
        nstylizer.strikeValue = strikeValue;
        nstylizer.scriptValueAux = scriptValueAux;
        nstylizer.scriptValue = scriptValue;
        nstylizer.nextRowStyle = nextRowStyle;
        nstylizer.nextRowStyleAux = nextRowStyleAux;
        nstylizer.underlineValue = underlineValue;
        nstylizer.fillOverride = fillOverride;
        nstylizer.sideStyleA = sideStyleA;
        nstylizer.sideStyleAAux = sideStyleAAux;
        nstylizer.fontSizeOverride = fontSizeOverride;
        nstylizer.maskOverride = maskOverride;
        nstylizer.hasRotationOverride = hasRotationOverride;
        nstylizer.rotationOverride = rotationOverride;
        nstylizer.increaseDecimals = increaseDecimals;
        nstylizer.hasLockedOverride = hasLockedOverride;
        nstylizer.lockedFlag = lockedFlag;
        return nstylizer;
    }
}
