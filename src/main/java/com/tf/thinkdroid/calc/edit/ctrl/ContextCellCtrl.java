/*
 * Enables an action only when the editor's document context reports a cell context. Any other
 * activity type, or a null context from the lookup, disables it.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public final class ContextCellCtrl extends ActionController {
    public ContextCellCtrl(CalcViewerActivity a) {
        super(a);
    }

    @Override
    protected final boolean computeEnabled() {
        if (activity instanceof CalcEditorActivity) {
            // The lookup runs on every evaluation, so the result follows whatever context exists
            // at that moment.
            DocumentContext context = DocumentContext.forDocument(activity.getDocument());
            return context != null && context.isCellContext();
        }

        return false;
    }
}
