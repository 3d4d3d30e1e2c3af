package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ActionController;

/**
 * Mirrors the enabled state of the action registered under that resource id, which must be a
 * registered action.
 */
public final class ActionEnabledCtrl extends ActionController {
    public ActionEnabledCtrl(CalcViewerActivity a) {
        super(a);
    }

    @Override
    public final boolean computeEnabled() {
        return activity.getAction(2131493485).isEnabled();
    }
}
