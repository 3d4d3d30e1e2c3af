package com.tf.thinkdroid.sdk;

/**
 * The version of the SDK API that {@link OfficeSDKAPI} offers; client libraries (OfficeAPI) refuse
 * an office whose version is lower than the one they need.
 */
public final class SDKVersion {

    /** 12: newDocument, openDocument and registerSdkInterface with the SDK service. */
    public static final int version = 12;

    private SDKVersion() {
    }
}
