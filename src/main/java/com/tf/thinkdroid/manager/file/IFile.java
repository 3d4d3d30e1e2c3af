package com.tf.thinkdroid.manager.file;

/**
 * A file or folder as the file lists, the file actions and the online services see it: local
 * files, online entries, fonts and templates all answer the same questions.
 */
public interface IFile {
	public String getId();

	public String getName();

	public String getPath();

	public boolean isDirectory();

	public long getSize();

	/**
	 * The folder holding this file, or null at the top of its tree.
	 */
	public IFile getParentIFile();

	public long getLastModified();
}
