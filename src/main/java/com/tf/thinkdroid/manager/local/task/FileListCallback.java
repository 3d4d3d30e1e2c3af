package com.tf.thinkdroid.manager.local.task;

import java.util.ArrayList;

/**
 * Receives the result of a ListTask on the main thread.
 */
public interface FileListCallback {
	/**
	 * The listed entries, or null with the error that stopped the listing.
	 */
	public void onListLoaded(ArrayList items, Exception e);

	public void onListCancelled();
}
