package com.tf.thinkdroid.manager.action.event;

/**
 * The result of a key-type sign-in: the token later requests carry and the signed-in user's id;
 * both are null when the sign-in failed.
 */
public class AuthEvent {
	private final String auth_token;
	private final String user_id;

	public AuthEvent() {
		this(null, null);
	}

	public AuthEvent(String auth_token, String user_id) {
		this.auth_token = auth_token;
		this.user_id = user_id;
	}

	public String getAuth_token() {
		return auth_token;
	}

	public String getUser_id() {
		return user_id;
	}
}
