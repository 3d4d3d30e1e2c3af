package com.tf.show.filter;

/**
 * Thrown by the presentation filters when a document can't be read or written; the error code
 * tells why (1104: wrong password).
 */
public class ShowFilterException extends Exception {

	private final int errorCode;

	public ShowFilterException(int errorCode) {
		super("show filter error " + errorCode);
		this.errorCode = errorCode;
	}

	public ShowFilterException(int errorCode, Throwable cause) {
		super("show filter error " + errorCode, cause);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
