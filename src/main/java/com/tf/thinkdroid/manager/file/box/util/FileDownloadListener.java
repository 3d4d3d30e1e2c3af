package com.tf.thinkdroid.manager.file.box.util;

import java.io.IOException;

/**
 * Told how a download from Box goes: the bytes received so far, then the status.
 */
public interface FileDownloadListener {
	void onProgress(long bytesDownloaded);

	void onComplete(String status);

	void onIOException(IOException e);
}
