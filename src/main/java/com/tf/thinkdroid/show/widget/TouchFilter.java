/*
 * Decides, for each motion event, whether a touch is intercepted or consumed.
 */
package com.tf.thinkdroid.show.widget;

import android.view.MotionEvent;

public interface TouchFilter {
    boolean intercepts(MotionEvent event);

    boolean consumes(MotionEvent event);
}
