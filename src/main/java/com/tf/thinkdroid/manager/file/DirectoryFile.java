package com.tf.thinkdroid.manager.file;

import java.io.File;

/**
 * A virtual folder (the storage roots) that lists fixed entries instead of reading the disk.
 */
public interface DirectoryFile {
	public File[] listFiles();
}
