/*
 * Checks that a ComponentCallbacks registered through TFApplicationWrapper is called when the
 * wrapped TFApplication reports low memory. It also checks that, once unregistered through the
 * wrapper, the callback is no longer called.
 */
package com.tf.thinkdroid.bridge.wrapper;

import static org.junit.Assert.assertEquals;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import com.tf.thinkdroid.common.app.TFApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The wrapper registers and unregisters callbacks on the application it wraps.
 */
@RunWith(RobolectricTestRunner.class)
public class TFApplicationWrapperTest {
    @Test
    public void callbacksRegisteredThroughTheWrapperReachTheWrappedApplication() {
        TFApplication app = (TFApplication) RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous callback count calls, since a lambda or inner
        // class may only capture effectively final locals.
        final int[] lowMemory = new int[1];
        ComponentCallbacks callback = new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
                lowMemory[0]++;
            }
        };
        TFApplicationWrapper wrapper = new TFApplicationWrapper(app);
        wrapper.registerComponentCallbacks(callback);
        app.onLowMemory();
        assertEquals(1, lowMemory[0]);

        wrapper.unregisterComponentCallbacks(callback);
        // The second onLowMemory comes after unregistering, so the count must stay at 1.
        app.onLowMemory();
        assertEquals(1, lowMemory[0]);
    }
}
