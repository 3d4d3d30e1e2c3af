package com.tf.thinkdroid.show.widget;

/** The listener for Size changement. */
public interface OnSizeChangeListener {
    /**
     * Only heights are passed, the new one first, then the old one.
     */
    public void onSizeChanged(int height, int oldHeight);
}
