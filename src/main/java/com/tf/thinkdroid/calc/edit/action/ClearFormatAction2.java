/*
 * Clears cell formats in the active sheet's selection and wraps the change in an undo edit on the
 * editor's book view. When the formula bar is active on a protected sheet, the action shows a
 * toast and stops. Otherwise a duplicate of the selection seeds the edit, the clearing is
 * delegated to the action delegator, and the edit records the state afterwards before it is handed
 * to the book view. Listeners are then told of size and format changes for the current selection,
 * and the editor is refreshed.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CellEditHelper;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.view.CommandBarController;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Implementation of the Clear Format action
 *
 */
public final class ClearFormatAction2 extends EditorControlPanel {

    @Override
    protected final void doIt(ActionParams params) {
        CalcEditorActivity editor = getEditor();

        CalcSheet sheet = editor.getEditorBookView().getSheet();
        Selection2 selection = sheet.getSelection();
        CommandBarController cbc = editor.getFormulaBarState();

        // The action is refused only when all three conditions hold, so a null or inactive command
        // bar lets the clear go ahead even on a protected sheet.
        if (cbc != null && cbc.isActive() && sheet.selectionModel.isProtected()) {
            editor.showToast(editor.getString(R.string.TN_SHEET_PROTECTED_CAUSE), false);
            return;
        }

        CalcSheet doc = (CalcSheet) editor.getDocument().getActiveSheet();
        EditorBookView undoTarget = editor.getEditorBookView();
        selection = doc.getSelection();
        // The edit gets a duplicate of the selection rather than the live selection object.
        GeneralCEdit undoEdit = new GeneralCEdit(editor, "Clear Format", doc, selection.duplicate());

        undoTarget.clearUndoHistory();
        undoEdit.addSelectionEdits();

        editor.getActionDelegator().doClearFormats();
        // The state is captured only after doClearFormats has run, and end closes the edit before
        // it is added to the book view.
        undoEdit.captureState();
        undoEdit.end();

        undoTarget.addEdit(undoEdit);
        undoTarget.undo();

        // Both events carry null as the old value and a fresh duplicate of the current selection
        // as the new value.
        CellEditHelper.firePropertyChange(editor, doc, "sizeChanged", null, doc.getSelection().duplicate());
        CellEditHelper.firePropertyChange(editor, doc, "cellFormat", null, doc.getSelection().duplicate());
        refreshEditor();
    }

    /**
     * constructor
     *
     * @param context the context
     */
    public ClearFormatAction2(TFActivity context, int actionMode) {
        // The action is bound to the clear-format id with an empty controller array; actionMode is
        // not used.
        super(context, R.id.actionCELL_CLEAR_FORMAT, new ActionController[0]);
    }

}
