/*
 * Application entry point that records itself in static fields, runs SDKDexDex.validateClassPath,
 * then blocks until SDKDexDex.dexOptRequired clears before finishing startup.
 */
package com.lordedor.office.sdk;

import android.app.Application;
import android.content.Context;

import com.seltatec.sdk.dexdex.SDKDexDex;

public class TFSDKApplication extends Application {
    private static final String TAG = "TFApplication";
    public static Context applicationContext = null;
    public static boolean debug = false;
    public static TFSDKApplication instance = null;

    public void onCreate() {
        instance = this;
        SDKDexDex.validateClassPath(this);
        applicationContext = this;
        // Wait until the dex optimization has finished
        while (SDKDexDex.dexOptRequired) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        super.onCreate();
    }

    public void onTerminate() {
        super.onTerminate();
    }
}
