/*
 * Models one domain of a sync list: a name plus the top-level file and folder entries under it.
 * generateXML writes the name as a CDATA node and then appends each child's own XML inside a
 * domain element. getAllChildFiles flattens the child tree into one list for callers that need
 * every entry.
 */
package com.tf.filemanager.sync.impl.smb.datastruct.synclist;

import com.tf.filemanager.sync.absclass.SyncFileData;
import com.tf.filemanager.sync.iface.IDataStructureToXML;
import com.tf.filemanager.sync.impl.smb.SmbSyncUtil;

import java.util.ArrayList;
import java.util.List;

public class DomainInfo implements IDataStructureToXML {
	/** tag name */
	public static final String TAG_NAME = "domain";
	/** node name */
	public static final String NODE_NAME_NAME = "name";

	protected String name;
	protected List<SyncFileData> childList = new ArrayList<SyncFileData>();

	/**
	 * Keeps the caller's list reference itself, replacing the empty ArrayList from the field
	 * initializer. A null list is accepted and treated as no children by both generateXML and
	 * getAllChildFiles.
	 */
	public DomainInfo(String name, List<SyncFileData> list) {
		this.name = name;
		this.childList = list;
	}

	/* (non-Javadoc)
	 * @see com.tf.filemanager.sync.iface.IDataStructureToXML#generateXML() */
	@Override
	public String generateXML() {
		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append("<").append(TAG_NAME).append(">");
		xmlBuffer.append("<").append(NODE_NAME_NAME).append(">");
		xmlBuffer.append(SmbSyncUtil.getCDataSection(name));
		xmlBuffer.append("</").append(NODE_NAME_NAME).append(">");
		if(childList != null) {
			for(SyncFileData childNode : childList) {
				xmlBuffer.append(childNode.generateXML());
			}
		}
		xmlBuffer.append("</").append(TAG_NAME).append(">");
		return xmlBuffer.toString();
	}

	/** <p> return every {@link SyncFileData} under this {@link DomainInfo}. </p>
	 * @return every SyncFileData under this DomainInfo. */
	public List<SyncFileData> getAllChildFiles() {
		List<SyncFileData> result = null;
		if(childList != null) {
			result = new ArrayList<SyncFileData>();
			List<SyncFileData> folderList = new ArrayList<SyncFileData>();
			// Direct files are added first in list order while folders are set aside, so each
			// folder and its descendants come after all direct files. For example, children
			// [folderA, file1], where folderA.getAllChildFiles returns [file2], give [file1,
			// folderA, file2].
			for(SyncFileData childNode : childList) {
				if(childNode.isFile()) {
					result.add(childNode);
				} else {
					folderList.add(childNode);
				}
			}
			for(SyncFileData firstLevelFolder : folderList) {
				result.add(firstLevelFolder);
				List<SyncFileData> childOfFolder = firstLevelFolder.getAllChildFiles();
				if(childOfFolder != null)
					result.addAll(childOfFolder);
			}
		} else {
			// A null child list yields an empty list here, never null, so callers can iterate the
			// result without a check.
			result = new ArrayList<SyncFileData>();
		}
		return result;
	}

	/** Getting child list of this domain info.
	 * @return list of child */
	public List<SyncFileData> getChildList() {
		return childList;
	}

	/** Getting this item's name
	 * @return item's name */
	public String getName() {
		return name;
	}

	/** {@inheritDoc} */
	@Override
	public String getTagName() {
		return TAG_NAME;
	}
}
