package com.tf.thinkdroid.calc.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;

/**
 * A controller is enabled if the activity is not busy.
 */
public final class NotBusyController extends ActionController {

    public NotBusyController(CalcViewerActivity a) {
        super(a);
    }

    @Override
    protected final boolean computeEnabled() {
        // Enabled exactly when the activity reports that its document is not locked.
        return !activity.isDocumentLocked();
    }
}
