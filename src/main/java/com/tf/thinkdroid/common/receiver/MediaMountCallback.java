package com.tf.thinkdroid.common.receiver;

/**
 * Told by a MediaMountReceiver that external storage was mounted or went away.
 */
public interface MediaMountCallback {
	public void onMediaMounted();

	public void onMediaUnmounted();
}
