/*
 * Enables an action while the editor's shape edit text view is not shown. It defaults to enabled
 * when the activity is not the editor or the shapeEditText field is null.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import android.view.View;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.CalcShapeEditTextView;

public final class ShapeEditHiddenCtrl extends ActionController {
    public ShapeEditHiddenCtrl(CalcViewerActivity a) {
        super(a);
    }

    @Override
    protected final boolean computeEnabled() {
        boolean flag = true;
        if (activity instanceof CalcEditorActivity) {
            final CalcShapeEditTextView t = ((CalcEditorActivity)activity).shapeEditText;
            // hidden
            if (t != null){
                // Both INVISIBLE and GONE differ from VISIBLE, so either one makes this true.
                flag = t.getVisibility() != View.VISIBLE;
            }
        }
        return flag;
    }
    
    
}
