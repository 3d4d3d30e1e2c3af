/*
 * Bundles a Context with event, secure-file, watermark and user-config members that an SDK caller
 * sets.
 */
package com.lordedor.office.sdk.common;

import android.content.Context;

public class SdkInterface {
    private final Context mContext;
    public IActivityEvent mActivityEvent;
    public UserConfig mUserConfig = new UserConfig();
    public ISecureFile mSecureFile;
    public IWaterMark mWaterMark;

    public SdkInterface(Context ctx) {
        mContext = ctx;
    }

    /**
     * Shallow copy: the hooks and the UserConfig are shared by reference, and the context is left
     * null, so getContext returns null on the copy.
     */
    public SdkInterface(SdkInterface sdkInterface) {
        mContext = null;
        mSecureFile = sdkInterface.mSecureFile;
        mActivityEvent = sdkInterface.mActivityEvent;
        mWaterMark = sdkInterface.mWaterMark;
        mUserConfig = sdkInterface.mUserConfig;
    }

    public Context getContext() {
        return mContext;
    }
}
