/*
 * Base for a sync structure that holds its root folder and leaves XML generation to subclasses.
 */
package com.tf.filemanager.sync.absclass;

import com.tf.filemanager.sync.iface.IDataStructureToXML;

public abstract class SyncDataStructure implements IDataStructureToXML {
	/**
	 * Null until setRootFolderData is called.
	 */
	protected SyncFileData rootFolderData;

	public abstract String generateXML();

	public SyncFileData getRootFolderData() {
		return rootFolderData;
	}

	public void setRootFolderData(SyncFileData rootFolderData) {
		this.rootFolderData = rootFolderData;
	}

}
