/*
 * Base for viewer actions whose enabled state follows the activity and a set of action
 * controllers. The constructor registers the action as a listener on each non-null controller.
 * When any of them reports a change, onStateChanged enables the action in the activity only if no
 * controller is disabled. Menu items separately follow isEnabled, which stays false until the
 * activity reports allLoaded.
 */
package com.tf.thinkdroid.calc;

import android.view.MenuItem;

import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.StateListener;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.app.ViewAction;

/**
 * Some base methods of actions.
 * 
 */
public abstract class CalcActionBase extends ViewAction implements StateListener {
    public CalcActionBase(TFActivity activity, int actionID) {
        this(activity, actionID, null);
    }
    
    public CalcActionBase(TFActivity activity, int actionID, ActionController controllers[]) {
        super(activity, actionID);
        // The array reference is stored as given, not copied; null slots are skipped both here and
        // in onStateChanged.
        actions = controllers;
        if (actions != null) {
            for (int i = 0; i < actions.length; i++) {
                if (actions[i] != null) {
                    actions[i].addListener(this);
                }
            }
        }
    }
    
    public final CalcViewerActivity getCalcActivity() {
        return (CalcViewerActivity)super.getActivity();
    }
    
    @Override
    public boolean isEnabled() {
        CalcViewerActivity activity = getCalcActivity();
        if (activity == null || !activity.allLoaded) {
            return false;
        } else {
            return true;
        }        
    }
    
    @Override
    public void onPrepareMenuItem(MenuItem item) {
        item.setEnabled(isEnabled());
    }

    protected ActionController actions[];
    
    
    // ====================StateListener Implementation===========
    @Override
    public final void onStateChanged() {
        // The first disabled controller decides. With controllers {enabled, disabled} the action
        // is set disabled and the method returns; with no array, or only null slots, it is set
        // enabled.
        if (actions != null) {
            for (int i = 0; i < actions.length; i++) {
                if (actions[i] != null) {
                    if (actions[i].isEnabled() == false) {
                        getCalcActivity().setActionEnabled(super.getActionID(), false);
                        return;
                    }
                }
            }
        }
        
        CalcActionBase.this.getCalcActivity().setActionEnabled(super.getActionID(), true);
    }    
    // =========================================================

}
