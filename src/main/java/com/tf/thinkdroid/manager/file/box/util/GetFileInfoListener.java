package com.tf.thinkdroid.manager.file.box.util;

import java.io.IOException;

/**
 * Told the answer of one Box request: its status (and what it gave), or that it could not be sent.
 */
public interface GetFileInfoListener {
	void onComplete(BoxFile boxFile, String status);

	void onIOException(IOException e);
}
