package com.tf.thinkdroid.calc.view.data;

/**
 * Column information to display in the specific view
 * 
 */
public class ColViewInfo extends ViewInfo {
    /** The width */
    public int width;

    /**
     * Clears every field so a pooled entry can be reused as if it were newly created.
     */
    @Override
    protected void recycle() {
        formatIndex = 0;
        width = 0;
        index = 0;
    }
}
