/*
 * Static helpers that change cell and shape formatting in the active calc sheet and tie those
 * changes to the editor's undo machinery. Cell-format helpers build a BorderApplier, call
 * applyDefaultStyle, refresh the sheet selection and announce the change with firePropertyChange
 * under the name "cellData". toggleSuperScript, toggleSubScript and applyColor clear the undo
 * history, build a GeneralCEdit from a duplicate of the selection, change the sheet, capture the
 * state, then call addEdit and undo() on the EditorBookView. autoFill uses the same
 * clear/addEdit/undo frame and calls redo() when it refuses or fails. Shape text edits go through
 * the DrawingUndoManager instead, rebuilding each text run with a changed copy of its font.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.RangeFormatter;
import com.tf.calc.doc.SparseCellRow;
import com.tf.calc.doc.exception.ArrayRangeIntersectedException;
import com.tf.calc.doc.exception.PasteAreaIncludingPartialMergeCellException;
import com.tf.calc.doc.util.CalcResourceUtil;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CommentInfo2;
import com.tf.cvcalc.doc.RangeEntryList;
import com.tf.cvcalc.doc.util.BorderApplier;
import com.tf.cvcalc.doc.util.RangeFormatSummary;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.FormattedText;
import com.tf.spreadsheet.doc.MergedCells;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontSet;
import com.tf.spreadsheet.doc.text.TextRun;
import com.tf.thinkdroid.calc.edit.undo.AutoFillClearUndoEdit;
import com.tf.thinkdroid.calc.edit.undo.FillUndoEdit;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.undo.MergeUndoEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ViewAction;

import java.awt.Color;
import java.lang.reflect.Array;
import java.util.Iterator;

public final class CellEditHelper {
    public static byte primaryByte;
    public static byte secondaryByte;

    /**
     * Walks the comment entries that the sheet view yields for the range and hides the shape of
     * each entry marked dirty. Shapes that are already hidden are left alone, and entries that are
     * not dirty keep their current visibility.
     */
    public static void hideCommentShapes(CVSheet cVSheet, CellRange cellRange, boolean flag) {
        Iterator replaceIterator = cVSheet.getSheetView().iterateIn(cellRange);
        while (replaceIterator.hasNext()) {
            CommentInfo2 commentInfo2 = (CommentInfo2) replaceIterator.next();
            if (commentInfo2.dirty) {
                IShape iShape = commentInfo2.shape;
                if (!iShape.isHidden()) {
                    iShape.setHidden(true);
                }
            }
        }
    }

    /**
     * Applies value as a cell style to the current selection, with no undo edit recorded here. The
     * selection is scanned first so that its number format (rangeFormatSummary.numFormat, narrowed
     * to short) can be handed to setCellFlags along with value. The selection is then refreshed
     * and a "cellData" change is fired.
     */
    public static void applyCellStyle(CalcEditorActivity calcEditorActivity, CalcSheet calcSheet, int value) {
        RangeFormatSummary rangeFormatSummary = new RangeFormatSummary(calcSheet.getWorkbook());
        Selection2 selection = calcSheet.getSelection();
        rangeFormatSummary.scanSelection(selection);
        BorderApplier borderApplier = new BorderApplier(calcSheet);
        borderApplier.setCellFlags(false, 0, false, (byte) 0, true, value, false, false, false, false, false, false, true, (short) rangeFormatSummary.numFormat);
        borderApplier.applyDefaultStyle();
        calcSheet.updateSelection(selection);
        firePropertyChange(calcEditorActivity, calcSheet, "cellData", null, null);
    }

    /**
     * Turns superscript off when the selection summary reports fontFlag 1 and on for any other
     * value. The summary is taken before anything changes, so the choice reflects the formatting
     * as it was.
     */
    public static final void toggleSuperScript(CalcEditorActivity calcEditorActivity, CalcSheet calcSheet) {
        EditorBookView editBookView = calcEditorActivity.getEditorBookView();
        RangeFormatSummary rangeFormatSummary = summarizeSelection(calcSheet.getWorkbook());
        // The undo history is cleared before the edit is built. The finished edit is then
        // registered through addEdit and undo(), the same order that every edit in this class
        // follows.
        editBookView.clearUndoHistory();
        GeneralCEdit generalCEdit = new GeneralCEdit(calcEditorActivity, "SuperScript", calcSheet, calcSheet.getSelection().duplicate());
        generalCEdit.addSelectionEdits();
        if (rangeFormatSummary.fontFlag == 1) {
            setSuperScript(calcEditorActivity, calcSheet, false);
        } else {
            setSuperScript(calcEditorActivity, calcSheet, true);
        }
        generalCEdit.captureState();
        generalCEdit.end();
        editBookView.addEdit(generalCEdit);
        editBookView.undo();
    }

    /**
     * Same flow as toggleSuperScript, but the choice reads the summary's colorFlag: 1 turns
     * subscript off, and any other value turns it on.
     */
    public static final void toggleSubScript(CalcEditorActivity calcEditorActivity, CalcSheet calcSheet) {
        EditorBookView editBookView = calcEditorActivity.getEditorBookView();
        RangeFormatSummary rangeFormatSummary = summarizeSelection(calcSheet.getWorkbook());
        editBookView.clearUndoHistory();
        GeneralCEdit generalCEdit = new GeneralCEdit(calcEditorActivity, "SubScript", calcSheet, calcSheet.getSelection().duplicate());
        generalCEdit.addSelectionEdits();
        if (rangeFormatSummary.colorFlag == 1) {
            setSubScript(calcEditorActivity, calcSheet, false);
        } else {
            setSubScript(calcEditorActivity, calcSheet, true);
        }
        generalCEdit.captureState();
        generalCEdit.end();
        editBookView.addEdit(generalCEdit);
        editBookView.undo();
    }

    /**
     * Changes one property of the given font in place, with property selecting the field. value
     * must have the type its case casts to (Short for 0, Byte for 1, Boolean for 2–5, 9 and 10,
     * String for 8), or a ClassCastException is thrown. Cases 6 and 7 ignore value, and unknown
     * codes change nothing.
     */
    private static final void applyFontProperty(FontDescriptor fontDescriptor, int property, Object value) {
        switch (property) {
            case 0:
                fontDescriptor.setBold(((Short) value).shortValue() >= 700); // the model keeps bold only: weight 700 and up
                return;
            case 1:
                fontDescriptor.color = (Byte) value;
                return;
            case 2:
                fontDescriptor.setBold(((Boolean) value).booleanValue());
                return;
            case 3:
                fontDescriptor.setItalic(((Boolean) value).booleanValue());
                return;
            // Turning superscript on clears subscript, so the two are never both set by this path.
            // Turning it off leaves subscript as it was.
            case 4: {
                boolean booleanValue = ((Boolean) value).booleanValue();
                fontDescriptor.setSuperscript(booleanValue);
                if (booleanValue) {
                    fontDescriptor.setSubscript(false);
                }
                return;
            }
            // Mirror of case 4: turning subscript on clears superscript, and turning it off leaves
            // superscript unchanged.
            case 5: {
                boolean booleanValue = ((Boolean) value).booleanValue();
                fontDescriptor.setSubscript(booleanValue);
                if (booleanValue) {
                    fontDescriptor.setSuperscript(false);
                }
                return;
            }
            // Cases 6 and 7 step the current size by 1.0 on each call, whatever value holds.
            // Example: a size of 11.0 becomes 12.0 under case 6 and 10.0 under case 7.
            case 6:
                fontDescriptor.setFontSize(fontDescriptor.fontSize + 1.0f);
                return;
            case 7:
                fontDescriptor.setFontSize(fontDescriptor.fontSize - 1.0f);
                return;
            case 8:
                fontDescriptor.setFontName(((String) value).toString());
                return;
            case 9:
                fontDescriptor.setStrikethrough(((Boolean) value).booleanValue());
                return;
            // True sets underline style 1 and false sets 0, so no other underline style can be
            // reached through this path.
            case 10:
                if (((Boolean) value).booleanValue()) {
                    fontDescriptor.setUnderline((byte) 1);
                    return;
                } else {
                    fontDescriptor.setUnderline((byte) 0);
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Counts the sheet's array-formula entries that overlap cellRange and how many of those also
     * lie within it. Unequal counts mean that at least one entry crosses the range border, which
     * gives true. Example: two overlapping entries with only one fully inside give 2 != 1, so the
     * result is true.
     */
    public static final boolean isMultiFormatRange(CalcSheet calcSheet, CellRange cellRange) {
        RangeEntryList entryList = calcSheet.getArrayFormulas().filterOverlapping(cellRange);
        return entryList.items.size() != entryList.filterWithin(cellRange).items.size();
    }

    /**
     * Copies cell format indexes from a source block of cVSheet onto a destination block of the
     * workbook's active sheet. The source is tiled when the destination is larger, and source
     * merges are recreated at the matching destination cells. All bounds are inclusive. A
     * destination smaller than the source uses only the top-left part of the pattern.
     */
    public static void fillFormats(CVSheet cVSheet, int srcFirstRow, int srcLastRow, int srcFirstCol, int srcLastCol,
            int dstFirstRow, int dstLastRow, int dstFirstCol, int dstLastCol, CalcEditorActivity calcEditorActivity) {
        CalcWorkbook calcWorkbook = (CalcWorkbook) calcEditorActivity.getDocument();
        CalcSheet calcSheet = (CalcSheet) calcWorkbook.getActiveSheet();
        EditorBookView editBookView = calcEditorActivity.getEditorBookView();
        int rowCount = (srcLastRow - srcFirstRow) + 1;
        int colCount = (srcLastCol - srcFirstCol) + 1;
        // Each entry holds one source cell's style index and the merged range that cell belongs
        // to, or null when the cell is not merged.
        short[][] sArr = (short[][]) Array.newInstance(Short.TYPE, new int[]{rowCount, colCount});
        CellRange[][] cellRangeArr = (CellRange[][]) Array.newInstance(CellRange.class, new int[]{rowCount, colCount});
        // Collect the format index and merged range of every source cell
        int sourceRow = srcFirstRow;
        for (int i = 0; i < rowCount; i++) {
            int j = 0;
            int col = srcFirstCol;
            while (j < colCount) {
                sArr[i][j] = cVSheet.getStyleIndex(sourceRow, col);
                cellRangeArr[i][j] = cVSheet.mergedCells.getMergeAt(sourceRow, col);
                j++;
                col++;
            }
            sourceRow++;
        }
        // Holds the merges created during this fill. A destination cell that already lies inside
        // one of them does not start another merge.
        MergedCells mergedCells = new MergedCells();
        // Repeat the source pattern over the target area
        int srcRow = 0;
        // srcRow and srcCol wrap back to 0 when they reach the source size, which repeats the
        // pattern. Example: a 2-row source filled over rows 10–14 uses source rows 0, 1, 0, 1, 0.
        for (int row = dstFirstRow; row <= dstLastRow; row++) {
            if (srcRow >= rowCount) {
                srcRow = 0;
            }
            int srcCol = 0;
            int col = dstFirstCol;
            while (col <= dstLastCol) {
                if (srcCol >= colCount) {
                    srcCol = 0;
                }
                short s = sArr[srcRow][srcCol];
                if (cellRangeArr[srcRow][srcCol] != null) {
                    boolean alreadyMerged = false;
                    if (mergedCells.cells != null) {
                        for (int k = 0; k < mergedCells.count; k++) {
                            if (mergedCells.cells[k] != null && mergedCells.cells[k].intersectsRect(row, col, row, col)) {
                                alreadyMerged = true;
                                break;
                            }
                        }
                    }
                    boolean keepMerge;
                    if (!alreadyMerged) {
                        // The new merge takes the source merge's size and is anchored at the
                        // current destination cell. Example: a 2x2 source merge reaching
                        // destination cell (5,3) spans rows 5–6 and columns 3–4. It is created
                        // only if row 6 and column 4 lie within the destination bounds.
                        int lastRow = cellRangeArr[srcRow][srcCol].getRowCount() - 1 + row;
                        int lastCol = cellRangeArr[srcRow][srcCol].getColCount() - 1 + col;
                        if (lastRow <= dstLastRow && lastCol <= dstLastCol) {
                            CellRange cellRange = new CellRange(row, col, lastRow, lastCol);
                            Selection2 selection2 = new Selection2(calcSheet.getSheetIndex(), cellRange);
                            // The undo edit is created before the range is cleared and formatted.
                            // It is registered only after the merge has been applied.
                            MergeUndoEdit undoEdit = new MergeUndoEdit(calcEditorActivity, "merge", calcSheet, selection2);
                            mergedCells.addMerge(cellRange);
                            RangeFormatter rangeFormatter = calcSheet.layout2;
                            // Clears the target range before the merge formatting is applied to it
                            // through the sheet's layout formatter.
                            rangeFormatter.clearRange(cellRange);
                            BorderApplier borderApplier = new BorderApplier(calcSheet);
                            borderApplier.setCellFlags(true, 16777216, true, (byte) 0, false, 0, true, true, false, false, false, false, true, (short) 0);
                            try {
                                rangeFormatter.applyFormatBatch(selection2, borderApplier, true);
                            } catch (Exception e) {
                            }
                            keepMerge = true;
                            editBookView.addEdit(undoEdit);
                        } else {
                            keepMerge = false;
                        }
                    } else {
                        keepMerge = true;
                    }
                    // A merge that would overflow the destination is dropped; the cell keeps the
                    // source cell's format.
                }
                // The format index is written only when it differs, so cells that already match
                // are left untouched. This step runs for merged and unmerged cells alike.
                if (calcSheet.getStyleIndex(row, col) != s) {
                    calcSheet.setCellFormatIndex(row, col, s);
                }
                col++;
                srcCol++;
            }
            srcRow++;
        }
    }

    /**
     * Compares the active range of selection2 (r) with the active range of the sheet's current
     * selection (r2). When they are equal, nothing is edited, a "cellData" change is still fired,
     * and the result is true. When r.contains(r2), the part of r past r2 is handed to an
     * AutoFillClearUndoEdit. Otherwise an AutoFillHandler runs the fill. The method returns false
     * after redo() on refusal or on any exception.
     */
    public static final boolean autoFill(int fillMode, int fillOption, Selection2 selection2, CalcEditorActivity calcEditorActivity) {
        CalcSheet calcSheet = (CalcSheet) calcEditorActivity.getDocument().getActiveSheet();
        EditorBookView editBookView = calcEditorActivity.getEditorBookView();
        Selection2 selection = calcSheet.getSelection();
        CellRange r = selection2.getActiveRange();
        CellRange r2 = selection.getActiveRange();
        try {
            if (!r.equals(r2)) {
                editBookView.clearUndoHistory();
                // selection22 copies the current range but takes selection2's active cell. It is
                // used only as one of the selections handed to FillUndoEdit.
                Selection2 selection22 = new Selection2(calcSheet.getSheetIndex(), selection.getActiveRange().copy());
                selection22.setActiveCell(selection2.getActiveRow(), selection2.getActiveCol());
                AutoFillHandler autoFillHandler = new AutoFillHandler(calcEditorActivity, editBookView, calcSheet, selection2);
                if (r.contains(r2)) {
                    int firstRow;
                    int firstCol;
                    // The area past r2 lies below it when both ranges end in the same column, and
                    // to its right otherwise. Example: r2 at rows 0–4 and r at rows 0–9, both in
                    // column 0, give the area rows 5–9 in column 0.
                    if (r.endCol == r2.endCol) {
                        firstRow = r2.endRow + 1;
                        firstCol = r2.startCol;
                    } else {
                        firstRow = r2.startRow;
                        firstCol = r2.endCol + 1;
                    }
                    CellRange cellRange = new CellRange(firstRow, firstCol, r.endRow, r.endCol);
                    AutoFillClearUndoEdit autoFillClearUndoEdit = new AutoFillClearUndoEdit(calcEditorActivity, "autofill clear !", editBookView, calcSheet, selection.duplicate(), selection2.duplicate(), cellRange);
                    Sheet sheet = autoFillHandler.bookView.getBook().getActiveSheet();
                    CellRange previousRange = selection.getActiveRange();
                    CellRange[] mergedRanges = sheet.mergedCells.findOverlapping(cellRange);
                    // Clearing is refused when the merged cells in the range differ in size
                    boolean sameSize = true;
                    if (mergedRanges != null && mergedRanges.length > 0) {
                        int l = mergedRanges[0].getRowCount();
                        int m = mergedRanges[0].getColCount();
                        for (CellRange cellRange2 : mergedRanges) {
                            if (l != cellRange2.getRowCount() || m != cellRange2.getColCount()) {
                                sameSize = false;
                                break;
                            }
                        }
                    }
                    // On refusal, redo() runs and false is returned before any selection change is
                    // made or any edit is registered.
                    if (!sameSize) {
                        editBookView.redo();
                        return false;
                    }
                    selection.setRanges(new CellRange[]{cellRange});
                    ((CalcSheet) sheet).setSelection(selection);
                    // When the previous range differs from the area, it is cut back to the part
                    // before the area. It ends one column to the left when the row spans match,
                    // and one row above otherwise. The active cell moves to the range's top-left
                    // if it falls outside. Example: a previous range of rows 0–9 and an area of
                    // rows 5–9 leave rows 0–4.
                    if (!previousRange.equals(cellRange)) {
                        CellRange remaining = previousRange.copy();
                        if (remaining.startRow == cellRange.startRow && remaining.endRow == cellRange.endRow) {
                            remaining.setEndCol(cellRange.startCol - 1);
                        } else {
                            remaining.setEndRow(cellRange.startRow - 1);
                        }
                        selection.setRanges(new CellRange[]{remaining});
                        if (!remaining.containsCell(selection.getActiveRow(), selection.getActiveCol())) {
                            selection.setActiveCell(remaining.startRow, remaining.startCol);
                        }
                    }
                    editBookView.addEdit(autoFillClearUndoEdit);
                } else {
                    // The sheet's comment list is copied before and after the fill, and the copies
                    // are stored in undoHlinkMgr and redoHlinkMgr.
                    FillUndoEdit fillUndoEdit = new FillUndoEdit(calcEditorActivity, "autofill", calcSheet, selection2, selection22, true);
                    fillUndoEdit.undoHlinkMgr = calcSheet.commentList.copy();
                    autoFillHandler.autoFill(fillMode, fillOption);
                    fillUndoEdit.redoHlinkMgr = calcSheet.commentList.copy();
                    editBookView.addEdit(fillUndoEdit);
                }
                editBookView.undo();
            }
        } catch (Exception e) {
            // Any exception is rolled back through redo(). Array-intersection and partial-merge
            // exceptions get their own resource messages, and every other exception gets one fixed
            // string resource. The exception is logged before the toast is shown.
            editBookView.redo();
            String message;
            if (e instanceof ArrayRangeIntersectedException) {
                message = CalcResourceUtil.getResourceString("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY");
            } else if (e instanceof PasteAreaIncludingPartialMergeCellException) {
                message = CalcResourceUtil.getResourceString("ID_MSG_CANNOT_PASTE_TO_PARTIALLY_INTERSECTED_MERGE_CELLS_RANGE");
            } else {
                message = calcEditorActivity.getResources().getString(2131166638);
            }
            TFLog.e(TFLog.Category.CALC, e.getMessage(), e);
            if (message != null) {
                calcEditorActivity.showToast(message, false);
            }
            return false;
        }
        firePropertyChange(calcEditorActivity, calcSheet, "cellData", null, null);
        return true;
    }

    /**
     * Builds a format summary of the document's current selection. The toggles read its fontFlag
     * and colorFlag to decide which way to switch.
     */
    public static RangeFormatSummary summarizeSelection(CVDocument cVDocument) {
        RangeFormatSummary rangeFormatSummary = new RangeFormatSummary(cVDocument);
        rangeFormatSummary.applySelection();
        return rangeFormatSummary;
    }

    /**
     * Sets the font colour (when foreground is true) or the cell fill of the selection as one
     * undoable edit. An Integer obj is treated as an RGB value and mapped to the nearest index in
     * the workbook's format table. ViewAction.SELECTED_AUTOMATIC maps to 56 for the font and 0 for
     * the fill. Any other obj leaves the index at -1, so no formatting is applied, but the edit is
     * still captured and registered.
     */
    public static final void applyColor(CalcEditorActivity calcEditorActivity, CalcSheet calcSheet, Object obj, boolean foreground) {
        EditorBookView editBookView = calcEditorActivity.getEditorBookView();
        editBookView.clearUndoHistory();
        GeneralCEdit generalCEdit = new GeneralCEdit(calcEditorActivity, "Color", calcSheet, calcSheet.getSelection().duplicate());
        generalCEdit.addSelectionEdits();
        byte colorIndex = -1;
        if (obj instanceof Integer) {
            colorIndex = calcSheet.getWorkbook().getFormatTable().findNearestIndex(new Color(((Integer) obj).intValue()));
        } else if (obj == ViewAction.SELECTED_AUTOMATIC) {
            if (foreground) {
                colorIndex = 56;
            } else {
                colorIndex = 0;
            }
        }
        if (colorIndex >= (byte) 0) {
            BorderApplier borderApplier = new BorderApplier(calcSheet);
            if (foreground) {
                borderApplier.setFontState(true, colorIndex, false, null, false, 0.0f, false, (byte) 0, false, false, false, false, false, false, false, false, false);
            } else {
                // The automatic background (0) takes the fill away; a colour fills the cells solid.
                borderApplier.setSwapState(true, (byte) 0, colorIndex != 0, colorIndex, true, colorIndex != 0 ? (byte) 1 : (byte) 0);
            }
            borderApplier.applyDefaultStyle();
            // The selection is refreshed and focus returns to the book view only when a colour was
            // actually applied.
            calcSheet.updateSelection(calcSheet.getSelection());
            editBookView.requestFocus();
        }
        generalCEdit.captureState();
        generalCEdit.end();
        editBookView.addEdit(generalCEdit);
        editBookView.undo();
    }

    /**
     * Sets or clears superscript on the selection without recording undo, since toggleSuperScript
     * wraps it in an edit. Of the setFontState arguments, only superScript varies between calls.
     */
    private static void setSuperScript(CalcEditorActivity calcEditorActivity, CalcSheet calcSheet, boolean superScript) {
        BorderApplier borderApplier = new BorderApplier(calcSheet);
        borderApplier.setFontState(false, (byte) 0, false, null, false, 0.0f, false, (byte) 0, false, false, false, false, false, false, true, superScript, false);
        borderApplier.applyDefaultStyle();
        Selection2 selection = calcSheet.getSelection();
        calcSheet.updateSelection(selection);
        firePropertyChange(calcEditorActivity, calcSheet, "cellData", null, null);
    }

    /**
     * Entry point for the on/off font properties (codes 2–5, 9 and 10 in applyFontProperty). It
     * forwards the Boolean unchanged.
     */
    public static final void applyShapeFontFlag(CalcEditorActivity calcEditorActivity, ShapeCollection shapeCollection, int property, Boolean value) {
        applyShapeFontProperty(calcEditorActivity, shapeCollection, property, (Object) value);
    }

    /**
     * Applies one font property to the text of every shape in the collection, as a single
     * drawing-undo edit. Each run's font is cloned from the document font set, changed, and added
     * back. The run keeps its start offset and points at the index that addFont returns. A textbox
     * without runs gets one run at offset 0 built from font 0. Shapes without a client textbox are
     * skipped.
     */
    public static final void applyShapeFontProperty(CalcEditorActivity calcEditorActivity, ShapeCollection shapeCollection, int property, Object obj) {
        DrawingUndoManager drawingUndoManager = calcEditorActivity.getDrawingUndoManager();
        drawingUndoManager.beginEdit();
        FontSet fontSet = calcEditorActivity.getDocument().styleSet;
        int shapeCount = shapeCollection.getShapeCount();
        for (int i = 0; i < shapeCount; i++) {
            IShape shape = shapeCollection.getShape(i);
            FormattedText clientTextbox = (FormattedText) shape.getClientTextbox();
            if (clientTextbox != null) {
                TextRun[] textRunArr = clientTextbox.runs;
                TextRun[] textRunArr2;
                if (textRunArr != null) {
                    textRunArr2 = new TextRun[textRunArr.length];
                    for (int j = 0; j < textRunArr.length; j++) {
                        FontDescriptor fontDescriptor = (FontDescriptor) fontSet.getFont(textRunArr[j].fontIndex).clone();
                        applyFontProperty(fontDescriptor, property, obj);
                        textRunArr2[j] = new TextRun(textRunArr[j].start, (short) fontSet.addFont(fontDescriptor));
                    }
                } else {
                    FontDescriptor fontDescriptor2 = (FontDescriptor) fontSet.getFont(0).clone();
                    applyFontProperty(fontDescriptor2, property, obj);
                    textRunArr2 = new TextRun[]{new TextRun((short) 0, (short) fontSet.addFont(fontDescriptor2))};
                }
                // The textbox is cloned and given the new runs, so the shape receives a new
                // textbox object instead of having its old runs rewritten.
                FormattedText newTextbox = (FormattedText) clientTextbox.clone();
                newTextbox.runs = textRunArr2;
                shape.setClientTextbox(newTextbox);
            }
        }
        // Closes the edit opened by beginEdit at the top and commits it, so all the shapes change
        // in one step.
        drawingUndoManager.endEdit();
        drawingUndoManager.commit();
    }

    /**
     * Maps the colour the same way applyColor does and passes it on as a Byte, the type that
     * applyFontProperty case 1 casts to. Properties whose case casts value to a different type
     * would throw.
     */
    public static final void applyShapeFontColor(CalcEditorActivity calcEditorActivity, ShapeCollection shapeCollection, int property, Object obj, boolean foreground) {
        CalcSheet calcSheet = (CalcSheet) calcEditorActivity.getDocument().getActiveSheet();
        byte colorIndex;
        if (obj instanceof Integer) {
            colorIndex = calcSheet.getWorkbook().getFormatTable().findNearestIndex(new Color(((Integer) obj).intValue()));
        } else if (obj == ViewAction.SELECTED_AUTOMATIC) {
            colorIndex = foreground ? (byte) 56 : (byte) 0;
        } else {
            colorIndex = (byte) -1;
        }
        applyShapeFontProperty(calcEditorActivity, shapeCollection, property, Byte.valueOf(colorIndex));
    }

    /**
     * Wraps the change in a pooled CVMutableEvent, passes it straight to the activity, then
     * recycles it. Listeners must not keep the event after propertyChange returns.
     */
    public static final void firePropertyChange(CalcEditorActivity calcEditorActivity, Object source, String propertyName, Object oldValue, Object newValue) {
        CVMutableEvent event = CVMutableEvent.obtain(source, propertyName, null, newValue);
        calcEditorActivity.propertyChange(event);
        event.recycle();
    }

    /**
     * Returns true as soon as any range of the selection has an array formula crossing its border.
     * An empty selection returns false.
     */
    public static final boolean hasMultiFormatRange(CalcEditorActivity calcEditorActivity, CalcSheet calcSheet, Selection2 selection2) {
        boolean found = false;
        for (int i = 0; i < selection2.getRangeCount(); i++) {
            if (isMultiFormatRange(calcSheet, selection2.getRangeAt(i))) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Sets or clears subscript on the selection without recording undo, since toggleSubScript
     * wraps it in an edit. Of the setFontState arguments, only subScript varies between calls.
     */
    private static void setSubScript(CalcEditorActivity calcEditorActivity, CalcSheet calcSheet, boolean subScript) {
        BorderApplier borderApplier = new BorderApplier(calcSheet);
        borderApplier.setFontState(false, (byte) 0, false, null, false, 0.0f, false, (byte) 0, false, false, false, false, false, false, true, false, subScript);
        borderApplier.applyDefaultStyle();
        Selection2 selection = calcSheet.getSelection();
        calcSheet.updateSelection(selection);
        firePropertyChange(calcEditorActivity, calcSheet, "cellData", null, null);
    }
}
