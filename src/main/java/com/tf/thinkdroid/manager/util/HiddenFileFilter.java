package com.tf.thinkdroid.manager.util;

import android.content.Context;

import com.tf.thinkdroid.manager.file.FileFilter2;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.ManagerPrefs;

/**
 * This is a hidden file filter class.
 * This doesn't show hidden files unless the preference allows them.
 *
 */
public final class HiddenFileFilter implements FileFilter2 {
	/** Used to read the hidden files preference. */
	private Context context;

	public HiddenFileFilter(Context context) {
		this.context = context;
	}

	@Override
	public final boolean accept(ManagedFile file) {
		// Throws ClassCastException for any ManagedFile that is not a LocalFile.
		LocalFile localfile = (LocalFile) file;
		return ManagerPrefs.getInstance(context).isShowHiddenFiles() || !localfile.isHidden();
	}
	
}
