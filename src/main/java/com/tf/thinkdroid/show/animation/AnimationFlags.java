/*
 * Keeps static boolean flags keyed by int for the whole process, and checks once whether the
 * AndroidExport native library loads, then keeps that answer.
 */
package com.tf.thinkdroid.show.animation;

import android.util.SparseBooleanArray;

import com.tf.common.util.NativeLibrary;

public final class AnimationFlags {
    private static SparseBooleanArray flags = new SparseBooleanArray();
    private static Boolean exportAvailable = null;

    public static void setFlag(int key, boolean value) {
        flags.put(key, value);
    }

    public static boolean isExportAvailable() {
        // Only the first call tries to load the library. Any Throwable, link errors included, is
        // stored as false, so later calls never retry.
        if (exportAvailable == null) {
            try {
                NativeLibrary.loadAuxLibraryOrRetry("AndroidExport", true);
                exportAvailable = Boolean.TRUE;
            } catch (Throwable e) {
                e.printStackTrace();
                exportAvailable = Boolean.FALSE;
            }
        }
        return exportAvailable;
    }

    public static boolean getFlag(int key) {
        Boolean value = flags.get(key);
        return value == null ? false : value;
    }

    public static boolean isFlagUnset(int key) {
        return flags.indexOfKey(key) < 0;
    }
}
