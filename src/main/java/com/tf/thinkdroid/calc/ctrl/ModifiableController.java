package com.tf.thinkdroid.calc.ctrl;

import com.tf.common.framework.context.DocumentContext;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.thinkdroid.calc.CalcViewerActivity;

/**
 * A controller is enabled if the document has changes that are not saved.
 */
public final class ModifiableController extends ActionController {

    public ModifiableController(CalcViewerActivity a) {
        super(a);
    }

    @Override
    protected final boolean computeEnabled() {
        CVDocument cvd = activity.getDocument();
        DocumentContext context = cvd != null ? DocumentContext.getContext(cvd) : null;
        return context != null && context.isModified();
    }
}
