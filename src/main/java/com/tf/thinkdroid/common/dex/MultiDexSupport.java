/*
 * Holds one shared class loader for the app's code.
 */
package com.tf.thinkdroid.common.dex;

import android.app.Activity;

public class MultiDexSupport {
    static ClassLoader dexLoader;

    public static void installDex(Activity activity) {
    }

    public static void installDex(Activity activity, String optRootNoGarbage) {
    }

    /**
     * Synchronized so that concurrent first calls assign dexLoader only once; it returns dexLoader
     * if already set, otherwise it stores and returns the loader that loaded this class.
     */
    public static synchronized ClassLoader getDexClassLoader() {
        if (dexLoader == null) {
            dexLoader = MultiDexSupport.class.getClassLoader();
        }
        return dexLoader;
    }

    public static synchronized void optimizeHeap(Activity activity) {
    }
}
