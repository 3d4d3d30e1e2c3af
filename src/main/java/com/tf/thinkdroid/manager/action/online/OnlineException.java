package com.tf.thinkdroid.manager.action.online;

/**
 * A failed online request; errorCode is the code that the transfer listeners receive (a service's own
 * code or the server's HTTP response code).
 */
public class OnlineException extends Exception {

	public final int errorCode;

	public OnlineException(int errorCode) {
		super("online error " + errorCode);
		this.errorCode = errorCode;
	}
}
