/*
 * Stand-in for the secondary-dex loader of the office SDK (not in the tree, not served by any
 * registry). On a device it installs the SDK's extra dex files and sets dexOptRequired while the
 * system optimises them; here every class is on the class path already, so nothing is installed
 * and no optimisation is pending.
 */
package com.seltatec.sdk.dexdex;

import android.content.Context;

public final class SDKDexDex {

    /** True while installed dex files are still being optimised. */
    public static volatile boolean dexOptRequired = false;

    private SDKDexDex() {
    }

    /** Makes the SDK's classes loadable for the application of the given context. */
    public static void validateClassPath(Context context) {
        dexOptRequired = false;
    }
}
