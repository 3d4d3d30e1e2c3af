/*
 * Enables an action when the context of the editor's document is a cell, shape or text context. A
 * non-editor activity or a null context leaves it disabled.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public final class ContextAnyCtrl extends ActionController {

    public ContextAnyCtrl(CalcViewerActivity a) {
        super(a);
    }

    @Override
    protected final boolean computeEnabled() {
        if (activity instanceof CalcEditorActivity) {
            // The context is looked up on each evaluation, so it reflects the document's state at
            // that call.
            DocumentContext context = DocumentContext.forDocument(activity.getDocument());
            return context != null && (context.isCellContext() || context.isShapeContext() || context.isTextContext());
        }

        return false;
    }
}
