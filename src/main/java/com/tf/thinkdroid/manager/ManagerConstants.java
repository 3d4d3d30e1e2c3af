/*
 * Collects the constants the manager screens share: activity request codes, dialog ids, result
 * codes, tab tags, intent categories, size and time limits, and external storage paths. A number
 * or string identifies its case only within the set in which it is compared, since values repeat
 * across sets. The storage paths are computed once, when the class is first loaded.
 */
package com.tf.thinkdroid.manager;

import android.os.Environment;

import java.io.File;

/**
 * Constants for Manager.
 * 
 */
public class ManagerConstants {

	public static final String API_KEY = "YOUR_API_KEY";

	public static final int DIALOG_SORT_BY = 1;

	/**
	 * Paired with GET_AUTH_TOKEN_MAX_RETRIES: 5 tries spaced 500 ms apart span about 2500 ms.
	 */
	public static final int GET_AUTH_TOKEN_INTERVAL = 500; // 500-millisec
	public static final int GET_AUTH_TOKEN_MAX_RETRIES = 5;

	/**
	 * 20000 milliseconds, matching the note.
	 */
	public static final int HTTP_TIMEOUT = 20000; // 20 sec

	public static final String GET_AUTH_TOKEN_OK = "get_auth_token_ok";
	public static final String GET_TICKET_OK = "get_ticket_ok";
	public static final String ERROR_UNKNOWN_HTTP_RESPONSE_CODE = "error_unknown_http_response_code";

	/**
	 * Authentication and ticket results share the values 1 and 2, so a receiver must know which
	 * kind of result it is reading.
	 */
	public static final int AUTH_RESULT_SUCCESS = 1;
	public static final int AUTH_RESULT_FAIL = 2;

	public static final int TICKET_RESULT_SUCCESS = 1;
	public static final int TICKET_RESULT_FAIL = 2;

	/**
	 * FILE_ACTION_SUCCESS and INTERNAL_CACHE_DELETE_RESULT are both 3, so these codes are told
	 * apart only by context.
	 */
	public static final int FILE_ACTION_SUCCESS = 3;
	public static final int FILE_ACTION_FAIL = 4;

	public static final int INTERNAL_CACHE_DELETE_RESULT = 3;

	public static final int DIALOG_RESULT_OK = 0;
	public static final int DIALOG_RESULT_CANCEL = 1;

	public static final String FILE_SHARE_MESSAGE = "Shared from Box.net Service on Example Soft Inc.";
	public static final String LICENSE_FILENAME = "license";

	/**
	 * Length limits in characters for user names and file names, per service.
	 */
	public static final int MAX_TFSERVER_USERNAME_LENGTH = 100;
	public static final int MAX_TFSERVER_FILENAME_LENGTH = 60;
	public static final int MAX_TFONLINE_USERNAME_LENGTH = 100;
	public static final int MAX_TFONLINE_FILENAME_LENGTH = 60;

	/**
	 * Request codes passed to startActivityForResult and switched on in onActivityResult. For
	 * example, ManagerActivity starts the preference screen with 6 and the font download screen
	 * with 0, and opens new files with 11.
	 */
	public static final int REQUEST_OPEN_ACTIVITY = 0;
	public static final int REQUEST_ACTIVITY_LOGIN_BEFORE_UPLOAD = 1;
	public static final int REQUEST_ACTIVITY_DIRECTORYCHOOSER_MOVE = 2;
	public static final int REQUEST_ACTIVITY_DIRECTORYCHOOSER_COPY = 3;
	public static final int REQUEST_ACTIVITY_DIRECTORYCHOOSER_UPLOAD = 4;
	public static final int REQUEST_ACTIVITY_DIRECTORYCHOOSER_DOWNLOAD = 5;
	/**
	 * ManagerActivity checks this code in onActivityResult; a result of 3 from the preference
	 * screen finishes the caller.
	 */
	public static final int REQUEST_ACTIVITY_PREFERENCE = 6;
	public static final int REQUEST_ACTIVITY_EMAILCHOOSER = 7;
	public static final int REQUEST_ACTIVITY_SHARE = 8;
	public static final int REQUEST_ACTIVITY_EULA = 9;
	public static final int REQUEST_ACTIVITY_ACTIVATION = 10;
	public static final int REQUEST_ACTIVITY_THINKDROID = 11;
	public static final int REQUEST_ACTIVITY_EXTRACT = 12;
	public static final int REQUEST_ACTIVITY_LICENSE_CHECK = 13;
	public static final int REQUEST_ACTIVITY_SEARCH = 14;
	public static final int REQUEST_ACTIVITY_UPLOAD_ONLINEFILE = 15;
	public static final int REQUEST_ACTIVITY_FILE_PICKER_PREVIEW = 16;
    public static final int REQUEST_ACTIVITY_ONLINE_SELETOR = 17;
	public static final int REQUEST_ACTIVITY_PUBLISH = 21;

	/**
	 * Dialog ids passed to showDialog. For example, the find menu item shows DIALOG_SEARCH (12).
	 */
	public static final int DIALOG_NEW = 2;
	public static final int DIALOG_NEW_DOCUMENT = 3;
	public static final int DIALOG_NEW_SPREADSHEET = 4;
	public static final int DIALOG_NEW_PRESENTATION = 5;
	public static final int DIALOG_NETWORK_CONNECTION_ERROR = 5;
	public static final int DIALOG_NEW_FOLDER = 6;
	public static final int DIALOG_RENAME = 7;

	public static final int DIALOG_DELETE = 8;
	public static final int DIALOG_MARKET = 9;
	public static final int DIALOG_PROGRESS = 10;
	public static final int DIALOG_UPDOWN_PROGRESS = 11;
	public static final int DIALOG_SEARCH = 12;
	public static final int DIALOG_LOGIN = 13;
	public static final int DIALOG_LOGOUT = 14;
	public static final int DIALOG_MOVE_TO = 15;
	public static final int DIALOG_COPY_TO = 16;
	public static final int DIALOG_UPLOAD = 17;
	public static final int DIALOG_DOWNLOAD = 18;
	public static final int DIALOG_DELETE_ALL = 19;

	public static final int DIALOG_TEMPLATE_DELETE = 20;
	public static final int DIALOG_BG_CHANGE = 21;
	public static final int DIALOG_INTRODUCE_FONT = 23;

	/**
	 * Destination tags used to tell upload targets apart.
	 */
	public static final int TAG_GOOGLE_UPLOAD = 1;
	public static final int TAG_BOXNET_UPLOAD = 2;
	public static final int TAG_SELTATEC_ONLINE_UPLOAD = 0;

	/**
	 * Caps the recent-files list at 15 entries.
	 */
	public static final int RECENT_MAX = 15;

	public static final String PREFS_FILE_NAME = "prefs";
	public static final String PREFS_KEY_AUTH_TOKEN = "auth_token";

	public static final String INTENT_CATEGORY_SUITE = "com.tf.intent.category.SUITE";
	/**
	 * Added by ManagerActivity.newFile to edit intents for supported file types, so only
	 * activities declaring this category match.
	 */
	public static final String INTENT_CATEGORY_SELTATEC = "com.tf.intent.category.DEFAULT";
	public static final String INTENT_ACION_PREVIEW = "com.tf.intent.action.PREVIEW";

	/**
	 * These paths are resolved once at class load, so a later change in the storage location is
	 * not seen.
	 */
	public static final File EXTERNAL_STORAGE_DIR = Environment.getExternalStorageDirectory();
	public static final String EXTERNAL_STORAGE_DIR_PATH = EXTERNAL_STORAGE_DIR.getPath();
	/**
	 * Parent directory of the external storage root. For example, a root of /mnt/sdcard gives
	 * /mnt.
	 */
	public static final String EXTERNAL_STORAGE_MOUNT_DIR = EXTERNAL_STORAGE_DIR.getParentFile().getAbsolutePath();
	/**
	 * Built on the storage root: a root of /mnt/sdcard gives /mnt/sdcard/saved/, trailing slash
	 * included.
	 */
	public static final String DIRPATH_EXTRACT_ZIP = EXTERNAL_STORAGE_DIR_PATH + "/saved/";
	
	/**
	 * TAB TAG.
	 */
	public static final String TAG_START = "start";
	/**
	 * Each tag must be unique, since a tab is looked up by its tag string.
	 */
	public static final String TAG_TFS = "tfs";
	public static final String TAG_ONLINE = "online";
	public static final String TAG_LOCAL = "local";
	public static final String TAG_GOOGLE = "google";
	public static final String TAG_UCLOUD = "ucloud";
	public static final String TAG_BOXNET = "boxnet";
	public static final String TAG_WEBTOP = "webtop";
	public static final String TAG_CONDITION = "conditino";
	public static final String TAG_RECENT = "recent";
	public static final String TAG_TEMPLATE = "template";
	
	/**
	 * A minimum time for showing progress, and a step of 4096 units between progress updates.
	 */
	public static final long MIN_PROGRESS_TIME = 1500;
	public static final int MIN_PROGRESS_STEP = 4096;
	/**
	 * 10 × 1024 × 1024 = 10485760 bytes; the L suffix makes the product a long.
	 */
	public static final long LIMIT_WEBTOP_UPLOAD_SIZE = 10*1024*1024L;  // limit of webtop upload file size
	/**
	 * Folder paths on the server begin with a slash, so they can be joined directly to a root.
	 */
	public static final String TFS_MY_OFFICE = "/My Office";
	public static final String TFS_SHARED_WITH_ME = "/Shared With Me";
}
