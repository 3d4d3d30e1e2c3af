/*
 * Wraps the private SharedPreferences file PREFS_NAME in a process-wide singleton. Account values
 * such as ID, password, remember flag, member type, sort order and server address and adapter are
 * stored per file system by prefixing a file-system id to a suffix, so "drive" with KEY_ID gives
 * "drive_id"; display, download, upload, EULA and install options use fixed keys. Setters that
 * write to the file commit each edit synchronously, and getters supply defaults for unset keys.
 * The local working directory is held only in memory on the singleton, and ManagerIconMap reads
 * the HWP viewer flag here to choose hwp icons.
 */
package com.tf.thinkdroid.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.tf.common.util.algo.BASE64Decoder;
import com.tf.common.util.algo.BASE64Encoder;
import com.tf.thinkdroid.common.util.FileUtils;

import java.io.IOException;

/**
 * A manager preferences class
 */
public class ManagerPreferences {

	/** pref key for id */
	private static final String KEY_ID = "_id";
	/** pref key for passwd */
	private static final String KEY_PASSWD = "_passwd";

	private static final String KEY_REMEMBER = "_remember";
	private static final String KEY_SORTBY = "_sortby";
	private static final String KEY_MEMBER_TYPE = "member_type";
	private static final String KEY_TABINDEX = "tabIndex";
	public static final String KEY_DOWNLOAD_DIR_OPTION = "download_dir_option";
	public static final String KEY_SPECIFIED_DOWNLOAD_DIR = "download_dir";
	private static final String KEY_TFS_ADDRESS = "_tfs_address";
	private static final String KEY_TFS_ADAPTER = "_tfs_adapter";
	public static String VALUE_SPECIFIED_DIR = "specified";
	public static String VALUE_ALWAYS_ASK = "ask";
	public static String[] DOWNLOAD_DIR_VALUES = { VALUE_SPECIFIED_DIR, VALUE_ALWAYS_ASK };
	public static final String KEY_UPLOAD_DIR_OPTION = "upload_dir_option";
	public static final String KEY_SPECIFIED_UPLOAD_DIR = "upload_dir";
	public static final String KEY_UPLOAD_DIR_PATH = "upload_dir_path";
	public static String[] UPLOAD_DIR_VALUES = { VALUE_SPECIFIED_DIR, VALUE_ALWAYS_ASK };
	public static final String KEY_CONFIRM_DELETION = "confirm_deletion";
	public static final String KEY_SHOW_HIDDEN_FILES = "show_hidden_files";
	public static final String KEY_BACK_KEY_OPTION = "back_key";
	public static final String KEY_ACCEPTED_EULA = "accepted_eula";
	public static String VALUE_BACKKEY_TOPARENT = "toparent";
	public static String VALUE_BACKKEY_QUIT = "quit";
	public static String[] BACKKEY_VALUES = { VALUE_BACKKEY_TOPARENT, VALUE_BACKKEY_QUIT };
	private static ManagerPreferences instance;

	public static final String PREFS_NAME = "TFManagerPrefs";
	public static final String PREFS_CACHE_MANAGEMENT_NAME = "TFManagerCachePrefs";

	public static final String KEY_CACHE_MANAGEMENT = "cache_management";
	public static final String KEY_INTERNAL_CACHE_MANAGEMENT = "internal_cache";
	public static final String KEY_EXTERNAL_CACHE_MANAGEMENT = "external_cache";
	public static final String KEY_TEMPLATE_CACHE_MANAGEMENT = "template_cache";

	private static String DEFAULT_VALUE_BACKKEY;
	private static final String KEY_IS_INSTALL_SAMPLE = "is_install_sample";
	private static final String KEY_IS_INSTALL_HWP_VIEWER = "is_install_hwp_viewer";
	private static final String KEY_IS_INTRODUCED_FONTDOWNLOAD = "is_introduced_fontdownload";

	private SharedPreferences settings;

	private String localWorkingDirPath;

	/**
	 * Built from the first context passed; later calls ignore their context. There is no
	 * synchronization, so threads racing on the first call can each build an instance.
	 */
	public static ManagerPreferences getInstance(Context context) {
		if(instance == null) {
			instance = new ManagerPreferences(context);
		}
		return instance;
	}

	/**
	 * DEFAULT_VALUE_BACKKEY is static yet set here, so it stays null until the first instance
	 * exists; with toParent fixed true it becomes "toparent".
	 */
	private ManagerPreferences(Context context) {
		settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		boolean toParent = true;
		DEFAULT_VALUE_BACKKEY = toParent ? VALUE_BACKKEY_TOPARENT : VALUE_BACKKEY_QUIT;
	}

	public void setId(String fileSystemId, String id) {
		settings.edit().putString(fileSystemId + KEY_ID, id).commit();
	}

	public void setPasswd(String fileSystemId, String passwd) {
		// Stored as Base64 text of the password's default-charset bytes, which getPasswd decodes
		// back; a null passwd throws.
		String enc = BASE64Encoder.create$().encode(passwd.getBytes());
		settings.edit().putString(fileSystemId + KEY_PASSWD, enc).commit();
	}

	/**
	 * Unlike the other per-file-system keys this suffix has no leading underscore, so id "drive"
	 * gives "drivemember_type".
	 */
	public void setMemberType(String fileSystemId, int memberType) {
		settings.edit().putInt(fileSystemId + KEY_MEMBER_TYPE, memberType).commit();
	}

	/**
	 * Returns -1 when nothing was stored for that file system.
	 */
	public int getMemeberType(String fileSystemId) {
		return settings.getInt(fileSystemId + KEY_MEMBER_TYPE, -1);
	}

	public void setRemember(String fileSystemId, boolean _isRemember) {
		settings.edit().putBoolean(fileSystemId + KEY_REMEMBER, _isRemember).commit();
	}

	/**
	 * Removes every key in this file, per-file-system and global alike, and returns whether the
	 * commit succeeded; the in-memory working directory is left as it was.
	 */
	public boolean clear() {
		return settings.edit().clear().commit();
	}

	/**
	 * get ID
	 */
	public String getId(String fileSystemId) {
		return settings.getString(fileSystemId + KEY_ID, "");
	}

	/**
	 * get Password
	 */
	public String getPasswd(String fileSystemId) {

		String enc = settings.getString(fileSystemId + KEY_PASSWD, "");
		byte[] dec = null;
		try {

			// A missing or empty entry returns "" without decoding.
			if (enc == null || enc.length() == 0) {
				return "";
			}
			dec = BASE64Decoder.create$().decodeBuffer(enc);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return new String(dec);
	}

	/**
	 * get remember
	 */
	public boolean isRemember(String fileSystemId) {
		return settings.getBoolean(fileSystemId + KEY_REMEMBER, false);
	}

	public void setTabIndex(int index) {
		settings.edit().putInt(KEY_TABINDEX, index).commit();
	}

	public int getTabIndex() {
		// Defaults to the first tab, index 0; getSortBy likewise defaults to 0 per file system.
		return settings.getInt(KEY_TABINDEX, 0);
	}

	/**
	 * FileManager SortBy Index
	 * 
	 * @param sortBy
	 */
	public void setSortBy(String fileSystemId, int sortBy) {
		settings.edit().putInt(fileSystemId + KEY_SORTBY, sortBy).commit();
	}

	/**
	 * FileManager SortBy Index
	 */
	public int getSortBy(String fileSystemId) {
		return settings.getInt(fileSystemId + KEY_SORTBY, 0);
	}

	public void setSpecifiedDownloadDir(String dir) {
		 settings.edit().putString(KEY_SPECIFIED_DOWNLOAD_DIR, dir).commit();
	}
	
	/**
	 * The file-system id is ignored, so all file systems share one download directory.
	 */
	public String getSpecifiedDownloadDir(String fileSystemId) {
		return getSpecifiedDownloadDir();
	}

	public String getSpecifiedDownloadDir() {
		// When unset, falls back to the default download path from FileUtils.
		return settings.getString(KEY_SPECIFIED_DOWNLOAD_DIR, FileUtils.getDownloadDefaultPath());
	}
	
	public String getDownloadDirOption() {
		String value = settings.getString(KEY_DOWNLOAD_DIR_OPTION, VALUE_SPECIFIED_DIR);
		// A stored "ask" comes back as is, while an unknown value such as "foo" becomes
		// VALUE_SPECIFIED_DIR.
		if (value.equals(VALUE_BACKKEY_TOPARENT) == false && value.equals(VALUE_ALWAYS_ASK) == false) {
			value = VALUE_SPECIFIED_DIR;
		}
		return value;
	}
	
	// upload directory
	public void setSpecifiedUploadDir(String dir, String showpath) {
		// Two separate commits, so a failure between them can leave the directory updated and its
		// display path not.
		settings.edit().putString(KEY_SPECIFIED_UPLOAD_DIR, dir).commit();
		settings.edit().putString(KEY_UPLOAD_DIR_PATH, showpath).commit();
	}
	
	/**
	 * The file-system id is ignored here as well; there is one upload directory for all.
	 */
	public String getSpecifiedUploadDir(String fileSystemId) {
		return getSpecifiedUploadDir();
	}

	public String getSpecifiedUploadShowPath() {
		return settings.getString(KEY_UPLOAD_DIR_PATH, "");
	}

	public String getSpecifiedUploadDir() {
		// Defaults to the external storage directory's path, while getSpecifiedUploadShowPath
		// defaults to "" instead.
		return settings.getString(KEY_SPECIFIED_UPLOAD_DIR, Environment.getExternalStorageDirectory().getPath());
	}

	public String getUploadDirOption() {
		// Unset means ask each time; unlike the download option, the stored value is returned
		// without checking.
		return settings.getString(KEY_UPLOAD_DIR_OPTION, VALUE_ALWAYS_ASK);
	}

	/**
	 * Local working Directory
	 * 
	 * @param dirPath
	 */
	public void setLocalWorkingDirectory(String dirPath) {
		// Kept only in this field and never written to the preferences file, so it is lost when
		// the process ends.
		localWorkingDirPath = dirPath;
	}

	/**
	 * Local working Directory
	 */
	public String getLocalWorkingDirectory() {
		return localWorkingDirPath;
	}

	public boolean confirmDeletion() {
		// Defaults to true, so deletion is confirmed until the stored value says otherwise.
		return settings.getBoolean(KEY_CONFIRM_DELETION, true);
	}

	public boolean showHiddenFiles() {
		return settings.getBoolean(KEY_SHOW_HIDDEN_FILES, false);
	}

	public String getBackKeyOption() {
		// Falls back to the default the constructor set, "toparent".
		return settings.getString(KEY_BACK_KEY_OPTION, DEFAULT_VALUE_BACKKEY);
	}

	/**
	 * A global key, shared by all file systems.
	 */
	private static final String kEY_FULLSCREEN = "fullscreen";

	/**
	 * set full screen mode
	 * 
	 * @param fullScreen
	 */
	public void setFullScreenMode(boolean fullScreen) {
		settings.edit().putBoolean(kEY_FULLSCREEN, fullScreen).commit();
	}

	/**
	 * check is fullscreen mode
	 */
	public boolean isFullScreenMode() {
		return settings.getBoolean(kEY_FULLSCREEN, false);
	}

	public boolean isEULAAccepted() {
		return settings.getBoolean(KEY_ACCEPTED_EULA, false);
	}

	public void setEULAAccepted(boolean accept) {
		settings.edit().putBoolean(KEY_ACCEPTED_EULA, accept).commit();
	}

	public boolean isInstallSample() {
		return settings.getBoolean(KEY_IS_INSTALL_SAMPLE, false);
	}

	public void setIsInstallSample(boolean bool) {
		settings.edit().putBoolean(KEY_IS_INSTALL_SAMPLE, bool).commit();
	}

	public boolean isInstalledHWPViewer() {
		// Defaults to false, in which case ManagerIconMap shows hwp files with the generic icon.
		return settings.getBoolean(KEY_IS_INSTALL_HWP_VIEWER, false);
	}

	public void setIsInstalledHWPViewer(boolean bool) {
		settings.edit().putBoolean(KEY_IS_INSTALL_HWP_VIEWER, bool).commit();
	}

	public boolean isIntroducedFontDownload() {
		return settings.getBoolean(KEY_IS_INTRODUCED_FONTDOWNLOAD, false);
	}

	public void setIsIntroducedFontDownload(boolean bool) {
		settings.edit().putBoolean(KEY_IS_INTRODUCED_FONTDOWNLOAD, bool).commit();
	}

	public String getTFServerAddress(String fileSystemId) {
		// Empty string when no server is stored for that file system; the adapter getter uses the
		// same default.
		return settings.getString(fileSystemId + KEY_TFS_ADDRESS, "");
	}
	
	public void setTFServerAddress(String fileSystemId, String tfServerAddress) {
		settings.edit().putString(fileSystemId + KEY_TFS_ADDRESS, tfServerAddress).commit();
	}
	
	public String getTFServerAdapter(String fileSystemId) {
		return settings.getString(fileSystemId + KEY_TFS_ADAPTER, "");
	}
	
	public void setTFServerAdapter(String fileSystemId, String tfServerAdapter) {
		settings.edit().putString(fileSystemId + KEY_TFS_ADAPTER, tfServerAdapter).commit();
	}
}
