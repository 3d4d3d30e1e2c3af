package com.tf.thinkdroid.manager.file.online.tfs;

import com.tf.thinkdroid.manager.file.IFile;

/**
 * A file or folder on a TF server's storage: its path there, the server's index for it (the copy,
 * move and publish requests name it by that) and what the account may do with it.
 */
public class TFServerFile implements IFile {
	private String id;
	private String name;
	private String path;
	private String url;
	private boolean directory;
	private long size;
	private long lastModified;
	private long fileIndex;
	private boolean read;
	private boolean write;
	private TFServerFile parent;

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

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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

	public long getFileIndex() {
		return fileIndex;
	}

	public void setFileIndex(long fileIndex) {
		this.fileIndex = fileIndex;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public boolean isWrite() {
		return write;
	}

	public void setWrite(boolean write) {
		this.write = write;
	}

	public TFServerFile getParent() {
		return parent;
	}

	public void setParent(TFServerFile parent) {
		this.parent = parent;
	}

	public IFile getParentIFile() {
		return parent;
	}
}
