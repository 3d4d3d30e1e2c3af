package com.tf.thinkdroid.manager.file;

/**
 * Decides which entries of a ManagedFile listing are shown.
 */
public interface FileFilter2 {
	public boolean accept(ManagedFile file);
}
