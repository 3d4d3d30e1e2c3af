package com.tf.thinkdroid.manager.file;

import java.util.ArrayList;

/**
 * Receives the directory changes and listings of a FileManager, on the main thread.
 */
public interface FileEventHandler {
	/**
	 * A listing is about to start.
	 */
	public void onLoadStarted();

	/**
	 * The current directory changed; forward is true when the new one lies below the old one.
	 */
	public void onDirectoryChanged(ManagedFile oldDir, ManagedFile newDir, boolean forward);

	/**
	 * The entries of dir, or null with the error when listing failed or was cancelled.
	 */
	public void onFileListLoaded(ManagedFile dir, ArrayList files, Exception e);
}
