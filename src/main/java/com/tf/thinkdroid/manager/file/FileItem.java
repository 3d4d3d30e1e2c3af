package com.tf.thinkdroid.manager.file;

/**
 * One row of a fragment file list: the file and what the row shows of it.
 */
public class FileItem {
	public ManagedFile file;
	/**
	 * Row id in the recent files provider, 0 for a listed file.
	 */
	public int id;
	public String name;
	/**
	 * A string resource shown instead of name, or 0.
	 */
	public int nameResId;
	/**
	 * A drawable resource for the row icon, or -1 to keep the view's icon.
	 */
	public int iconResId = -1;
	public long size;
	public long lastModified;
	public String parentPath;
	public String path;
	/**
	 * Date text shown in rows that have a time field, or null.
	 */
	public String formattedTime;
}
