package com.tf.thinkdroid.manager.file;

/**
 * A file operation that failed; the error code tells the callers how to go on (1000 stops a
 * whole run of deletions).
 */
public class FileException extends Exception {
	public int mErrorCode;

	public FileException(int errorCode) {
		super("file operation failed: " + errorCode);
		mErrorCode = errorCode;
	}

	public FileException(Throwable cause, int errorCode) {
		super("file operation failed: " + errorCode, cause);
		mErrorCode = errorCode;
	}
}
