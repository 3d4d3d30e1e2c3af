/*
 * Row entry pool built on ViewInfos, typed to RowViewInfo and growing thirty-two slots at a time.
 */
package com.tf.thinkdroid.calc.view.data;

/**
 * RowViewInfos class has RowViewInfo collection.
 * 
 */
public class RowViewInfos extends ViewInfos<RowViewInfo> {
    private static final int ROW_BLOCK_INCREMENT = 32;

    public RowViewInfos() {
        super(ROW_BLOCK_INCREMENT, ROW_BLOCK_INCREMENT);
    }

    @Override
    protected RowViewInfo[] createArray(int length) {
        return new RowViewInfo[length];
    }

    /**
     * Clears a slot's existing object through recycle, or creates one when the slot is empty, so
     * objects are reused rather than reallocated.
     */
    @Override
    protected RowViewInfo getCleanEntry(RowViewInfo info) {
        if (info == null) {
            info = new RowViewInfo();
        } else {
            info.recycle();
        }

        return info;
    }
}
