package com.tf.thinkdroid.manager.dialog;

/**
 * Told the folder name entered in NewFolderDialogFragment.
 */
public interface FolderNameListener {
	public void onFolderNameEntered(String name);
}
