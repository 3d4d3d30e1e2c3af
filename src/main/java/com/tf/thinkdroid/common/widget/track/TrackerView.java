/*
 * Image view that shows a tracker drawable and hands it the view's touches and layout passes.
 * setTracker stores the drawable under whichever of the two tracker types it matches, and onLayout
 * notifies that tracker.
 */
package com.tf.thinkdroid.common.widget.track;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TrackerView extends ImageView {

    public TrackerDrawable tracker;

    /** The editors' tracker when it is a {@link Tracker} rather than a {@link TrackerDrawable}. */
    private Tracker<?> boundsTracker;

    public TrackerView(Context context) {
        super(context);
    }

    public TrackerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrackerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (tracker != null) {
            tracker.onLayout();
        } else if (boundsTracker != null) {
            boundsTracker.onLayout();
        }
    }

    /**
     * A non-null drawable must also implement View.OnTouchListener, or the cast throws. A value
     * matching neither tracker type leaves both fields null.
     */
    public void setTracker(Drawable tracker) {
        this.tracker = tracker instanceof TrackerDrawable ? (TrackerDrawable) tracker : null;
        this.boundsTracker = tracker instanceof Tracker ? (Tracker<?>) tracker : null;
        setImageDrawable(tracker);
        setOnTouchListener((OnTouchListener) tracker);
    }

    @SuppressWarnings("unchecked")
    public <T> Tracker<T> getTracker() {
        return (Tracker<T>) boundsTracker;
    }


}
