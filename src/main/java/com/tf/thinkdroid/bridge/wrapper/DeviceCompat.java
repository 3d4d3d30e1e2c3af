/*
 * Lazily caches two device lookups on first request; a null field means the value is not yet
 * computed, so a null documents path is fetched again on the next call.
 */
package com.tf.thinkdroid.bridge.wrapper;

import com.tf.thinkdroid.common.util.DeviceVendor;
import com.tf.thinkdroid.common.util.FileUtils;

public final class DeviceCompat {
    private static String cachedPath = null;
    private static Boolean cachedFlag = null;

    public static String getCachedPath() {
        if (cachedPath == null) {
            cachedPath = FileUtils.getMyDocumentsPath();
        }
        return cachedPath;
    }

    public static boolean getCachedFlag() {
        if (cachedFlag == null) {
            cachedFlag = new Boolean(DeviceVendor.isVendorDevice());
        }
        return cachedFlag.booleanValue();
    }
}
