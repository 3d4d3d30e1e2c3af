package com.tf.gdata.util;

/**
 * A sign-in that failed: refused by the account service, or cut off (the cause then is the
 * network error).
 */
public class AuthenticationException extends ServiceException {
	private static final long serialVersionUID = 1L;

	public AuthenticationException(String message) {
		super(message);
	}

	public AuthenticationException(String message, Throwable cause) {
		super(message, cause);
	}
}
