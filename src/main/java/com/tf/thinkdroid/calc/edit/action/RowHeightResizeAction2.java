/*
 * Applies a row hidden-attribute change to every range of a selection, wrapped in a row-height
 * undo edit. applyChange clears the view's undo history and captures the rows' pre-state. It then
 * lets the activity update row heights and applies the hidden flag to each range. Finally it
 * captures the post-state, adds the edit to the view and refreshes the editor.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.RowHeightResizeEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.TFActivity;

public final class RowHeightResizeAction2 extends HiddenAttributeAction {

    public RowHeightResizeAction2(TFActivity context, int actionId) {
        super(context, 2131493486);
    }

    @Override
    protected final boolean applyChange(CVSheet cvSheet, Selection2 range) {
        CalcEditorActivity activity = getEditor();
        EditorBookView view = activity.getEditorBookView();
        CalcSheet sheet = view.getSheet();

        view.clearUndoHistory();

        RowHeightResizeEdit edit = new RowHeightResizeEdit(activity, sheet, range, 
                range.getBounds().startRow, range.getBounds().endRow);
        // Captured before updateRowHeight, so the edit holds the heights from before the change.
        edit.capturePreState();
        
        activity.updateRowHeight(range);
        
        for (int i = 0; i < range.getRangeCount(); i++) {
            applyHidden(cvSheet, range.getRange(i), true);
        }

        edit.captureState();
        view.addEdit(edit);
        view.undo();
        
        refreshEditor();
        
        return true;
    }
}
