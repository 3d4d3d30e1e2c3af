package com.tf.common.net.login.smb;

import com.tf.common.net.login.IAccountInfo;

/**
 * A signed-in session on a domain: the ticket (validation key) and the connection id that every
 * request of the session carries.
 */
public class SmbSessionInfo implements IAccountInfo {
	private final String userName;
	private final String nickName;
	private final String validationKey;
	private final LoginDomain loginDomain;
	private final String connectionID;

	public SmbSessionInfo(String userName, String nickName, String validationKey, LoginDomain loginDomain,
			String connectionID) {
		this.userName = userName;
		this.nickName = nickName;
		this.validationKey = validationKey;
		this.loginDomain = loginDomain;
		this.connectionID = connectionID;
	}

	public String getUserName() {
		return userName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getValidationKey() {
		return validationKey;
	}

	public LoginDomain getLoginDomain() {
		return loginDomain;
	}

	public String getConnectionID() {
		return connectionID;
	}
}
