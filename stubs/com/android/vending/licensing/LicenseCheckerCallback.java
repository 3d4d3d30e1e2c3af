/*
 * Stand-in for the callback interface of Google's licensing library (not served by any package
 * registry): the answers a licence check can give.
 */
package com.android.vending.licensing;

public interface LicenseCheckerCallback {

    /** The licence server allows this user to run the application. */
    public void allow();

    /** The licence server refuses this user. */
    public void dontAllow();

    /** The check could not be made because of an error in the application. */
    public void applicationError(ApplicationErrorCode errorCode);

    public enum ApplicationErrorCode {
        INVALID_PACKAGE_NAME, NON_MATCHING_UID, NOT_MARKET_MANAGED, CHECK_IN_PROGRESS, INVALID_PUBLIC_KEY,
        MISSING_PERMISSION
    }
}
