package com.tf.thinkdroid.manager.observer;

/**
 * Told by a FileChangeWatcher that entries of its folder were created, deleted or moved away.
 */
public interface FileEventListener {
	public void onFilesChanged();
}
