/*
 * Toggles the editor book view between viewer mode and editing mode and keeps the menu item in
 * step. The item is enabled only when the document is editable, and its title names the mode a
 * click switches to.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.view.MenuItem;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFActivity;

public class EditorMode extends CalcEditorAction {

    public EditorMode(TFActivity activity, int actionID) {
        super(activity, actionID);
    }
    
    @Override
    protected void doIt(Extras extras) {
        CalcEditorActivity editorActivity = getActivity();
        editorActivity.getEditorBookView().setViewerMode(!editorActivity.getEditorBookView().viewerMode);
    }
    
    @Override
    public void onPrepareMenuItem(MenuItem menuItem) {
        CalcEditorActivity editorActivity = getActivity();
        menuItem.setEnabled(editorActivity.isEditable());
        
        // In viewer mode the title offers Edit; in editing mode it offers View.
        if (editorActivity.getEditorBookView().viewerMode) {
            menuItem.setTitle(R.string.edit);
        } else {
            menuItem.setTitle(R.string.view);
        }
    }
}
