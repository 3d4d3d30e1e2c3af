/*
 * Stand-in for the licence checker of Google's licensing library, which asks the store's licence
 * server whether the user bought the application. The library and the server can't be had here:
 * this stand-in is a licence server that always refuses, so every check answers dontAllow().
 */
package com.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

    private final String packageName;

    public LicenseChecker(Context context) {
        this.packageName = context.getPackageName();
    }

    /**
     * Asks the licence server about this application; the answer goes to the callback.
     */
    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        if (packageName == null || packageName.isEmpty()) {
            callback.applicationError(LicenseCheckerCallback.ApplicationErrorCode.INVALID_PACKAGE_NAME);
        } else {
            callback.dontAllow();
        }
    }

    /** Lets go of the connection to the licence server. */
    public synchronized void onDestroy() {
    }
}
