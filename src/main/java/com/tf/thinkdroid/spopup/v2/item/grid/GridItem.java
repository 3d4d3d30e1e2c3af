package com.tf.thinkdroid.spopup.v2.item.grid;

/**
 * A cell of a popup grid: a string or drawable resource that the grid shows.
 */
public class GridItem {

    /** a string resource (shown as text) or one whose value is a "res/" drawable path */
    public int resId;

    public GridItem(int resId) {
        this.resId = resId;
    }
}
