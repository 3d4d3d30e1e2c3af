/*
 * Holds one folder of a listing with its child folders and files. toFolder nests these
 * recursively, so one getAccountTree answer becomes a tree.
 */
package com.tf.thinkdroid.manager.file.box.util;

import java.util.ArrayList;

/**
 * A folder of a Box account with the folders and files a listing found in it.
 */
public class BoxFolder {
	private long id;
	private String folderName;
	private String path;
	private long updated;
	/**
	 * Final lists handed out by the getters; callers fill them in place, as toFolder does, and
	 * there are no setters to replace them.
	 */
	private final ArrayList<BoxFolder> folders = new ArrayList<BoxFolder>();
	private final ArrayList<BoxFile> files = new ArrayList<BoxFile>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getUpdated() {
		return updated;
	}

	public void setUpdated(long updated) {
		this.updated = updated;
	}

	public ArrayList<BoxFolder> getFoldersInFolder() {
		return folders;
	}

	public ArrayList<BoxFile> getFilesInFolder() {
		return files;
	}
}
