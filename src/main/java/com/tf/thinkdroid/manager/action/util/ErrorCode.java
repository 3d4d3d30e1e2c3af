/*
 * Declares the integer codes that say why a file or server action failed, as constants that any
 * class can read as ErrorCode.X or inherit by implementing the interface. Codes 0 to 42 form a
 * dense run, while the later ones are spread out, and some of them equal well-known HTTP status
 * numbers.
 */
package com.tf.thinkdroid.manager.action.util;

public interface ErrorCode {
	
	/**
	 * Interface fields are implicitly public, static and final, and each of these is a
	 * compile-time constant that is inlined into callers, so changing a number needs those callers
	 * rebuilt.
	 */
	public static final int FAILED = 0;
	public static final int CONNECT_REFUSED = 1;
	public static final int LOGGEDOUT_FROM_SERVER = 2;
	public static final int INVALID_LOGININFO = 3;
	public static final int EXISTS_FOLDER_NAME = 4;
	public static final int EXISTS_FILE_NAME = 5;
	public static final int CANCELLED = 6;
	public static final int UPLOAD_SIZE_EXCEEDED = 7;
	public static final int IO_EXCEPTION = 8;
	public static final int NOT_LOGIN = 9;
	public static final int UNKNOWN_HTTP_RESPONSE_CODE = 10;
	public static final int APPLICATION_RESTRICTED = 11;
	public static final int RENAME_FAIL = 12;
	public static final int FILE_NAME_IN_USE = 13;
	public static final int MOVE_FAIL = 14;
	public static final int DELETE_FAIL = 15;
	public static final int SHARE_WRONG_NODE = 16;
	public static final int SHARE_FAIL = 17;
	public static final int INFO_ACCESS_DENIED = 18;
	public static final int LIST_INFO_ACCESS_FAIL = 19;
	public static final int NEW_FOLDER_NO_PARENT = 20;
	public static final int NEW_FOLDER_FOLDER_EXIST = 21;
	public static final int NEW_FOLDER_INVALID_FOLDER_NAME = 22;
	public static final int NEW_FOLDER_NO_ACCESS = 23;
	public static final int NEW_FOLDER_NO_FOLDER_NAME = 24;
	public static final int NEW_FOLDER_FOLDER_NAME_TOO_BIG = 25;
	public static final int NEW_FOLDER_INPUT_PARAMS = 26;
	public static final int UPLOAD_ACCESS_DENIED = 27;
	public static final int UPLOAD_FILESIZE_EXCEEDED = 28;
	public static final int UPLOAD_INVALID_NAME = 29;
	public static final int UPLOAD_NOT_ENOUGH_FREE_SPACE = 30;
	public static final int UPLOAD_SOME_FILES_FAILED = 31;
	/**
	 * UPLOAD_WRONG_AUTH_TOKEN and UPLOAD_WRONG_FOLDER_ID both equal 32, so a receiver of 32 cannot
	 * tell them apart, and a switch cannot list both as case labels because duplicate labels do
	 * not compile.
	 */
	public static final int UPLOAD_WRONG_AUTH_TOKEN = 32;
	public static final int UPLOAD_WRONG_FOLDER_ID = 32;
	public static final int UPLOAD_MALFORMEDURL_ERROR = 33;
	public static final int UPLOAD_FILE_NOT_FOUND_ERROR = 34;
	public static final int DOWNLOAD_CANCELLED = 35;
	public static final int DOWNLOAD_FAIL = 36;
	public static final int DOWNLOAD_PERMISSIONS_ERROR = 37;
	public static final int DOWNLOAD_RESTRICTED = 38;
	public static final int DOWNLOAD_WRONG_AUTH_TOKEN = 39;
	public static final int COPY_FAIL = 40;
	public static final int COPY_FILE_NAME_IN_USE = 41;
	public static final int COPY_FAIL_SAME_NODE = 42;
	/**
	 * The next free value after the dense run is 43, and no constant below uses it.
	 */
	public static final int USER_NOT_EXIST = 899;
	
	public static final int INSUFFICIENT_SPACE_ON_RESOURCE = 419;
	/**
	 * FORBIDDEN, NOT_FOUND, INTERNAL_SERVER_ERROR and SERVICE_UNAVALIABLE carry the same numbers
	 * as HTTP statuses 403, 404, 500 and 503, so a response status can be compared with them
	 * directly.
	 */
	public static final int FORBIDDEN = 403;
	public static final int NOT_FOUND = 404;
	public static final int INTERNAL_SERVER_ERROR = 500;
	public static final int SERVICE_UNAVALIABLE = 503;
	public static final int CONVERSION_ON_GOING = 777;	// convert on going (already on committing queue)
	public static final int CONVERSION_FAILED = 799;	// convert failed (not response for request)
	public static final int ADAPTER_FAILED = 900;	// adpater failed(unknown)
	public static final int ILLEGAL_CHARS = 910; // name has some illegal chars in
	public static final int NO_LICENSE = 911;
	public static final int FILE_FOLDER_LOCKED = 811;
	public static final int INSUFFICIENT_ADAPTER_LEVEL = 639;	// adpater's version is old
}
