package com.tf.thinkdroid.manager.file;

/**
 * A file or folder as the fragment-based file lists (FileManager and its operators) see it.
 */
public interface ManagedFile {
	public String getId();

	public String getName();

	public String getPath();

	public boolean isDirectory();

	public boolean isHidden();

	public boolean canWrite();

	/**
	 * False for a path on a volume where this app may only write inside its own folder.
	 */
	public boolean isWritableOnVolume();

	public long getSize();

	public long getLastModified();

	/**
	 * The folder holding this entry, or null at a root.
	 */
	public ManagedFile getParentEntry();

	/**
	 * "internal" or "extra" for a volume root, null otherwise.
	 */
	public String getVolumeType();
}
