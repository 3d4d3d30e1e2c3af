/*
 * Disables its action while the editor has a pending update. In any other activity it is enabled,
 * unlike the other checks here, which default to disabled.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public final class NotLockedCtrl extends ActionController
{
    @Override
    protected final boolean computeEnabled()
    {
        if (this.activity instanceof CalcEditorActivity)
        {
            return !((CalcEditorActivity) this.activity).pendingUpdate;
        }

        return true;
    }


    public NotLockedCtrl(CalcViewerActivity activity)
    {
        super(activity);
    }
}
