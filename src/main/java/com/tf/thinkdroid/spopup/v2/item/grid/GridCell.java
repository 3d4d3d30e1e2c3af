package com.tf.thinkdroid.spopup.v2.item.grid;

/**
 * A grid cell with the value a pick reports (a style number or an action id).
 */
public class GridCell extends GridItem {

    public int value;

    public GridCell(int resId, int value) {
        super(resId);
        this.value = value;
    }
}
