/*
 * Holds a role's numeric id and name and writes them as a role element, which
 * SmbAbstractFileInfo.generateXML embeds directly in each file or folder entry.
 */
package com.tf.filemanager.sync.impl.smb.datastruct.synclist;

import com.tf.filemanager.sync.iface.IDataStructureToXML;
import com.tf.filemanager.sync.impl.smb.SmbSyncUtil;

/** @category sub info */
public class RoleInfo implements IDataStructureToXML {
	/** tag name */
	public static String TAG_NAME = "role";
	/** node name */
	public static String TAG_RID = "rid";
	/** node name */
	public static String TAG_NAME_NAME = "name";

	private int rid;
	private String name;

	public RoleInfo(int rid, String name) {
		super();
		this.rid = rid;
		this.name = name;
	}

	/* (non-Javadoc)
	 * @see com.tf.filemanager.sync.iface.IDataStructureToXML#generateXML() */
	@Override
	public String generateXML() {
		// Builds role, rid and name in that order, with only the name wrapped in CDATA; e.g. rid 3
		// and name "Editor" give <role><rid>3</rid><name><![CDATA[Editor]]></name></role>.
		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append("<" + TAG_NAME + ">");
		xmlBuffer.append("<" + TAG_RID + ">");
		xmlBuffer.append(getRID());
		xmlBuffer.append("</" + TAG_RID + ">");
		xmlBuffer.append("<" + TAG_NAME_NAME + ">");
		xmlBuffer.append(SmbSyncUtil.getCDataSection(getName()));
		xmlBuffer.append("</" + TAG_NAME_NAME + ">");
		xmlBuffer.append("</" + TAG_NAME + ">");
		return xmlBuffer.toString();
	}

	/** @return local name */
	public String getName() {return name;}
	/** @return role id */
	public int getRID() {return rid;}

	/** {@inheritDoc} */
	@Override
	public String getTagName() {
		return TAG_NAME;
	}
}
