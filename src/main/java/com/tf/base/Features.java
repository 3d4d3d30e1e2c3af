package com.tf.base;

/**
 * The features of the running application, as {@link FeatureFlags} holds them.
 */
public final class Features {

    private Features() {
    }

    /** Same as {@link FeatureFlags#isFileProviderEnabled()}. */
    public static boolean isFileProviderEnabled() {
        return FeatureFlags.isFileProviderEnabled();
    }
}
