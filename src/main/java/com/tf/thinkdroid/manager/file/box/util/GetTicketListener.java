package com.tf.thinkdroid.manager.file.box.util;

import java.io.IOException;

/**
 * Told the answer of one Box request: its status (and what it gave), or that it could not be sent.
 */
public interface GetTicketListener {
	void onComplete(String ticket, String status);

	void onIOException(IOException e);
}
