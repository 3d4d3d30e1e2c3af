package com.tf.base;

/**
 * How the application runs, as {@link FeatureFlags} holds it.
 */
public final class AppMode {

    private AppMode() {
    }

    /** Same as {@link FeatureFlags#isRestricted()}. */
    public static boolean isRestricted() {
        return FeatureFlags.isRestricted();
    }
}
