/*
 * Holds a file's id, name, size and its created and updated times, as one Box answer reported
 * them. Box fills it through toFile or getFileInfo.
 */
package com.tf.thinkdroid.manager.file.box.util;

/**
 * A file of a Box account as its answers describe it (times in seconds).
 */
public class BoxFile {
	/**
	 * Box's numeric id; 0 when the answer had none.
	 */
	private long id;
	private String fileName;
	private long size;
	private long created;
	private long updated;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public long getUpdated() {
		return updated;
	}

	public void setUpdated(long updated) {
		this.updated = updated;
	}
}
