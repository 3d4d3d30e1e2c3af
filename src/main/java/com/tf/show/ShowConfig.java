package com.tf.show;

import com.tf.base.DebugFlags;

/**
 * Settings of the presentation filters.
 */
public final class ShowConfig {

    /** Whether the filters log each part they parse. */
    public static final boolean DEBUG = DebugFlags.isDebug();

    /** Whether the .ppt writer draws the borders of merged table cells inside the merged area. */
    public static boolean keepMergedCellBorders = false;

    private ShowConfig() {
    }
}
