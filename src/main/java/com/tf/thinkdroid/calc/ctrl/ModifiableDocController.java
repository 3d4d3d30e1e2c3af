/*
 * Enables an action only for a loaded document whose DocumentContext exists and marks it as
 * neither new nor temporary; the save delegator clears those flags after a successful save and
 * then refreshes controllers.
 */
package com.tf.thinkdroid.calc.ctrl;

import com.tf.common.framework.context.DocumentContext;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.thinkdroid.calc.CalcViewerActivity;

/**
 * A controller is enabled if the document is neither new nor temporary.
 */
public final class ModifiableDocController extends ActionController {

    public ModifiableDocController(CalcViewerActivity a) {
        super(a);
    }

    @Override
    protected final boolean computeEnabled() {
        CVDocument cvd = activity.getDocument();
        if (null != cvd) {
            DocumentContext context = DocumentContext.getContext(cvd);
            // The nested conditionals are equivalent to context != null && !isNewDocument() &&
            // !isTemporary().
            return null != context ? (!context.isNewDocument() ? (!context.isTemporary() ? true : false) : false) : false;
        }
        return false;
    }
}
