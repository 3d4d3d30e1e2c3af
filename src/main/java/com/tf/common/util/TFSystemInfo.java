package com.tf.common.util;

/**
 * The system the program runs on.
 */
public final class TFSystemInfo {

    private TFSystemInfo() {
    }

    /** Same as {@link FeatureFlags#isAndroid()}. */
    public static boolean isAndroidSystem() {
        return FeatureFlags.isAndroid();
    }
}
