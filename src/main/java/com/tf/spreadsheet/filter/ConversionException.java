package com.tf.spreadsheet.filter;

import java.io.IOException;

/**
 * The exception class thrown by the calc conversion APIs. It includes the error
 * type of the exception.
 */
public class ConversionException extends IOException {
	/**
	 * Stays 0 unless a constructor sets it; callers read it to tell the kind of failure apart.
	 */
	public int errorType = 0;

	public ConversionException(int errorType) {
		this.errorType = errorType;
	}

	public ConversionException(int errorType, String message) {
		super(message);
		this.errorType = errorType;
	}

	public ConversionException(int errorType, String message, Throwable th) {
		this(errorType, message);
		// The cause is attached after the two-argument constructor runs, so the message and type
		// are set first.
		initCause(th);
	}
}
