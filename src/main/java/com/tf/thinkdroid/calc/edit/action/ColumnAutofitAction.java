/*
 * Autofits the widths of the selected columns and records the change as a column-width edit that
 * spans the selection's column bounds.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.undo.ColWidthResizeEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Fits the column widths of the current selection.
 */
public final class ColumnAutofitAction extends EditorControlPanel {
    
    // constructor
    public ColumnAutofitAction(TFActivity activity, int resId) {
        super(activity, 2131493577);
    }

    @Override
    protected final void doIt(ActionParams p) {
        CalcEditorActivity editor = getEditor();
        EditorBookView view = editor.getEditorBookView();
        CalcWorkbook bbook = view.getBook2();
        CalcSheet sheet = view.getSheet();
        Selection2 sel = sheet.getSelection();
        // Pre-state must be captured before autofitColumns runs. Undo history is not cleared here,
        // and after addEdit the view's undo is not called.
        ColWidthResizeEdit edit = new ColWidthResizeEdit(editor, sheet, sel, sel.getBounds().startCol, sel.getBounds().endCol);
        edit.capturePreState();
        view.autofitColumns(sheet.getSelection());
        edit.captureState();
        view.addEdit(edit);
        // The editor is refreshed first, then the autofit event fires on the sheet.
        refreshEditor();
        firePropertyChange(sheet, "autofit", null, null);
    }
}
