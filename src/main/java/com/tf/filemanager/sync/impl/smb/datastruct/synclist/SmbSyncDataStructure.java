/*
 * Top-level sync list for an Smb server: it wraps one DomainInfo and serializes it inside a
 * sync_list element. The whole tree's XML therefore comes from a single generateXML call here.
 */
package com.tf.filemanager.sync.impl.smb.datastruct.synclist;

import com.tf.filemanager.sync.absclass.SyncDataStructure;
import com.tf.filemanager.sync.iface.IDataStructureToXML;

/** @category struct for Smb server */
public class SmbSyncDataStructure extends SyncDataStructure implements IDataStructureToXML {
	/** tag name */
	public static final String TAG_NAME = "sync_list";

	private DomainInfo domainInfo;

	public SmbSyncDataStructure(DomainInfo domainInfo) {
		this.domainInfo = domainInfo;
	}

	/* (non-Javadoc)
	 * @see com.tf.filemanager.sync.iface.IDataStructureToXML#generateXML() */
	@Override
	public String generateXML() {
		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append("<" + TAG_NAME + ">");
			// domainInfo must be non-null, since the constructor does not check it. Its XML,
			// holding every nested entry, becomes the only child of sync_list.
			xmlBuffer.append(domainInfo.generateXML());
		xmlBuffer.append("</" + TAG_NAME + ">");
		return xmlBuffer.toString();
	}

	/** @return domain */
	public DomainInfo getDomainInfo() {
		return domainInfo;
	}

	/* (non-Javadoc)
	 * @see com.tf.filemanager.sync.iface.IDataStructureToXML#getTagName() */
	@Override public String getTagName() {
		return TAG_NAME;
	}

}
