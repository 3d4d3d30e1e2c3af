package com.tf.thinkdroid.manager.online.tfs.util;

import com.tf.common.net.login.AbstractLogin;
import com.tf.common.net.login.LoginEvent;
import com.tf.thinkdroid.manager.action.online.OnlineException;

import java.io.InputStream;

/**
 * A login to a TF server (its address, the storage adapter and the client's key and trust
 * stores for a TLS session); the session is kept in its Requester, which sends the file requests.
 */
public class TFServerLogin extends AbstractLogin {
	private final Requester requester;

	public TFServerLogin(String tfsAddress, String tfsAdapter, InputStream clientKey, InputStream clientTrust) {
		super(tfsAddress);
		requester = new Requester(tfsAddress, tfsAdapter, clientKey, clientTrust);
	}

	public Requester getRequester() {
		return requester;
	}

	@Override
	public boolean isLoggedIn() {
		return requester.getSessionInfo() != null;
	}

	/**
	 * A refused login carries the server's error code ("errorCode").
	 */
	@Override
	protected LoginEvent loginImpl() {
		try {
			return new LoginEvent(this, requester.login(getAccount(), getPassword()));
		} catch (OnlineException e) {
			LoginEvent le = new LoginEvent(this, false);
			le.setAttribute("errorCode", e.errorCode);
			return le;
		}
	}

	@Override
	protected LoginEvent logoutImpl() {
		return new LoginEvent(this, requester.logout(getAccount(), getPassword()));
	}
}
