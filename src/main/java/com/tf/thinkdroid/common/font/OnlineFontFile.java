/*
 * Describes a font that can be downloaded from a server, as a FontFile and as an IFile. The server
 * host is kept apart from the download and thumbnail paths and is joined to them when a full
 * address is needed. The local install paths are built from the file name taken from the download
 * path. The installed flag can be changed after construction through setInstalled.
 */
package com.tf.thinkdroid.common.font;

import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.file.IFile;

public class OnlineFontFile extends FontFile {
	private FontInfo fontMetaData;
	
	public static final String KEY_HOST = "host";
	public static final String KEY_FONT_ID = "font_id";
	public static final String KEY_SIZE = "size";
	public static final String KEY_MODIFY_DATE = "mdate";
	public static final String KEY_DOWNLOAD_URL = "download_url";
	public static final String KEY_THUMBNAIL = "thumbnail";
	public static final String KEY_META = "meta";
	
	private String host;
	private String downloadUrl;
	private String thumbnailUrl;
	
	public OnlineFontFile(String fontID, String host, long size, String downloadUrl, String thumbnail, String meta, String mDate, boolean isInstalled) {
		// The name given to the superclass comes from the same
		// FileUtils.getFileNameFromPath(downloadUrl) call that getName uses, so the two always
		// agree.
		super(fontID, FileUtils.getFileNameFromPath(downloadUrl), size, meta, mDate, isInstalled);
		this.host = host;
		this.downloadUrl = downloadUrl;
		this.thumbnailUrl = thumbnail;
	}
	
	public String getHost() {
		return host;
	}

	public String getThumbnailUrl() {
		return host + thumbnailUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
	
	public String getFontVersion() {
		return "";
	}
	
	public String getLang() {
		return "";
	}

	@Override
	public String getFilePath() {
		// Each font gets its own directory named after its file: a name of "a.ttf" gives the font
		// root plus "a.ttf/a.ttf", and getThumbnailPath puts thumbnail.png in that same directory.
		return FileUtils.getFontRootDir() + getName() + "/" + getName();
	}

	@Override
	public String getThumbnailPath() {
		return FileUtils.getFontRootDir() + getName() + "/thumbnail.png";
	}
	
	//========================================================================
	// IFile methods
	// ========================================================================
	@Override
	public String getId() {
		return fontID;
	}

	@Override
	public String getName() {
		return FileUtils.getFileNameFromPath(downloadUrl);
	}

	@Override
	public String getPath() {
		// Unlike getDownloadUrl, which returns the stored path as it is, this puts the host in
		// front of it.
		return host+downloadUrl;
	}

	@Override
	public boolean isDirectory() {
		return false;
	}

	@Override
	public long getSize() {
		return size;
	}

	@Override
	public IFile getParentIFile() {
		return null;
	}

	@Override
	public long getLastModified() {
		// Always 0, whatever modify date was passed to the constructor.
		return 0;
	}
	
	@Override
	public boolean isInstalled() {
		return isInstalled;
	}

	@Override
	public void setInstalled(boolean isInstalled) {
		this.isInstalled = isInstalled;
	}
	
}
