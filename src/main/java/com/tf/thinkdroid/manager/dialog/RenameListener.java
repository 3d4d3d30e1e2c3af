package com.tf.thinkdroid.manager.dialog;

/**
 * Told the name confirmed in RenameDialogFragment.
 */
public interface RenameListener {
	public void onRename(boolean proceed, String name);
}
