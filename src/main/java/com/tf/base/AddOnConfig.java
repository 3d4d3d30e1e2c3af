package com.tf.base;

/**
 * The add-on implementations the build configures.
 */
public final class AddOnConfig {

    /** The rear gesture detector, or null. */
    public static final String REAR_GD_IMPL = BuildConst.REAR_GD_IMPL;

    private AddOnConfig() {
    }
}
