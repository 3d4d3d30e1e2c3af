/*
 * Holds the tracked object and the one before it, and reports changes. setTarget stores a new
 * target only when it differs under null-aware equality, then calls onTargetChanged. Subclasses
 * can extend that hook, and it passes the change to the listener if one is set.
 */
package com.tf.thinkdroid.common.widget.track;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

public abstract class TrackerDrawable extends Drawable implements View.OnTouchListener {

    private Object oldTarget;
    private Object target;
    
    // Listener notified when the tracked object changes.
    public TargetChangeListener mOnTargetChangeListener;
    
    /**
     * Two nulls count as equal, null and non-null do not, and otherwise o1.equals(o2) decides.
     */
    protected boolean equals(Object o1, Object o2) {
        boolean eq;
        if (o1 != null) {
            eq = (o2 != null) ? o1.equals(o2) : false;
        } else {
            eq = (o2 == null);
        }
        return eq;
    }
    
    public Object getOldTarget() {
        return oldTarget;
    }
    
    public Object getTarget() {
        return target;
    }
    
    public void onLayout() {
    }

    public void onTargetChanged(Object oldValue, Object newValue) {
        // Notify the interested listener of the target change.
        if (mOnTargetChangeListener != null) {
            mOnTargetChangeListener.onTargetChange(oldValue, newValue);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Fires onTargetChanged only if a target was set.
     */
    public void resetTracker() {
        setTarget(null);
    }
    
    public void setTarget(Object target) {
        // Updated even when the target is unchanged, so setting the same object twice leaves
        // oldTarget equal to target.
        oldTarget = this.target;
        
        if (!equals(target, oldTarget)) {
            this.target = target;
            
            onTargetChanged(oldTarget, target);
        }
    }
}
