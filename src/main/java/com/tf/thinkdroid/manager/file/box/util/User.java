package com.tf.thinkdroid.manager.file.box.util;

/**
 * The signed-in Box user and the token its requests carry.
 */
public class User {
	private String authToken;
	private String email;

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
