/*
 * Represents an account entry in the sync list as either a single user or a group, sharing an
 * integer id here and a name handed to the AbstractSyncFileUserInfo superclass. Each nested
 * subclass writes its own XML element: the id becomes the uid or gid node and the name a CDATA
 * node, with users also carrying a textual userid. The abstract redeclarations of generateXML and
 * getTagName make every concrete subclass supply both.
 */
package com.tf.filemanager.sync.impl.smb.datastruct.synclist;

import com.tf.filemanager.sync.absclass.AbstractSyncFileUserInfo;
import com.tf.filemanager.sync.iface.IDataStructureToXML;
import com.tf.filemanager.sync.impl.smb.SmbSyncUtil;

/** @category about Account */
public abstract class SmbAbstractUserInfo extends AbstractSyncFileUserInfo implements IDataStructureToXML {
	/** node name */
	public static String NODE_ID = "id";
	/** node name */
	public static String NODE_NAME = "name";

	private int id;

	/**
	 * The name goes to the superclass constructor and is not stored in this class; only the id is
	 * kept here, and both subclasses read it back through getID.
	 */
	protected SmbAbstractUserInfo(int id, String name){
		super(name);
		this.id = id;
	}

	public int getID() {return id;}
	/* (non-Javadoc)
	 * @see com.tf.filemanager.sync.iface.IDataStructureToXML#generateXML() */
	@Override
	abstract public String generateXML();

	@Override abstract public String getTagName();

	/** @category user information */
	public static class UserInfo extends SmbAbstractUserInfo {
		/** tag name */
		public static final String TAG_NAME = "user";
		/** node name */
		public static final String TAG_NAME_NAME = "name";
		/** node name */
		public static final String TAG_UID_NAME = "uid";
		/** node name */
		public static final String TAG_USERID_NAME = "userid";

		protected String userid;

		public UserInfo(int id, String name, String userid) {
			super(id, name);
			this.userid = userid;
		}

		public String getUserID() {return userid;}

		/* (non-Javadoc)
		 * @see com.tf.filemanager.sync.iface.IDataStructureToXML#generateXML() */
		@Override
		public String generateXML() {
			// Order is user, uid, userid, name, with the two strings in CDATA. For example, id 7,
			// userid "u7" and a getName of "Guest" give
			// <user><uid>7</uid><userid><![CDATA[u7]]></userid><name><![CDATA[Guest]]></name></user>.
			StringBuffer xmlBuffer = new StringBuffer();
			xmlBuffer.append("<" + TAG_NAME + ">");
			xmlBuffer.append("<" + TAG_UID_NAME + ">").append(getID()).append("</" + TAG_UID_NAME + ">");
			xmlBuffer.append("<" + TAG_USERID_NAME + ">").append(SmbSyncUtil.getCDataSection(getUserID())).append("</" + TAG_USERID_NAME + ">");
			xmlBuffer.append("<" + TAG_NAME_NAME + ">").append(SmbSyncUtil.getCDataSection(getName())).append("</" + TAG_NAME_NAME + ">");
			xmlBuffer.append("</" + TAG_NAME + ">");
			return xmlBuffer.toString();
		}

		@Override public String getTagName() {
			return TAG_NAME;
		}
	}

	/** @category user group information */
	public static class GroupInfo extends SmbAbstractUserInfo {
		/** tag name */
		public static final String TAG_NAME = "group";
		/** node name */
		public static final String TAG_NAME_NAME = "name";
		/** node name */
		public static final String TAG_GID_NAME = "gid";

		public GroupInfo(int id, String name ) {
			super(id, name);
		}

		/* (non-Javadoc)
		 * @see com.tf.filemanager.sync.iface.IDataStructureToXML#generateXML() */
		@Override
		public String generateXML() {
			// Groups have no userid node, and the id is written under gid rather than uid; e.g. id
			// 2 gives <group><gid>2</gid><name>...</name></group>.
			StringBuffer xmlBuffer = new StringBuffer();
			xmlBuffer.append("<" + TAG_NAME + ">");
			xmlBuffer.append("<" + TAG_GID_NAME + ">").append(getID()).append("</" + TAG_GID_NAME + ">");
			xmlBuffer.append("<" + TAG_NAME_NAME + ">").append(SmbSyncUtil.getCDataSection(getName())).append("</" + TAG_NAME_NAME + ">");
			xmlBuffer.append("</" + TAG_NAME + ">");
			return xmlBuffer.toString();
		}

		/* (non-Javadoc)
		 * @see com.tf.filemanager.sync.iface.IDataStructureToXML#getTagName() */
		@Override public String getTagName() {
			return TAG_NAME;
		}

	}

}
