/*
 * Dispatches timeout broadcasts: for each one it walks the application's listener list and calls
 * onTimeout on every listener whose action equals the intent's action, so duplicates added through
 * addListener all fire.
 */
package com.tf.thinkdroid.common.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;

final class TimeoutReceiver extends BroadcastReceiver {
    final TFApplication application;
    
    TimeoutReceiver(final TFApplication o) {
        application = o;
    }
    
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final Iterator listeners = application.iterateListeners();
        while (listeners.hasNext()) {
            final ActionTimeoutListener obj = (ActionTimeoutListener)listeners.next();
            if (intent.getAction().equals(obj.getAction())) {
                obj.onTimeout(context);
            }
        }
    }
}
