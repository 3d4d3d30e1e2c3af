/*
 * Stand-in for the licence checker of Naver's app store licence client library (not served by
 * any registry). The real checker asks the Naver App Store app on the device, which answers from
 * the store's licence server. Here that agent can't be had: the check looks for the store app and,
 * without it, answers LicClient.RESULT_AGENT_NOT_FOUNT (0x3b66); with it, the stand-in licence server
 * refuses (15002, the use period has ended). No check passes.
 */
package com.nhn.android.lclient;

import android.content.Context;
import android.content.pm.PackageManager;

public class LicenseChecker {

    static final String APP_STORE_PACKAGE = "com.nhn.android.appstore";
    /** LicClient.RESULT_AGENT_NOT_FOUNT: the store app is not installed. */
    static final int RESULT_AGENT_NOT_FOUND = 0x3b66;
    static final int RESULT_EXPIRED = 15002;

    private final Context context;
    private LicenseCheckListener listener;

    public LicenseChecker(Context context, String key) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setListener(LicenseCheckListener listener) {
        this.listener = listener;
    }

    /**
     * @return the result code now (never LicClient.RESULT_ASYNCRONOUS: nothing answers later)
     */
    public int check() {
        try {
            context.getPackageManager().getPackageInfo(APP_STORE_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return RESULT_AGENT_NOT_FOUND;
        }
        return RESULT_EXPIRED;
    }
}
