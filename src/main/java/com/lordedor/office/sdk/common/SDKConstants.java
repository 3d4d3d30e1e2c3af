/*
 * Shared error codes, plus intent action and extra-key strings for file-save notifications.
 */
package com.lordedor.office.sdk.common;

public class SDKConstants {
    /**
     * Zero means success and every failure code is negative, so a caller can test result < 0.
     */
    public static final int ERROR_NONE = 0;
    public static final int ERROR_INVALID_VERSION = -1;
    public static final int ERROR_UNSUPPORTED_VERSION = -2;
    public static final int ERROR_UNSUPPORTED_FORMAT = -3;
    public static final int ERROR_UNKNOWN_ERROR = -99;
    public static final int ERROR_EXPIRED_TRIAL = -88;
    /**
     * Save start, finish and error are separate actions; the extras below carry the package name,
     * the file path and the origin file path.
     */
    public static final String INTENT_ACTION_FILE_SAVE_START = "com.lordedor.office.sdk.intent.action.FILE_SAVE_START";
    public static final String INTENT_ACTION_FILE_SAVE_FINISH = "com.lordedor.office.sdk.intent.action.FILE_SAVE_FINISH";
    public static final String INTENT_ACTION_FILE_SAVE_ERROR = "com.lordedor.office.sdk.intent.action.FILE_SAVE_ERROR";
    public static final String INTENT_EXTRA_KEY_PACKAGE_NAME = "com.lordedor.office.sdk.extra.key.PACKAGE_NAME";
    public static final String INTENT_EXTRA_KEY_FILE_PATH = "com.lordedor.office.sdk.extra.key.FILE_PATH";
    public static final String INTENT_EXTRA_KEY_ORIGIN_FILE_PATH = "com.lordedor.office.sdk.extra.key.ORIGIN_FILE_PATH";
}
