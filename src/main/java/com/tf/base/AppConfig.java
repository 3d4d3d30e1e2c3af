package com.tf.base;

/**
 * Where the application keeps its files, as {@link FeatureFlags} decides it.
 */
public final class AppConfig {

    private AppConfig() {
    }

    /** Whether working files go to the application's own storage; see {@link FeatureFlags#usePrivateStorage()}. */
    public static boolean isAppStorageMode() {
        return FeatureFlags.usePrivateStorage();
    }
}
