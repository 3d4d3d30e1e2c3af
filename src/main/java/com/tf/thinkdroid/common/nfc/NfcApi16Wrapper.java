package com.tf.thinkdroid.common.nfc;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.tf.base.DebugFlags;

import java.lang.reflect.InvocationHandler;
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
                new BeamUrisHandler(this, provider, activity));
            setBeamPushUrisCallbackMethod.invoke(adapter, callback, activity);
            return true;
        } catch(Exception e) {
            if (DebugFlags.isDebug()) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * The beam URIs callback of NfcApi16Wrapper, as a dynamic proxy: it asks the provider for the
     * files to send, and tells the user by a toast when there is nothing to send or asking failed.
     */
    static final class BeamUrisHandler implements InvocationHandler {
        final NfcApi16Wrapper outer;
        final AndroidBeamBase provider;
        final Activity activity;

        BeamUrisHandler(NfcApi16Wrapper outer, AndroidBeamBase provider, Activity activity) {
            this.outer = outer;
            this.provider = provider;
            this.activity = activity;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            try {
                Object uris = provider == null ? null : provider.createBeamUris();
                if (uris == null) {
                    activity.runOnUiThread(new NothingToSendToast(this));
                }
                return uris;
            } catch (RuntimeException e) {
                activity.runOnUiThread(new FailureToast(this));
                return null;
            }
        }

    /**
     * Shows a short toast built from a fixed string resource in the activity held by the outer
     * callback.
     */
    static final class NothingToSendToast implements Runnable {
        final BeamUrisHandler outer;
    
        NothingToSendToast(BeamUrisHandler handler) {
            super();
            outer = handler;
        }

        @Override
        public final void run() {
            Toast toast = Toast.makeText(outer.activity, outer.activity.getString(2131165602), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Shows the same toast as NothingToSendToast, built from the same string resource and the same activity.
     */
    static final class FailureToast implements Runnable {
        final BeamUrisHandler outer;
    
        FailureToast(BeamUrisHandler handler) {
            super();
            outer = handler;
        }

        @Override
        public final void run() {

            Toast toast = Toast.makeText(outer.activity, outer.activity.getString(2131165602), Toast.LENGTH_SHORT);
            toast.show();
        }
    }
    }
}
