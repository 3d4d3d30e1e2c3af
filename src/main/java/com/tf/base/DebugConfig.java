package com.tf.base;

/**
 * Debug mode, as {@link DebugFlags} holds it.
 */
public final class DebugConfig {

    private DebugConfig() {
    }

    public static boolean isDebug() {
        return DebugFlags.isDebug();
    }
}
