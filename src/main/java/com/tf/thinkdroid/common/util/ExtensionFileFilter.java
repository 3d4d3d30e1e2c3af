/*
 * Accepts files for a directory listing: hidden entries are dropped unless enabled, directories
 * always pass, and other files pass only when their lowercased, trimmed extension equals one of
 * the given strings.
 */
package com.tf.thinkdroid.common.util;

import com.tf.thinkdroid.manager.ManagerUtils;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.IFileFilter;
import com.tf.thinkdroid.manager.file.local.LocalFile;

/**
 * ExtensionFileFilter allows DirectoryChooser to display only files with
 * extension specified
 * 
 */
public class ExtensionFileFilter implements IFileFilter {
	private String[] extensions;
	private boolean showHiddenFiles;
	
	public ExtensionFileFilter(String[] extensions) {
		this(extensions, false);
	}
	public ExtensionFileFilter(String[] extensions, boolean showHiddenFiles) {
		this.extensions = extensions;
		this.showHiddenFiles = showHiddenFiles;
	}

	@Override
	public boolean accept(IFile file) {
		// Any IFile that is not a LocalFile makes this cast throw ClassCastException.
		LocalFile localFile = (LocalFile) file;

		// In case of hidden file
		if (!showHiddenFiles && (localFile.isHidden() || ManagerUtils.isHiddenFile(localFile.getPath()))) {
		    return false;
		}
		
		if (file.isDirectory()) {
			return true;
		} else {
			String fileExtension = FileUtils.getExtension(localFile);

			fileExtension = fileExtension.toLowerCase();
			fileExtension = fileExtension.trim();

			// Entries are compared exactly, so they must be lowercase and in the form
			// FileUtils.getExtension returns.
			for (String ext : extensions) {
				if (fileExtension.equals(ext)) {
					return true;
				}
			}
		}

		return false;
	}
}
