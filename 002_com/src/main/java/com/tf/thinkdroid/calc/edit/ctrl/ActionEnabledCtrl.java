package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.action.PasteFormatAction;

/**
 * Mirrors the enabled state of the action registered under that resource id, which must be a
 * PasteFormatAction or the cast fails.
 */
public final class ActionEnabledCtrl extends ActionController {
    public ActionEnabledCtrl(CalcViewerActivity a) {
        super(a);
    }

    @Override
    public final boolean computeEnabled() {
        return ((PasteFormatAction) activity.getAction(2131493485)).isEnabled();
    }
}
