package com.tf.common.net.login;

import java.util.HashMap;

/**
 * The result of a login or logout, with named values such as "errorCode".
 */
public class LoginEvent {
	private final AbstractLogin source;
	private final boolean success;
	private final HashMap<String, Object> attributes = new HashMap<String, Object>();

	public LoginEvent(AbstractLogin source, boolean success) {
		this.source = source;
		this.success = success;
	}

	public AbstractLogin getSource() {
		return source;
	}

	public boolean wasSuccess() {
		return success;
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}
}
