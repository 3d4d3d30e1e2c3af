package com.tf.thinkdroid.manager.template.online;

import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.file.IFile;

/**
 * Holds one online template entry built from the result JSON keys below; it reports itself as a
 * directory with no id, parent or modification time.
 */
public class OnlineTemplate implements IFile{

	public OnlineTemplate(int module, String title, long size, String host, String downloadUrl, String smallThumbnailUrl, String bigThumbnailUrl, boolean isInstalled) {
		super();
		this.module = module;
		this.title = title;
		this.size = size;
		this.host = host;
		this.downloadUrl = downloadUrl;
		this.smallThumbnailUrl = smallThumbnailUrl;
		this.bigThumbnailUrl = bigThumbnailUrl;
		this.isInstalled = isInstalled;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the size
	 */
	@Override
	public long getSize() {
		return size;
	}

	/**
	 * @param size the size to set
	 */
	public void setSize(long size) {
		this.size = size;
	}

	/**
	 * @return the host
	 */
	public String getHost() {
		return host;
	}

	/**
	 * @param host the host to set
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * @return the downloadUrl
	 */
	public String getDownloadUrl() {
		return downloadUrl;
	}

	/**
	 * @param downloadUrl the downloadUrl to set
	 */
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	/**
	 * @return the smallThumbnailUrl
	 */
	public String getSmallThumbnailUrl() {
		return smallThumbnailUrl;
	}

	/**
	 * @param smallThumbnailUrl the smallThumbnailUrl to set 
	 */
	public void setSmallThumbnailUrl(String smallThumbnailUrl) {
		this.smallThumbnailUrl = smallThumbnailUrl;
	}

	/**
	 * @return the host followed by the bigThumbnailUrl
	 */
	public String getBigThumbnailUrl() {
		return host + bigThumbnailUrl;
	}

	/**                                        
	 * @param bigThumbnailUrl the bigThumbnailUrl to set
	 */
	public void setBigThumbnailUrl(String bigThumbnailUrl) {
		this.bigThumbnailUrl = bigThumbnailUrl;
	}

	/**
	 * @return the module
	 */
	public int getModule() {
		return module;
	}

	/**
	 * @param module the module to set
	 */
	public void setModule(int module) {
		this.module = module;
	}

	/**
	 * Indexed by the MODULE_FLAG values: 0 write, 1 calc, 2 show.
	 */
	public static final String[] TEMPLATE_FOLDER = {"/write/", "/calc/", "/show/"};
	
	//result json keys
	public static final String KEY_SORT = "sort";
	public static final String KEY_TITLE = "title";
	public static final String KEY_SIZE = "size";
	public static final String KEY_HOST = "host";
	public static final String KEY_DOWNLOAD_URL = "download_url";
	public static final String KEY_THUMBANIL_SMALL = "thumbnail_s";
	public static final String KEY_THUMBNAIL_BIG = "thumbnail_b";
	
	public static final int MODULE_FLAG_WRITE = 0;
	public static final int MODULE_FLAG_CALC = 1;
	public static final int MODULE_FLAG_SHOW = 2; 
	
	private int module;
	
	private String title, host, downloadUrl, smallThumbnailUrl, bigThumbnailUrl;
	private boolean isInstalled;
	
	private long size;
	
	/**
	 * Id
	 */
	@Override
	public String getId() {
		return null;
	}

	/**
	 * Name
	 */
	@Override
	public String getName() {
		// The name is the last path segment of the relative download URL, not of getPath.
		return FileUtils.getFileNameFromPath(downloadUrl);
	}

	/**
	 * Path
	 */
	@Override
	public String getPath() {
		// Plain concatenation, so host and downloadUrl must already carry any separator between
		// them.
		return host + downloadUrl;
	}
	
	/**
	 * isDirectory
	 */
	@Override
	public boolean isDirectory() {
		// Always true, so list code that checks isDirectory treats every template as a folder.
		return true;
	}

	/**
	 * getParentIFile
	 */
	@Override
	public IFile getParentIFile() {
		return null;
	}

	/**
	 * getLastModified
	 */
	@Override
	public long getLastModified() {
		return 0;
	}

	public boolean isInstalled() {
		return isInstalled;
	}

	public void setInstalled(boolean isInstalled) {
		this.isInstalled = isInstalled;
	}


}
