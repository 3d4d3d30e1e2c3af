package com.tf.base;

/**
 * The product's limits, as the build configures them.
 */
public final class ProductConfig {

    /** The end of the trial period ("yyyy-MM-dd HH:mm:ss"), or null for a product without one. */
    public static final String trialEndDate = BuildConst.DEMO_END_DAY;

    /** The devices the product is made for ("tablet" or "phone"), or null for all devices. */
    public static final String targetDevice = null;

    private ProductConfig() {
    }
}
