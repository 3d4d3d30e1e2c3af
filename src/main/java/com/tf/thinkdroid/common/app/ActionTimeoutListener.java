package com.tf.thinkdroid.common.app;

import android.app.PendingIntent;
import android.content.Context;

/**
 * A timer that goes off after the user left the application idle for a while. Its alarm sends
 * the pending intent, whose broadcast action is {@link #getAction()}; the receiver then calls
 * {@link #onTimeout(Context)}.
 */
public interface ActionTimeoutListener {

	/** The broadcast action of the alarm. */
	public String getAction();

	/** The idle time in milliseconds. */
	public int getIdleTimeout();

	/** The intent the alarm sends. */
	public PendingIntent getPendingIntent();

	public void onTimeout(Context context);
}
