/*
 * Toggles the editor between edit and view mode. Each call reads the activity's current mode and
 * switches to the other one. Entering edit mode creates a caret on the root view and starts it;
 * leaving edit mode stops and discards that caret. The input method is then reset for the new
 * mode. The menu item names the mode a tap would switch to, and the action is enabled only after
 * loading has completed and a root view exists.
 */
package com.tf.thinkdroid.write.editor.action;

import android.content.Context;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.WriteActivity;
import com.tf.thinkdroid.write.editor.AndroidEditorRootView;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.write.view.Caret;

/**
 * Edit Mode 를 On/Off 한다.
 */
public class Edit extends WriteEditorAction {

    public Edit(WriteEditorActivity activity, int actionID) {
        super(activity, actionID);
    }

    /**
     * {@inheritDoc}
     */
    protected void doIt(TFAction.Extras extras) {
        WriteEditorActivity activity = getActivity();
        
        AndroidEditorRootView rootView = activity.getRootView();
        // isEdit holds the new mode, not the current one: in view mode it is true and the branch
        // below enters edit mode.
        boolean isEdit = activity.isEditMode() == false; 
        if (isEdit) {
            Caret caret = Caret.create$(500, rootView);
            rootView.setCaret(caret);
            caret.start();
        } else {
            // The null check lets a switch to view mode pass quietly when no caret was ever
            // attached.
            if (rootView.getCaret() != null) {
                rootView.getCaret().stop();
                rootView.setCaret(null);
                rootView.repaint();
            }
        }
        // The flag is recorded before the input method is restarted below, so the restart happens
        // with the new mode already set.
        activity.setEditMode(isEdit);
        
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        
        // The soft keyboard is hidden only when leaving edit mode, and only if the root view is
        // the input method's active view.
        if (isEdit == false) {
            if (imm.isActive(rootView)) {
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            }
        }
        
        // Runs for both directions.
        imm.restartInput(rootView);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onPrepareMenuItem(MenuItem item) {
        super.onPrepareMenuItem(item);
        
        WriteEditorActivity activity = getActivity();
        if (activity != null) {
            // In edit mode the item reads "view", and in view mode it reads "edit".
            item.setTitle(activity.isEditMode() ? R.string.view : R.string.edit);
            item.setIcon((activity.isEditMode()) ? R.drawable.menu_view : R.drawable.menu_edit);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEnabled() {
        WriteActivity activity = getActivity();
        return activity != null && activity.isLoadCompleted() && activity.getRootView() != null;
    }
}
