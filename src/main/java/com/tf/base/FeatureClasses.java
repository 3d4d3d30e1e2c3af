package com.tf.base;

/**
 * The classes of optional features, loaded by name when the build configures them.
 */
public final class FeatureClasses {

    /** The Android Beam callback, or null. */
    public static final String beamClass = BuildConst.ANDROID_BEAM_CALLBACK_CLASS;

    /** The motion provider, or null. */
    public static final String motionProviderClass = BuildConst.MOTION_PROVIDER_CLASS;

    /** The service handlers, one for each service change listener of the activity. */
    public static final String[] serviceHandlerClasses = new String[0];

    private FeatureClasses() {
    }
}
