/*
 * Supplies an action controller whose computeEnabled always answers false, so every refresh leaves
 * an action tied to it disabled.
 */
package com.tf.thinkdroid.calc.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;

/**
 * This controller is disabled forever.
 */
public final class DisabledController extends ActionController {

    public DisabledController(CalcViewerActivity a) {
        super(a);
    }

    @Override
    protected final boolean computeEnabled() {
        return false;
    }
}
