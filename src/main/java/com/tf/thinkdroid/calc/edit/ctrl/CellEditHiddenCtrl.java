/*
 * Enables an action while the editor's cell edit text view is not shown. It defaults to enabled
 * when the activity is not the editor or that view field is null.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import android.view.View;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CellEditTextView;

public final class CellEditHiddenCtrl extends ActionController {
    public CellEditHiddenCtrl(CalcViewerActivity a) {
        super(a);
    }

    @Override
    protected final boolean computeEnabled() {
        boolean flag = true;
        if (activity instanceof CalcEditorActivity) {
            final CellEditTextView t = ((CalcEditorActivity)activity).cellEditTextView;
            // hidden
            if (t != null){
                // Both INVISIBLE and GONE differ from VISIBLE, so either one enables the action.
                flag = t.getVisibility() != View.VISIBLE;
            }
        }
        return flag;
    }
}
