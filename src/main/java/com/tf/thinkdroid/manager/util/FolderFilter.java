package com.tf.thinkdroid.manager.util;

import android.content.Context;

import com.tf.thinkdroid.manager.ManagerPrefs;
import com.tf.thinkdroid.manager.file.FileFilter2;
import com.tf.thinkdroid.manager.file.ManagedFile;

/**
 * This is a file list filter class.
 * This shows only folders from file list.
 *
 */
public final class FolderFilter implements FileFilter2 {
	/**
	 * Used to read the hidden files preference.
	 */
	private Context context;

	public FolderFilter(Context context) {
		this.context = context;
	}

	@Override
	public final boolean accept(ManagedFile file) {
		boolean isSet = ManagerPrefs.getInstance(context).isShowHiddenFiles();
		// Only directories pass. Hidden ones pass only when the preference allows them, and the
		// preference is read on every call.
		return file.isDirectory() && (isSet || !file.isHidden());
	}
	
}
