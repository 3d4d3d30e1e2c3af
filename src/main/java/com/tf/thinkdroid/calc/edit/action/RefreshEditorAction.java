/*
 * Action registered under R.id.action_open_document whatever actionId is passed. doIt clears the
 * input helper's selection range first and then has the editor refresh the sheet view.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class RefreshEditorAction extends EditorControlPanel {   

    public RefreshEditorAction(TFActivity activity, int actionId) {
        super(activity, R.id.action_open_document);
    }

    /**
     * Resets the current input and refreshes the editor view.
     */
    @Override
    protected void doIt(ActionParams params) {
        CalcEditorActivity editor = getEditor();
        editor.getInputHelper().resetSelectionRange();
        editor.refreshSheetView();
        
    }
}
