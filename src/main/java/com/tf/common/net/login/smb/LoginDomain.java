package com.tf.common.net.login.smb;

/**
 * A domain the account may sign in to: its id, the user's id in it, its server and its sync server.
 */
public class LoginDomain {
	private final int did;
	private final int uid;
	private final String url;
	private final String syncUrl;

	public LoginDomain(int did, int uid, String url, String syncUrl) {
		this.did = did;
		this.uid = uid;
		this.url = url;
		this.syncUrl = syncUrl;
	}

	public int getDID() {
		return did;
	}

	public int getUID() {
		return uid;
	}

	public String getURL() {
		return url;
	}

	public String getSyncURL() {
		return syncUrl;
	}
}
