/*
 * Runs device activation on a background thread. It collects the brand, the model (the build's
 * custom model if one is set), the board, a fixed version and an Android ID, and sends them to
 * Registrator for a serial key. The key is then written to a private "license" file. Outcomes go
 * through activity.finishWithDelay with a code: 0 after a successful write, 1 or 2 for two
 * specific error messages, 2 also when no hardware ID is found, 3 for any other registration
 * failure, and 11 when the file cannot be written. cancel() interrupts the thread, and run checks
 * the interrupt flag between steps so that a cancelled task returns without reporting.
 */
package com.tf.thinkdroid.common.activity;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.tf.base.BuildInfo;
import com.tf.base.DebugFlags;
import com.tf.thinkdroid.manager.registration.Registrator;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

final class ActivationTask extends Thread {

    /** The result code when the user cancels the activation. */
    static final int ACTIVATION_CANCEL = 10;

    /**
     * Stops the task and tells the user that the activation was cancelled.
     */
    final void cancel() {
        // interrupt only sets the flag, and run looks at it only at its isInterrupted checks, so a
        // step already running is not cut short by this call.
        interrupt();
        // Posting through the activity's handler runs showDialog on the handler's thread rather
        // than on the caller's thread.
        activity.handler.post(new Runnable() {
            public void run() {
                activity.showDialog(0);
            }
        });
    }
    
    public final void run() {
        
        ActivationActivity activity = ActivationTask.this.activity;

        if (!activity.isFinishing()) {
            // The starter is posted only while the activity is still alive, so a finishing
            // activity gets no UI update from the task.
            activity.handler.post(new ActivationActivity.ActivationStarter(activity));
        }

        String brand = Build.BRAND;
        if (DebugFlags.isDebug()) {
            Log.i(activity.getPackageName(), "brand : " + brand);
        }

        String model;                
        if (BuildInfo.customModel == null) {
            model = android.os.Build.MODEL;
        } else {
            model = BuildInfo.customModel;
        }
        if (DebugFlags.isDebug()) {
            Log.i(activity.getPackageName(), "model : " + model);
        }

        String board = Build.BOARD;
        if (DebugFlags.isDebug()) {
            Log.i(activity.getPackageName(), "board : " + board);
        }

        String version = "10";
        if (DebugFlags.isDebug()) {
            Log.i(activity.getPackageName(), "version : " + version);
        }

        // hardware ID.
        String hwidType = "ADID";
        if (DebugFlags.isDebug()) {
            Log.i(activity.getPackageName(), "hwidType : " + hwidType);
        }
        String hwid = null;
        // hwidType is fixed to "ADID", so the ANDROID_ID branch is the one taken. The other
        // branches pick the IMEI, the Wi-Fi MAC, or an empty string for any type ending in "NONE".
        if (hwidType.equals("IMEI")) {
            TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            hwid = manager.getDeviceId();
        } else if (hwidType.equals("WIFI")) {
            WifiManager manager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
            hwid = manager.getConnectionInfo().getMacAddress();
        } else if (hwidType.equals("ADID")) {
            hwid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else if (hwidType.endsWith("NONE")) {
            hwid = "";
        }
        if (DebugFlags.isDebug()) {
            Log.i(activity.getPackageName(), "hwid : " + hwid);
        }

        if (isInterrupted()) {
            return;
        }
        
        // hwid is null.
        if (hwid == null) {
            // A missing hardware ID reports code 2, the same code used for the "9" error message
            // below.
            activity.finishWithDelay(2);
            return;
        }
        else if (isInterrupted()) {
            return;
        }

        String result = null;

        try {
            // Any exception from registration is mapped by its message: "-10" gives code 1, "9"
            // gives code 2, and anything else gives code 3.
            result = Registrator.registerAndGetSerialKey(brand, model, board, version, hwidType, hwid);
        } catch (Exception e) {
            Log.e("TFM_ACTIVATION", e.getMessage());

            String message = e.getMessage();
            if (message.equals("-10")) {
                activity.finishWithDelay(1);
                return;
            }
            if (message.equals("9")) {
                activity.finishWithDelay(2);
                return;
            }

            activity.finishWithDelay(3);
            return;
        }

        // interrupted.
        if (isInterrupted()) {
            return;
        }
        
        // A null or empty key writes nothing and calls no finishWithDelay, so the activity is left
        // as it is.
        if (result != null && !result.equals("")) {
            try {
                try {
                    FileOutputStream fos = activity.openFileOutput("license", Context.MODE_PRIVATE);

                    // The key is stored in the platform default charset, so it must be read back
                    // with the same charset.
                    fos.write(result.getBytes(Charset.defaultCharset()));
                    fos.close();

                } catch (FileNotFoundException fe) {
                    Log.e("TFM_ACTIVATION", fe.getMessage());

                    activity.finishWithDelay(11);
                    return;
                } catch (IOException ie) {
                    Log.e("TFM_ACTIVATION", ie.getMessage());

                    activity.finishWithDelay(11);
                    return;
                } catch (Throwable t) {
                    Log.e("TFM_ACTIVATION", t.getMessage());

                    activity.finishWithDelay(11);
                    return;
                }
            } catch (Throwable t) {
                // logging the failure itself failed
                activity.finishWithDelay(11);
                return;
            }
            
            // If the task is cancelled during the write, the success report is suppressed even
            // though the license file has already been written.
            if (!isInterrupted()) {
                activity.finishWithDelay(0);
            }
        }
    }

    
    
    ActivationTask(ActivationActivity activity) {

        this.activity = activity;
    }
    
    private final ActivationActivity activity;
}
