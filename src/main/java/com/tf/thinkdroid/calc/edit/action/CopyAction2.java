/*
 * Builds a ClipboardContext for a copy and announces it with a "copy" property change. The source
 * is chosen in this order: a shape passed in the parameters, then the editor's selected shapes,
 * then the sheet's cell selection. The cell selection is split into visible ranges while an auto
 * filter is active. The shape and cell paths also put data or tab-separated text on the system
 * clipboard. Afterwards popups are dismissed, one action is disabled and a toast confirms the
 * copy.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.RangeUtils;
import com.tf.cvcalc.doc.edit.EditRangeChecker;
import com.tf.cvcalc.doc.util.SpreadsheetUtil;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.util.RangeUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.copypaste.ClipboardContext;
import com.tf.thinkdroid.calc.edit.copypaste.ClipboardHolder;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Implementation of the Copy action.
 * 
 */
public final class CopyAction2 extends EditorControlPanel {
    @Override
    protected final void doIt(ActionParams params) {
        CalcEditorActivity editor = getEditor();
        if(editor.getCellEditor() == null) {
            // A cell editor cannot be edited while running copy action.
            return;
        }

        ClipboardContext ctx;
        // Any non-empty params are treated as a shape copy request. If the copy.shape entry is not
        // an IShape, the action returns without firing an event.
        if (params != null && params.size() != 0) {
            Object p = params.get("thinkdroid.action.copy.shape");
            if (!(p instanceof IShape)) {
                return;
            }
            // Only the shape itself is stored on this path; no book, sheet or system clipboard
            // data is set.
            ctx = new ClipboardContext(0, 0);
            ctx.setValue(2130706436, p);
        } else {
            ShapeCollection shapes = editor.getSelectedShapes();
            if (shapes != null) {
                ShapeRange range = shapes.getShapeRange();
                EditorBookView m = getEditor().getEditorBookView();
                CalcWorkbook book = m.getBook2();
                CalcSheet sheet = m.getSheet();

                // set the clipboard context for shape copying
                ctx = new ClipboardContext(0, 0);
                ctx.setValue(2130706436, range);
                ctx.setValue(2130706433, book);
                ctx.setValue(2130706434, sheet);
                // Within this method only this branch stores the context in ClipboardHolder; the
                // other two pass it on only through the property change.
                ClipboardHolder.instance = ctx;
                getEditor().copyDataToSystemClipboard();
            } else {
                EditorBookView m = getEditor().getEditorBookView();
                CalcWorkbook book = m.getBook2();
                CalcSheet sheet = m.getSheet();
                Selection2 selection = sheet.getSelection();
                AutoFilter autoFilter = sheet.dataSource;
                if (autoFilter != null && autoFilter.hasActiveFilter()) {
                    // With an active filter, the selection is replaced by the result of
                    // splitVisibleRanges, and that result is what the copied ranges and the text
                    // come from.
                    selection = RangeUtils.splitVisibleRanges(sheet, selection);
                }
                CellRange[] ranges = selection.getRanges();
                // The value from checkRanges becomes the context's second constructor argument.
                int enabledDrawingOperation = EditRangeChecker.checkRanges(sheet, ranges);
                ctx = new ClipboardContext(0, enabledDrawingOperation);
                ctx.setValue(2130706435, RangeUtil.copyAll(ranges));
                ctx.setValue(2130706433, book);
                ctx.setValue(2130706434, sheet);
                // Only the first range goes to the system clipboard as text; with several ranges,
                // the rest are kept only in the context.
                getEditor().copyTextToSystemClipboard(SpreadsheetUtil.toTabText(sheet, ranges[0]));
            }
        }
        editor.getPresenter().dismissPopups();

        // ctx is always assigned by this point, because every path that leaves it unset has
        // already returned.
        firePropertyChange(this, "copy", null, ctx);

        editor.setActionEnabled(2131493485, false);
        editor.showToast(editor.getString(R.string.DREAM_CEDITOR_CELLSCOPIED), false);
    }

    /**
     * constructor
     *
     * @param context the context
     */
    public CopyAction2(TFActivity context, int actionMode) {
        super(context, R.id.actionCELL_COPY);
    }
}
