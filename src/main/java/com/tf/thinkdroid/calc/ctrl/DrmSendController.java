/*
 * Enables an action only when the activity has a document whose DocumentContext exists and reports
 * the drm_send_permission property as true.
 */
package com.tf.thinkdroid.calc.ctrl;

import com.tf.common.framework.context.DocumentContext;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.thinkdroid.calc.CalcViewerActivity;

/**
 * A controller is enabled only if the DRM send permission is granted.
 */
public final class DrmSendController extends ActionController {

    public DrmSendController(CalcViewerActivity a) {
        super(a);
    }

    @Override
    protected final boolean computeEnabled() {
        CVDocument cvd = activity.getDocument();
        // With no document loaded, or no context for it, the action stays disabled.
        if (null != cvd) {
            DocumentContext context = DocumentContext.getContext(cvd);
            return (context != null) ? context.getBooleanProperty("drm_send_permission", true) : false;
        }
        return false;
    }
}
