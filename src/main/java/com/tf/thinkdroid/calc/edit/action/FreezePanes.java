/*
 * Toggles frozen panes on the active sheet and keeps the action-bar item title in step: it shows
 * unfreeze while panes are frozen and freeze otherwise. Running the action also closes the popup
 * content if it is showing.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.common.widget.ActionBarController;
import android.view.MenuItem;

import com.lordedor.pansy3d.R;
import com.tf.calc.doc.Sheet;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.common.widget.IActionbarManager;

public class FreezePanes extends CalcEditorAction {
    public FreezePanes(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
        CalcEditorActivity activity = getActivity();
        EditorBookView bv = activity.getEditorBookView();
        Sheet sheet = bv.getSheet();

        // The new state is the inverse of the current one, so repeated runs alternate between
        // frozen and unfrozen.
        bv.setFreezePanes(!sheet.getHasFrozenRanges());
        // Called after the toggle so the title reflects the new state.
        setTitle();

        ISPopupManager spopupManager = activity.getSPopupManager();
        // Marks this item as closing the popup automatically, then hides any popup content that is
        // still shown.
        spopupManager.setItemAutoClosable(Integer.valueOf(R.id.calc_act_freeze_panes), true);
        if(spopupManager.isShowSPopupContent() == true) {
            spopupManager.hideSPopupContent();
        } 
    }

    @Override
    public void onPrepareMenuItem(MenuItem item) {
        // Recomputed whenever the item is prepared, so the title follows the sheet's current
        // state.
        setTitle();
    }

    private void setTitle() {
        CalcEditorActivity activity = getActivity();
        EditorBookView bv = activity.getEditorBookView();
        Sheet sheet = bv.getSheet();

        // Change menu item title
        ActionBarController actionbarMgr = activity.getActionbarManager();
        // The item is found by this action's own ID, and the label is chosen from the sheet's
        // frozen state at the time of the call.
        actionbarMgr.setItemTitle(getActionID(), activity.getResources().getString(
        			sheet.getHasFrozenRanges() ?
        					R.string.calc_unfreeze_panes : R.string.calc_freeze_panes));
    }

}
