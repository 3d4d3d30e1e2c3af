package com.tf.filemanager.sync.absclass;

/**
 * A user or group named in a sync list (a file's creator, owner or last editor).
 */
public abstract class AbstractSyncFileUserInfo {
	private final String name;

	protected AbstractSyncFileUserInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The user as an element of a sync list. */
	public abstract String generateXML();
}
