package com.tf.base;

/**
 * What the build says of the device it is made for.
 */
public final class BuildInfo {

    /** The device model to report instead of the platform's, or null. */
    public static final String customModel = null;

    private BuildInfo() {
    }
}
