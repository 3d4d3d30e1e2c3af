package com.tf.thinkdroid.calc.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;

/**
 * A controller is enabled if all content view of activity is loaded.
 */
public final class EditableController extends ActionController {

    public EditableController(CalcViewerActivity a) {
        super(a);
    }

    @Override
    protected final boolean computeEnabled() {
        // Disabled while loading.
        return null != activity ? (!activity.allLoaded ? false : true) : false;
    }
}
