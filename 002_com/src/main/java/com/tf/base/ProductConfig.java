package com.tf.base;

/**
 * What this build of the product is made for.
 */
public final class ProductConfig {

    /**
     * The end of the trial period ("yyyy-MM-dd hh:mm:ss"), or null for a build without one: the
     * demo end day of the build.
     */
    public static final String trialEndDate = BuildConst.DEMO_END_DAY;

    /**
     * The kind of device the build is for ("tablet" or "phone"), or null for any device.
     */
    public static final String targetDevice = null;

    private ProductConfig() {
    }
}
