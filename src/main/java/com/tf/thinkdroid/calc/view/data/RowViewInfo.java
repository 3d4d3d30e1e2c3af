package com.tf.thinkdroid.calc.view.data;

/**
 * Row information to display in the specific view
 * 
 */
public class RowViewInfo extends ViewInfo {
    /** The height */
    public int height;

    /**
     * Clears every field so a pooled entry can be reused as if it were newly created.
     */
    @Override
    protected void recycle() {
        formatIndex = 0;
        height = 0;
        index = 0;
    }
}
