package com.tf.thinkdroid.manager.file;

/**
 * Told about each file or folder a copy has written.
 */
public interface FileCopyCallback {
	public void onFileCopied();
}
