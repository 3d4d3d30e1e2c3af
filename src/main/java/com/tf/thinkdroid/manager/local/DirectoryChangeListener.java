package com.tf.thinkdroid.manager.local;

import com.tf.thinkdroid.manager.file.ManagedFile;

/**
 * Told by a FileBrowseFragment which folder it shows, so the host can offer to choose it.
 */
public interface DirectoryChangeListener {
	public void onDirectoryChanged(ManagedFile dir);

	/**
	 * A listing started; the folder cannot be chosen until it is shown.
	 */
	public void disableChooseButton();
}
