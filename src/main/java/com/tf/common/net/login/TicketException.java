package com.tf.common.net.login;

import java.io.IOException;

/**
 * A sign-in request that failed, with the server's response code (the "state" of a refused
 * sign-in, 5 for a network error, 10 for an unreadable answer, -1 when none is known). It is an
 * IOException: the sign-in requests throw it where they declare their I/O failures.
 */
public class TicketException extends IOException {
	private final int resCode;

	public TicketException(String message, int resCode) {
		super(message);
		this.resCode = resCode;
	}

	public int getResCode() {
		return resCode;
	}
}
