/*
 * Fits the heights of the selected rows through the editor and records the change as a row-height
 * edit over the selection's row bounds.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.undo.RowHeightResizeEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.view.RowHeightFitter;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Fits the row heights of the current selection.
 */
public final class RowAutofitAction extends EditorControlPanel {
    
    // constructor
    public RowAutofitAction(TFActivity activity, int resId) {
        super(activity, 2131493578);
    }
    
    @Override
    protected final void doIt(ActionParams p) {
        EditorBookView view = getEditor().getEditorBookView();
        CalcWorkbook bbook = view.getBook2();
        CalcSheet sheet = view.getSheet();
        Selection2 sel = sheet.getSelection();
        // The edit spans the bounds' startRow to endRow, for example rows 2 to 7. Its pre-state is
        // taken before any height changes.
        RowHeightResizeEdit edit = new RowHeightResizeEdit(getEditor(), sheet, sheet.getSelection(), sel.getBounds().startRow, sel.getBounds().endRow);
        edit.capturePreState();
        RowHeightFitter rowHeightFitter = new RowHeightFitter(bbook);
        // The fitting itself is done by the editor's updateRowHeight on the current selection.
        getEditor().updateRowHeight(sheet.getSelection());
        edit.captureState();
        view.addEdit(edit);
        // As in column autofit, undo history is left as is and the edit is only added, without
        // calling undo.
        refreshEditor();
        firePropertyChange(sheet, "autofit", null, null);
    }
}
