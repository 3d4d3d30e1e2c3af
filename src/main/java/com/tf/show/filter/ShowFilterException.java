package com.tf.show.filter;

/**
 * Thrown by the presentation filters when a document can't be read or written; the error code
 * tells why (1002: not a presentation package, 1003: not a readable PowerPoint file, 1004: write
 * protected, 1006: read error, 1012: no binary, 1104: wrong password). Readers throw it from
 * methods that declare no exceptions, so it is unchecked; callers may replace the code.
 */
public class ShowFilterException extends RuntimeException {

	public int errorCode;

	public ShowFilterException(int errorCode) {
		super("show filter error " + errorCode);
		this.errorCode = errorCode;
	}

	public ShowFilterException(int errorCode, Throwable cause) {
		super("show filter error " + errorCode, cause);
		this.errorCode = errorCode;
	}

	public static ShowFilterException create$(int errorCode) {
		return new ShowFilterException(errorCode);
	}

	public int getErrorCode() {
		return errorCode;
	}
}
