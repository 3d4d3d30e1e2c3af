/*
 * Stand-in for the listener of Naver's app store licence client library (not served by any
 * registry): gets the result code of a licence check that answers later.
 */
package com.nhn.android.lclient;

public interface LicenseCheckListener {

    /** The result of the check, one of LicClient's RESULT_* codes or a server code. */
    public void onLicenseCheckCompleted(int result);
}
