package com.tf.thinkdroid.manager.file;

/**
 * Decides which entries of a folder listing are shown.
 */
public interface IFileFilter {
	public boolean accept(IFile file);
}
