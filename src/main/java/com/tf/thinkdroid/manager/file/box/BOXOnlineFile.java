/*
 * Presents a Box entry through the IFile view that the file lists use. It is a plain holder filled
 * through its setters. Nothing in it links it to its folder: getParentIFile answers null until
 * setParent is called. The creation time and the shared flag are extras that IFile does not carry.
 */
package com.tf.thinkdroid.manager.file.box;

import com.tf.thinkdroid.manager.file.IFile;

/**
 * A file or folder of a Box account; its id is Box's number for it (0 is the account's root
 * folder).
 */
public class BOXOnlineFile implements IFile {
	private long id;
	private String name;
	private String path;
	private boolean directory;
	private long size;
	private long lastModified;
	/**
	 * Kept beside lastModified but not exposed through IFile; read it through getCreatedTime.
	 */
	private long createdTime;
	private boolean shared;
	private IFile parent;

	/**
	 * The numeric id as decimal text; an entry that was never given an id answers "0", the
	 * account's root folder.
	 */
	public String getId() {
		return String.valueOf(id);
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isDirectory() {
		return directory;
	}

	public void setDirectory(boolean directory) {
		this.directory = directory;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public IFile getParentIFile() {
		return parent;
	}

	public void setParent(IFile parent) {
		this.parent = parent;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public boolean isShared() {
		return shared;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}
}
