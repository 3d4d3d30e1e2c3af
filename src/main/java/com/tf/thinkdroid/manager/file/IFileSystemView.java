package com.tf.thinkdroid.manager.file;

/**
 * Lists a folder for a file list view; the entries arrive later through the view's listeners.
 */
public interface IFileSystemView {
	public void listFiles(IFile parent, IFileFilter filter);
}
