/*
 * Holds what is known of one file or folder on the web office server as plain fields, each set one
 * by one, with nothing checked or derived except the path, which reads the URL. Fields start
 * empty, zero or false until set, except the two permissions. The parent link is what the IFile
 * parent lookup follows.
 */
package com.tf.thinkdroid.manager.file.online.tf;

import com.tf.thinkdroid.manager.file.IFile;

/**
 * A file or folder on the web office server. Its path is its URL, which the file requests are
 * sent to.
 */
public class TFOnlineFile implements IFile {
	private String id;
	private String name;
	private String url;
	private boolean directory;
	private long size;
	private long lastModified;
	private long createdTime;
	private String creatorName;
	private boolean shared;
	/**
	 * Both permissions start true, so an entry whose rights were never set counts as readable and
	 * writable.
	 */
	private boolean readable = true;
	private boolean writable = true;
	/**
	 * Stays null until setParent is called; until then getParentIFile reports no parent.
	 */
	private TFOnlineFile parent;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * There is no separate path field, so changing the URL changes the path too.
	 */
	public String getPath() {
		return getUrl();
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

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public boolean isShared() {
		return shared;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}

	public boolean isReadable() {
		return readable;
	}

	public void setReadable(boolean readable) {
		this.readable = readable;
	}

	public boolean isWritable() {
		return writable;
	}

	public void setWritable(boolean writable) {
		this.writable = writable;
	}

	public TFOnlineFile getParent() {
		return parent;
	}

	public void setParent(TFOnlineFile parent) {
		this.parent = parent;
	}

	public IFile getParentIFile() {
		return getParent();
	}
}
