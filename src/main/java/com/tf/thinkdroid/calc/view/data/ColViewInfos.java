/*
 * Column entry pool built on ViewInfos, typed to ColViewInfo and growing eight slots at a time.
 */
package com.tf.thinkdroid.calc.view.data;

/**
 * ColViewInfos class has ColViewInfo collection.
 * 
 */
public class ColViewInfos extends ViewInfos<ColViewInfo> {
    private static final int COL_BLOCK_INCREMENT = 8;

    public ColViewInfos() {
        super(COL_BLOCK_INCREMENT, COL_BLOCK_INCREMENT);
    }

    @Override
    protected ColViewInfo[] createArray(int length) {
        return new ColViewInfo[length];
    }

    /**
     * Clears a slot's existing object through recycle, or creates one when the slot is empty, so
     * objects are reused rather than reallocated.
     */
    @Override
    protected ColViewInfo getCleanEntry(ColViewInfo info) {
        if (info == null) {
            info = new ColViewInfo();
        } else {
            info.recycle();
        }

        return info;
    }
}
