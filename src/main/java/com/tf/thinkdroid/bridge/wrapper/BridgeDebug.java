/*
 * Reads DebugFlags.isEnabled() once at class load and returns that cached value on every call.
 */
package com.tf.thinkdroid.bridge.wrapper;

public final class BridgeDebug {
    private static boolean baseEnabled = false;

    static {
        baseEnabled = com.tf.base.DebugFlags.isEnabled();
    }

    public static boolean isBaseEnabled() {
        return baseEnabled;
    }
}
