package com.tf.thinkdroid.manager;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.tf.thinkdroid.manager.file.IFile;

/**
 * One row of a FileListView: the file, its texts and icon, and whether it is checked.
 */
public class FileListItem {
	public IFile file;
	public String name;
	public String description;
	public Drawable icon;
	public Bitmap thumbnail;
	/**
	 * The row that leads to the parent folder; its file is that folder.
	 */
	public boolean upToDirectory;
	public boolean selected;
	/**
	 * The row is a file of an online service (its upload goes to the service's own folder).
	 */
	public boolean isOnlineFile;

	/**
	 * The list's text filter matches rows by this text.
	 */
	@Override
	public String toString() {
		return name;
	}
}
