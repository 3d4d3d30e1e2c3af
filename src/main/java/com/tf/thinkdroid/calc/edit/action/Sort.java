/*
 * Sorts the current selection with a direction and order fixed at construction, so each sort
 * variant is its own instance. doIt passes both flags to the delegator, then marks one popup item
 * auto-closable and hides the side popup if it is showing.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.spopup.ISPopupManager;

public class Sort extends CalcEditorAction {

    /**
     * True for a vertical sort; passed to doSort as its first argument.
     */
    private boolean vertical;
    private boolean ascending;
    
    public Sort(TFActivity activity, int actionID, boolean vertical, boolean ascending) {
        super(activity, actionID);
        this.vertical = vertical;
        this.ascending = ascending;
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
        CalcEditorActivity activity = getActivity();
        
        // do sort
        delegator.doSort(vertical, ascending);

        // close popup menu after action for spopup
        ISPopupManager sPopupMgr = activity.getSPopupManager();
        sPopupMgr.setItemAutoClosable(R.id.calc_act_insert_pic_camera, true);
        // The popup is hidden only when its content is currently shown.
        if (sPopupMgr.isShowSPopupContent()) {
            sPopupMgr.hideSPopupContent();
        }
    }
}
