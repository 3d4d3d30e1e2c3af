package com.tf.thinkdroid.manager.action;

public class ActionConstants {
	/**
	 * Timeout in milliseconds: 20 * 1000 = 20000 ms, that is 20 seconds.
	 */
	public static final int HTTP_TIMEOUT = 20 * 1000;

	// progress 최소 표시 시간(ms)
	public static final long MIN_PROGRESS_TIME = 1500;
	// progress 디스플레이 갱신 단위
	public static final int MIN_PROGRESS_STEP = 4096;


	/**
	 * Upload limit in bytes: 10 * 1024 * 1024 = 10485760, that is 10 MiB.
	 */
	public static final long LIMIT_WEBTOP_UPLOAD_SIZE = 10 * 1024 * 1024;

	// TFOnline filename 60자리 최대
	public static final int MAX_TFONLINE_FILENAME_LENGTH = 60;
	// TFOnline username 100자리 최대
	public static final int MAX_TFONLINE_USERNAME_LENGTH = 100;
}
