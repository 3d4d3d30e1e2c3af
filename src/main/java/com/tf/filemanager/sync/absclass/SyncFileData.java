/*
 * Abstract node of a synced file tree: each node has a parent folder and a child list, real and
 * client paths, server and client times, a creator and a size kept as a string, and writes itself
 * as XML.
 */
package com.tf.filemanager.sync.absclass;

import com.tf.filemanager.sync.iface.IDataStructureToXML;

import java.util.List;

public abstract class SyncFileData implements IDataStructureToXML {
	public abstract String generateXML();

	public abstract List<SyncFileData> getAllChildFiles();

	public abstract List<SyncFileData> getChildList();

	public abstract String getClientLastModifiedTime();

	public abstract String getClientRealPath();

	public abstract AbstractSyncFileUserInfo getCreator();

	public abstract String getFileID();

	public abstract String getName();

	public abstract SyncFileData getParentFolder();

	public abstract String getRealPath();

	public abstract String getServerCreatedTime();

	public abstract String getServerLastModifiedTime();

	public abstract String getSize();

	public abstract String getTagName();

	public abstract boolean isDirectory();

	public abstract boolean isFile();

	public abstract void setClientLastModifiedTime(String clientLastModifiedTime);

	public abstract void setClientRealPath(String clientRealPath);

	public abstract void setCreator(AbstractSyncFileUserInfo creator);

	public abstract void setName(String name);

	public abstract void setParentFolder(SyncFileData parentFolder);

	public abstract void setRealPath(String realPath);

	public abstract void setServerCreatedTime(String serverCreatedTime);

	public abstract void setServerLastModifiedTime(String serverLastModifiedTime);

	public abstract void setSize(String size);

	/**
	 * Kept abstract so each subclass must define it, because equals compares nothing else.
	 */
	public abstract int hashCode();

	/**
	 * Two nodes are equal whenever their hash codes match, whatever their paths; obj must be
	 * non-null, since its hashCode is called directly.
	 */
	public boolean equals(Object obj) {
		if (hashCode() == obj.hashCode())
			return true;
		return false;
	}

	/**
	 * For a real path of /a/b.txt this gives "RealPath : /a/b.txt".
	 */
	public String toString() {
		return new StringBuffer().append("RealPath : " + getRealPath()).toString();
	}
}
