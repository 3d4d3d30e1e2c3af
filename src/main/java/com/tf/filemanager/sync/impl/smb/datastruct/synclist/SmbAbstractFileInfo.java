package com.tf.filemanager.sync.impl.smb.datastruct.synclist;

import com.tf.filemanager.sync.absclass.AbstractSyncFileUserInfo;
import com.tf.filemanager.sync.absclass.SyncFileData;
import com.tf.filemanager.sync.iface.IDataStructureToXML;
import com.tf.filemanager.sync.impl.smb.SmbSyncUtil;

import java.util.ArrayList;
import java.util.List;

/** @category about file */
public abstract class SmbAbstractFileInfo extends SyncFileData implements IDataStructureToXML {
	/** tag name */
	public static String TAG_FID = "fid";
	/** node name */
	public static String TAG_NAME_NAME = "name";
	/** node name */
	public static String TAG_LAST_EDITOR = "last_editor";
	/** node name */
	public static String TAG_MODIFIED = "modified";
	/** node name */
	public static String TAG_OWNER = "owner";
	/** node name */
	public static String TAG_PARENT_ID = "parentid";
	/** node name */
	public static String TAG_ROLE = "role";
	/** node name */
	public static String TAG_DIRECTORY = "directory";
	/** node name */
	public static String TAG_CREATED = "created";
	/** node name */
	public static String TAG_CREATOR = "creator";
	/** node name */
	public static String TAG_FLAG = "flag";
	/** node name */
	public static String TAG_SHARED = "shared";
	/** node name */
	public static String TAG_PUBLIC = "public";
	/** node name */
	public static String TAG_URL = "url";
	/** node name */
	public static String TAG_WEBDAV_PATH = "webdav_path";
	/** node name */
	public static String TAG_CLIENT_PATH = "client_path";
	/** node name */
	public static String TAG_CLIENT_MODIFIED = "client_modified";

	private SyncFileData parentFolder;
	private int fid;
	private String name;
	private AbstractSyncFileUserInfo last_editor;
	private String modified;
	private AbstractSyncFileUserInfo owner;
	private int parentid;
	private RoleInfo role;
	private boolean directory;
	private String created;
	private AbstractSyncFileUserInfo creator;
	private boolean flag;
	private boolean shared;
	private boolean pub;
	private String url;
	private String webdav_path;

	private String client_path;
	private String client_modified;

	/** constructor
	 * @param parentFolder folder info
	 * @param fid one of the common attributes of file manager
	 * 		  between clients and servers is the transferring
	 * 		  file's unique index. Synchronization function also
	 * 		  utilized this common attribute, file index of transferred
	 * 		  file. In the XML string or java bridging object of file list,
	 * 		  file name can be identified with this FileInfo attribute.
	 * @param name local name of file
	 * @param last_editor owner of last update file
	 * @param modified date and time of recent update
	 * @param owner owner of file
	 * @param parentid parent file's index
	 * @param role role object
	 * @param directory is folder?
	 * @param created created date and time
	 * @param creator creator of file
	 * @param flag flag state of file
	 * @param shared sharing file with others.
	 * @param pub is public link setting?
	 * @param url URL link of file
	 * @param webdavPath one of the common attributes of file manager
	 *        between clients and servers is the transferring file's
	 *        unique path index. Synchronization function also
	 *        utilized this common attribute, file path of transferred
	 *        file.
	 *        In sync function, this attribute is used for recognizing
	 *        real path of backuped files. */
	protected SmbAbstractFileInfo(FolderInfo parentFolder, int fid, String name, AbstractSyncFileUserInfo last_editor, String modified, AbstractSyncFileUserInfo owner, int parentid, RoleInfo role, boolean directory, String created, AbstractSyncFileUserInfo creator, boolean flag, boolean shared, boolean pub, String url, String webdavPath) {
		super();
		this.parentFolder = parentFolder;
		this.fid = fid;
		this.name = name;
		this.last_editor = last_editor;
		this.modified = modified;
		this.owner = owner;
		this.parentid = parentid;
		this.role = role;
		this.directory = directory;
		this.created = created;
		this.creator = creator;
		this.flag = flag;
		this.shared = shared;
		this.pub = pub;
		this.url = url;
		// The WebDAV path is also the hash key, so a null here makes hashCode throw.
		webdav_path = webdavPath;
	}

	/** {@inheritDoc} */
	@Override
	public void setParentFolder(SyncFileData parentFolder) {
		this.parentFolder = parentFolder;
	}
	/** {@inheritDoc} */
	@Override public SyncFileData getParentFolder() { return parentFolder; }

	/** @param fid new file index */
	public void setFid(int fid) {this.fid = fid;}
	/** @return file index */
	public int getFid() {return fid;}
	/** {@inheritDoc} */
	@Override public String getFileID() {
		// The numeric fid as text, used as the sync-level file ID.
		return String.valueOf(getFid());
	}

	/** {@inheritDoc} */
	@Override public void setName(String name) {this.name = name;}
	/** {@inheritDoc} */
	@Override public String getName() {return name;}

	/** @param last_editor new last editor */
	public void setLast_editor(AbstractSyncFileUserInfo last_editor) {this.last_editor = last_editor;}
	/** @return last editor */
	public AbstractSyncFileUserInfo getLast_editor() {return last_editor;}

	/** {@inheritDoc} */
	@Override public void setServerLastModifiedTime(String modified) {
		// The server modified time and the <modified> value are one field.
		setModified(modified);
	}

	/** {@inheritDoc} */
	@Override public String getServerLastModifiedTime() {
		return getModified();
	}

	/** @param client_modified local file's new last modified time */
	@Override public void setClientLastModifiedTime(String client_modified) {
		this.client_modified = client_modified;
	}
	/** @return local file's recent last modified time */
	@Override public String getClientLastModifiedTime() {return client_modified;}

	/** @param modified new last modified time */
	public void setModified(String modified) {this.modified = modified;}
	/** @return last modified time */
	public String getModified() {return modified;}

	/** @param owner new owner */
	public void setOwner(AbstractSyncFileUserInfo owner) {this.owner = owner;}
	/** @return owner of the file */
	public AbstractSyncFileUserInfo getOwner() {return owner;}

	/** @param parentid new parent file index */
	public void setParentid(int parentid) {this.parentid = parentid;}
	/** @return parent files' index */
	public int getParentid() {return parentid;}

	/** @param role new role object */
	public void setRole(RoleInfo role) {this.role = role;}
	/** @return role object */
	public RoleInfo getRole() {return role;}

	/** @param webdavPath new web_dav path */
	@Override public void setRealPath(String webdavPath) {
		// The real path and the WebDAV path are the same field.
		setWebdav_path(webdavPath);
	}

	/** {@inheritDoc} */
	@Override public String getRealPath() {
		// Same field as getWebdav_path.
		return getWebdav_path();
	}

	/** @param client_path local file's new real path */
	@Override public void setClientRealPath(String client_path) {
		this.client_path = client_path;
	}
	/** @return local file's recent path */
	@Override public String getClientRealPath() {return client_path;}

	/** @param directory setting folder/file state */
	public void setDirectory(boolean directory) {this.directory = directory;}
	/** {@inheritDoc} */
	@Override public boolean isDirectory() {return directory;}
	/** {@inheritDoc} */
	@Override	public boolean isFile() {
		return !directory;
	}

	/** @param created new created date */
	public void setCreated(String created) {this.created = created;}
	/** @return creation date */
	public String getCreated() {return created;}

	/** @param created server's new created time */
	@Override public void setServerCreatedTime(String created) {
		setCreated(created);
	}

	/** @return server's creation date */
	@Override public String getServerCreatedTime() {
		return getCreated();
	}

	/** @param creator owner / creator */
	@Override public void setCreator(AbstractSyncFileUserInfo creator) {
		this.creator = creator;
	}

	/** @return creator */
	@Override public AbstractSyncFileUserInfo getCreator() {return creator;}

	/** @param flag setting flag */
	public void setFlag(boolean flag) {this.flag = flag;}
	/** @return flag */
	public boolean isFlag() {return flag;}

	/** @param shared sharing file with others */
	public void setShared(boolean shared) {this.shared = shared;}
	/** @return is sharing file with others? */
	public boolean isShared() {return shared;}

	/** @param pub public link state */
	public void setPub(boolean pub) {this.pub = pub;}
	/** @return public link state */
	public boolean isPub() {return pub;}

	/** @param url new url */
	public void setUrl(String url) {this.url = url;}
	/** @return url */
	public String getUrl() {return url;}

	/** @param webdavPath new WebDAV path */
	public void setWebdav_path(String webdavPath) {webdav_path = webdavPath;}
	/** @return WebDAV path */
	public String getWebdav_path() {return webdav_path;}

	/** @return should be processed in subclasses */
	abstract protected String generateSpecificXML();

	/** {@inheritDoc} */
	@Override
	public final String generateXML() {
		StringBuffer xmlBuffer = new StringBuffer();

		xmlBuffer.append("<" + getTagName() + ">");

		xmlBuffer.append("<" + TAG_FID + ">");
		xmlBuffer.append(getFid());
		xmlBuffer.append("</" + TAG_FID + ">");

		xmlBuffer.append("<" + TAG_NAME_NAME + ">");
		xmlBuffer.append(SmbSyncUtil.getCDataSection(getName()));
		xmlBuffer.append("</" + TAG_NAME_NAME + ">");

		xmlBuffer.append("<" + TAG_LAST_EDITOR + ">");
		xmlBuffer.append(getLast_editor().generateXML());
		xmlBuffer.append("</" + TAG_LAST_EDITOR + ">");

		xmlBuffer.append("<" + TAG_MODIFIED + ">");
		xmlBuffer.append(SmbSyncUtil.getCDataSection(getModified()));
		xmlBuffer.append("</" + TAG_MODIFIED + ">");

		xmlBuffer.append("<" + TAG_OWNER + ">");
		xmlBuffer.append(getOwner().generateXML());
		xmlBuffer.append("</" + TAG_OWNER + ">");

		xmlBuffer.append("<" + TAG_PARENT_ID + ">");
		xmlBuffer.append(getParentid());
		xmlBuffer.append("</" + TAG_PARENT_ID + ">");

		xmlBuffer.append(getRole().generateXML());

		xmlBuffer.append("<" + TAG_DIRECTORY + ">");
		xmlBuffer.append(isDirectory());
		xmlBuffer.append("</" + TAG_DIRECTORY + ">");

		xmlBuffer.append("<" + TAG_CREATED + ">");
		xmlBuffer.append(SmbSyncUtil.getCDataSection(getCreated()));
		xmlBuffer.append("</" + TAG_CREATED + ">");

		xmlBuffer.append("<" + TAG_CREATOR + ">");
		xmlBuffer.append(getCreator().generateXML());
		xmlBuffer.append("</" + TAG_CREATOR + ">");

		// Subclass fields go after <creator> and before <flag>.
		xmlBuffer.append(generateSpecificXML());

		xmlBuffer.append("<" + TAG_FLAG + ">");
		xmlBuffer.append(isFlag());
		xmlBuffer.append("</" + TAG_FLAG + ">");

		xmlBuffer.append("<" + TAG_SHARED + ">");
		xmlBuffer.append(isShared());
		xmlBuffer.append("</" + TAG_SHARED + ">");

		xmlBuffer.append("<" + TAG_PUBLIC + ">");
		xmlBuffer.append(isPub());
		xmlBuffer.append("</" + TAG_PUBLIC + ">");


		xmlBuffer.append("<" + TAG_URL + ">");
		xmlBuffer.append(SmbSyncUtil.getCDataSection(getUrl()));
		xmlBuffer.append("</" + TAG_URL + ">");

		xmlBuffer.append("<" + TAG_WEBDAV_PATH + ">");
		xmlBuffer.append(SmbSyncUtil.getCDataSection(getWebdav_path()));
		xmlBuffer.append("</" + TAG_WEBDAV_PATH + ">");

		if(getClientRealPath() != null && !getClientRealPath().trim().equals("")) {
			xmlBuffer.append("<" + TAG_CLIENT_PATH + ">");
			xmlBuffer.append(SmbSyncUtil.getCDataSection(getClientRealPath()));
			xmlBuffer.append("</" + TAG_CLIENT_PATH + ">");
		}

		if(getClientLastModifiedTime() != null && !getClientLastModifiedTime().trim().equals("")) {
			xmlBuffer.append("<" + TAG_CLIENT_MODIFIED + ">");
			xmlBuffer.append(SmbSyncUtil.getCDataSection(getClientLastModifiedTime()));
			xmlBuffer.append("</" + TAG_CLIENT_MODIFIED + ">");
		}

		// Children are nested inside this element; FileInfo returns null here, so files have none.
		List<SyncFileData> children = getChildList();
		if(children != null) {
			for(SyncFileData node : children) {
				xmlBuffer.append(node.generateXML());
			}
		}

		xmlBuffer.append("</" + getTagName() + ">");
		return xmlBuffer.toString();
	}

	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		return getWebdav_path().hashCode();
	}

	/** @category folder information */
	public static class FolderInfo extends SmbAbstractFileInfo {
		/** tag name */
		public static String TAG_NAME = "folder";
		/** node name */
		public static String TAG_FILE_COUNT = "file_count";
		/** node name */
		public static String TAG_CONTENT_SIZE = "content_size";

		private int file_count;
		private int content_size;
		/**
		 * This list is separate from any list kept by the parent class; getChildList returns this
		 * one.
		 */
		private List<SyncFileData> childList;

		/**
		 * @param parentFolder folder info
		 * @param fid one of the common attributes of file manager
		 * 		  between clients and servers is the transferring
		 * 		  file's unique index. Synchronization function also
		 * 		  utilized this common attribute, file index of transferred
		 * 		  file. In the XML string or java bridging object of file list,
		 * 		  file name can be identified with this FileInfo attribute.
		 * @param name local name of file
		 * @param last_editor owner of last update file
		 * @param modified date and time of recent update
		 * @param owner owner of file
		 * @param parentid parent file's index
		 * @param role role object
		 * @param directory is folder?
		 * @param created created date and time
		 * @param creator creator of file
		 * @param flag flag state of file
		 * @param shared sharing file with others.
		 * @param pub is public link setting?
		 * @param url URL link of file
		 * @param webdavPath one of the common attributes of file manager
		 *        between clients and servers is the transferring file's
		 *        unique path index. Synchronization function also
		 *        utilized this common attribute, file path of transferred
		 *        file.
		 *        In sync function, this attribute is used for recognizing
		 *        real path of backuped files.
		 * @param file_count count of files in the folder
		 * @param content_size size of the folder's contents
		 * @param childList folder's files and other folders */
		public FolderInfo(FolderInfo parentFolder, int fid, String name, AbstractSyncFileUserInfo last_editor, String modified, AbstractSyncFileUserInfo owner, int parentid, RoleInfo role, boolean directory, String created, AbstractSyncFileUserInfo creator, boolean flag, boolean shared, boolean pub, String url, String webdavPath, int file_count, int content_size, List<SyncFileData> childList) {
			super(parentFolder, fid, name, last_editor, modified, owner, parentid, role, directory, created, creator, flag, shared, pub, url, webdavPath);
			this.file_count = file_count;
			this.content_size = content_size;
			this.childList = childList;
		}

		@Override public boolean isFile() {
			// Always a folder, whatever the directory flag passed to the constructor says.
			return false;
		}

		@Override public boolean isDirectory() {
			return true;
		}

		@Override
		@Deprecated
		public String getSize() {
			return String.valueOf(getContent_size());
		}

		@Override
		public void setSize(String size) {
			// Integer.parseInt throws NumberFormatException for non-numeric text and for values
			// outside the int range.
			setContent_size(Integer.parseInt(size));
		}

		/** @param childList new content list */
		public void setChildList(List<SyncFileData> childList) {this.childList = childList;}
		@Override public List<SyncFileData> getChildList() {return childList;}
		/** @param file_count new file count */
		public void setFile_count(int file_count) {this.file_count = file_count;}
		/** @return count of files */
		public int getFile_count() {return file_count;}
		/** @param content_size new file size of folder */
		public void setContent_size(int content_size) {this.content_size = content_size;}


		@Override
		protected String generateSpecificXML() {
			StringBuffer xmlBuffer = new StringBuffer();

			xmlBuffer.append("<" + TAG_FILE_COUNT + ">");
			xmlBuffer.append(getFile_count());
			xmlBuffer.append("</" + TAG_FILE_COUNT + ">");

			xmlBuffer.append("<" + TAG_CONTENT_SIZE + ">");
			xmlBuffer.append(getContent_size());
			xmlBuffer.append("</" + TAG_CONTENT_SIZE + ">");
			return xmlBuffer.toString();
		}

		/** @return size of the current folder */
		public int getContent_size() {return content_size;}

		/** {@inheritDoc} */
		@Override
		public List<SyncFileData> getAllChildFiles() {
			List<SyncFileData> result = null;
			if(childList != null) {
				result = new ArrayList<SyncFileData>();
				for(SyncFileData f : childList) {
					if(f != null) {
						if(f.isDirectory()) {
							result.add(f);
							List<SyncFileData> childOfFolder = f.getAllChildFiles();
							if(childOfFolder != null)
								result.addAll(childOfFolder);
						} else {
							result.add(f);
						}
					}
				}
			}
			return result;
		}

		@Override public String getTagName() {
			return TAG_NAME;
		}

		/** @return folder name / index */
		@Override
		public String toString() {
			StringBuffer strBuf = new StringBuffer();
			strBuf.append("[DIR] Index : " + getFid() + " " + getName() + " \n");
			return strBuf.toString();
		}

		/** set new folder information. (self)
		 * @param parentFolder new parent folder
		 * @param fid new index
		 * @param name new name
		 * @param lastEditor new last update user
		 * @param modified new modified time
		 * @param owner new owner
		 * @param parentid new parent id
		 * @param role new role
		 * @param directory is directory?
		 * @param created created time
		 * @param creator new creator
		 * @param flag new flag
		 * @param shared shared state
		 * @param pub public link state
		 * @param url new url
		 * @param webdavPath new WebDAV path
		 * @param fileCount file count
		 * @param contentSize folder size
		 * @param childList new child list */
		public void setFolderInfo(FolderInfo parentFolder, int fid, String name, AbstractSyncFileUserInfo lastEditor, String modified, AbstractSyncFileUserInfo owner, int parentid, RoleInfo role, boolean directory, String created, AbstractSyncFileUserInfo creator, boolean flag, boolean shared, boolean pub, String url, String webdavPath, int fileCount, int contentSize,	List<SyncFileData> childList) {
			setParentFolder(parentFolder);
			setFid(fid);
			setName(name);
			setLast_editor(lastEditor);
			setModified(modified);
			setOwner(owner);
			setParentid(parentid);
			setRole(role);
			setDirectory(directory);
			setCreated(created);
			setCreator(creator);
			setFlag(flag);
			setShared(shared);
			setPub(pub);
			setUrl(url);
			setWebdav_path(webdavPath);
			setFile_count(fileCount);
			setContent_size(contentSize);
			// The directory value is stored, but isDirectory and isFile here ignore it.
			setChildList(childList);
		}

	}

	/** @category file information */
	public static class FileInfo extends SmbAbstractFileInfo {
		/** tag name */
		public static String TAG_NAME = "file";
		/** node name */
		public static String TAG_USED_SIZE = "used_size";

		private int used_size;

		/** constructor
		 * @param parentFolder folder info
		 * @param fid one of the common attributes of file manager
		 * 		  between clients and servers is the transferring
		 * 		  file's unique index. Synchronization function also
		 * 		  utilized this common attribute, file index of transferred
		 * 		  file. In the XML string or java bridging object of file list,
		 * 		  file name can be identified with this FileInfo attribute.
		 * @param name local name of file
		 * @param last_editor owner of last update file
		 * @param modified date and time of recent update
		 * @param owner owner of file
		 * @param parentid parent file's index
		 * @param role role object
		 * @param directory is folder?
		 * @param created created date and time
		 * @param creator creator of file
		 * @param flag flag state of file
		 * @param shared sharing file with others.
		 * @param pub is public link setting?
		 * @param url URL link of file
		 * @param webdavPath one of the common attributes of file manager
		 *        between clients and servers is the transferring file's
		 *        unique path index. Synchronization function also
		 *        utilized this common attribute, file path of transferred
		 *        file.
		 *        In sync function, this attribute is used for recognizing
		 *        real path of backuped files.
		 * @param used_size used size of the file */
		public FileInfo(FolderInfo parentFolder, int fid, String name, AbstractSyncFileUserInfo last_editor, String modified, AbstractSyncFileUserInfo owner, int parentid, RoleInfo role, boolean directory, String created, AbstractSyncFileUserInfo creator, boolean flag, boolean shared, boolean pub, String url, String webdavPath, int used_size) {
			super(parentFolder, fid, name, last_editor, modified, owner, parentid, role, directory, created, creator, flag, shared, pub, url, webdavPath);
			this.used_size = used_size;
		}

		@Override public boolean isFile() {
			// Always a file, whatever the directory flag says.
			return true;
		}

		@Override public boolean isDirectory() {
			return false;
		}

		@Override
		@Deprecated
		public String getSize() {return String.valueOf(getUsed_size());}

		@Override
		public void setSize(String size) {
			// Same parse rules as FolderInfo.setSize.
			setUsed_size(Integer.parseInt(size));
		}

		@Override public List<SyncFileData> getChildList() {
			return null;
		}

		@Override
		protected String generateSpecificXML() {
			StringBuffer xmlBuffer = new StringBuffer();

			xmlBuffer.append("<" + TAG_USED_SIZE + ">");
			xmlBuffer.append(getUsed_size());
			xmlBuffer.append("</" + TAG_USED_SIZE + ">");
			return xmlBuffer.toString();
		}

		/** @param used_size used size */
		public void setUsed_size(int used_size) {this.used_size = used_size;}
		/** @return used size */
		public int getUsed_size() {return used_size;}

		@Override public List<SyncFileData> getAllChildFiles() {
			// Null marks a leaf node; callers check for null before adding.
			return null;
		}

		@Override public String getTagName() {
			return TAG_NAME;
		}

		/** {@inheritDoc} */
		@Override
		public String toString() {
			StringBuffer strBuf = new StringBuffer();
			strBuf.append("[FIL] Index : " + getFid() + " " + getName() + " \n");
			return strBuf.toString();
		}

		/** set new file information. (self)
		 * @param parentFolder new parent folder
		 * @param fid new index
		 * @param name new name
		 * @param lastEditor new last update user
		 * @param modified new modified time
		 * @param owner new owner
		 * @param parentid new parent id
		 * @param role new role
		 * @param directory is directory?
		 * @param created created time
		 * @param creator new creator
		 * @param flag new flag
		 * @param shared shared state
		 * @param pub public link state
		 * @param url new url
		 * @param webdavPath new WebDAV path
		 * @param usedSize used size */
		public void setFileInfo(FolderInfo parentFolder, int fid, String name, AbstractSyncFileUserInfo lastEditor, String modified, AbstractSyncFileUserInfo owner, int parentid, RoleInfo role, boolean directory, String created, AbstractSyncFileUserInfo creator, boolean flag, boolean shared, boolean pub, String url, String webdavPath, int usedSize) {
			setParentFolder(parentFolder);
			setFid(fid);
			setName(name);
			setLast_editor(lastEditor);
			setModified(modified);
			setOwner(owner);
			setParentid(parentid);
			setRole(role);
			setDirectory(directory);
			setCreated(created);
			setCreator(creator);
			setFlag(flag);
			setShared(shared);
			setPub(pub);
			setUrl(url);
			setWebdav_path(webdavPath);
			setUsed_size(usedSize);
		}
	}

}
