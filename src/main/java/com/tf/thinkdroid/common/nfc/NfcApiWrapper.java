package com.tf.thinkdroid.common.nfc;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.tf.base.DebugFlags;

/**
 * The thin wrapper of the NFC API
 */
class NfcApiWrapper {
    /**
     * Created lazily and never synchronised, so it is meant to be called from a single thread such
     * as the UI thread.
     */
    private static NfcApiWrapper instance = null;

    /**
     * @return {@link NfcApiWrapper} the suitable wrapper
     */
    public static final NfcApiWrapper getInstance() {
        // Chooses the wrapper for the newest API level the device supports: 16 and up, then 14,
        // then 9, then the legacy wrapper.
        if (instance == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                instance = new NfcApi16Wrapper();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                instance = new NfcApi14Wrapper();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                instance = new NfcApiWrapper();
            } else {
                instance = new NfcApiWrapper();
            }
        }
        return instance;
    }

    /**
     * @param activity activity
     * @return true if the initialization is successful and false unless
     */
    public boolean initAdapter(Activity activity) {
        // This base version always reports no NFC support. Subclasses override it.
        if (DebugFlags.isDebug()){
            Log.v("NfcAPIWrapper", "This doesn't support NFC");
        }
        return false;
    }

    /**
     * enable AndroidBeam
     * @param listener listener
     * @param provider file provider
     * @param mimeType mime type
     * @param activity activity
     * @param activities activity
     * @return success or not
     */
    public boolean enableBeam(
            final BeamListener listener,
            final AndroidBeamBase provider, 
            final String mimeType, 
            Activity activity, 
            Activity... activities) {
        // This base version never enables beam.
        if (DebugFlags.isDebug()) {
            Log.v("NfcAPIWrapper", "Version " + Build.VERSION.SDK_INT + " doesn't support NFC");
        }
        return false;
    }
}
