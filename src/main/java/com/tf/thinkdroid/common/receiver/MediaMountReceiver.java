package com.tf.thinkdroid.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the media mount broadcasts a screen registered for and tells its callback.
 */
public class MediaMountReceiver extends BroadcastReceiver {
	private final MediaMountCallback callback;

	public MediaMountReceiver(MediaMountCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean mounted = Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction());
		if (mounted) {
			callback.onMediaMounted();
		} else {
			callback.onMediaUnmounted();
		}
	}
}
