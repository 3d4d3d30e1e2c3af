package com.tf.thinkdroid.common.nfc;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import com.tf.base.DebugFlags;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * The wrapper of the NFC API Level 16.<br>
 * Used on Android 4.1 (API level 16) or above.
 */
public final class NfcApi16Wrapper extends NfcApi14Wrapper {
    
    /**
     * default constructor
     */
    /* package private */NfcApi16Wrapper() {
    }

    /**
     * On API 16 the file is sent through the beam URI callback. The interface and the method are
     * looked up by reflection and implemented with a dynamic proxy.
     */
    @Override
    public final boolean enableBeam(
            final BeamListener listener, 
            final AndroidBeamBase provider, 
            String mimeType, 
            Activity activity, 
            Activity... activities) {

        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            // This should be called at UI thread.
            if (DebugFlags.isDebug()) {
                Log.w("NfcAPIWrapper", "This should be called at UI thread.");
            }
            return false;
        }

        try {
            Class<?> CreateBeamUrisCallbackClass =
                Class.forName("android.nfc.NfcAdapter$CreateBeamUrisCallback");

            Method setBeamPushUrisCallbackMethod = adapter.getClass().getMethod(
                "setBeamPushUrisCallback", 
                CreateBeamUrisCallbackClass, 
                Activity.class);

            Object callback = Proxy.newProxyInstance(
                CreateBeamUrisCallbackClass.getClassLoader(), 
                new Class[] {CreateBeamUrisCallbackClass}, 
                new b$1(this, provider, activity));
            setBeamPushUrisCallbackMethod.invoke(adapter, callback, activity);
            return true;
        } catch(Exception e) {
            if (DebugFlags.isDebug()) {
                e.printStackTrace();
            }
        }

        return false;
    }
}
