package com.tf.gdata.client;

/**
 * Holds the token a service's sign-in gave; requests carry it as their authorization.
 */
public class GoogleAuthTokenFactory {
	private String userToken;

	public String getUserToken() {
		return userToken;
	}

	/** null signs the service out */
	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}
}
