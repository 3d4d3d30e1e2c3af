/*
 * Enables an action only when the editor's document context reports a shape context. A non-editor
 * activity or a null context from the lookup disables it.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public final class ContextShapeCtrl extends ActionController {

    public ContextShapeCtrl(CalcViewerActivity a) {
        super(a);
    }

    @Override
    protected final boolean computeEnabled() {
        if (activity instanceof CalcEditorActivity) {
            DocumentContext context = DocumentContext.forDocument(activity.getDocument());
            // Only isShapeContext is tested, so a cell or text context on its own does not enable
            // it.
            return context != null && context.isShapeContext();
        }

        return false;
    }
}
