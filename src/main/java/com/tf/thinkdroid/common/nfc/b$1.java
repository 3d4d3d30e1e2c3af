package com.tf.thinkdroid.common.nfc;

import android.app.Activity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * The beam URIs callback of NfcApi16Wrapper, as a dynamic proxy: it asks the provider for the
 * files to send, and tells the user by a toast when there is nothing to send or asking failed.
 */
final class b$1 implements InvocationHandler {
    final NfcApi16Wrapper outer;
    final AndroidBeamBase provider;
    final Activity activity;

    b$1(NfcApi16Wrapper outer, AndroidBeamBase provider, Activity activity) {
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
                activity.runOnUiThread(new b$1$1(this));
            }
            return uris;
        } catch (RuntimeException e) {
            activity.runOnUiThread(new b$1$2(this));
            return null;
        }
    }
}
