/*
 * Base for the show input handlers: it extends the scale-gesture listener so subclasses receive
 * pinch callbacks, and it holds the owning activity and a zoom flag, both fixed at construction.
 */
package com.tf.thinkdroid.show;

import android.view.KeyEvent;
import android.view.View;

import com.tf.thinkdroid.common.view.TFScaleGestureDetector;

abstract class AbstractHandler extends TFScaleGestureDetector.TFSimpleOnScaleGestureListener {

    protected final ShowActivity showActivity;

    protected final boolean zoomEnabled;

    AbstractHandler(ShowActivity showActivity, boolean zoomEnabled) {
        this.showActivity = showActivity;
        this.zoomEnabled = zoomEnabled;
    }

    /**
     * The default key hooks return false, so a key event stays unconsumed unless a subclass
     * overrides the hook.
     */
    public boolean onKeyDown(View v, int keyCode, KeyEvent e) {
        return false;
    }

    public boolean onKeyUp(View v, int keyCode, KeyEvent e) {
        return false;
    }

    public boolean onKeyMultiple(View v, int keyCode, KeyEvent e) {
        return false;
    }
}
