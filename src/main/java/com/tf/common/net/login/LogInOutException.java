package com.tf.common.net.login;

/**
 * Thrown by a login listener before a login or logout to stop it.
 */
public class LogInOutException extends Exception {

	public LogInOutException(String message) {
		super(message);
	}
}
