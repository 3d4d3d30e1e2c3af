/*
 * Connects a TFServerLogin to the LoginAction listeners. login copies the inherited id and passwd
 * into the login object and starts it. The object's before and after callbacks, registered in the
 * constructor, are passed on as started, finished and failed events for login and logout.
 */
package com.tf.thinkdroid.manager.action.online.tfs;

import com.tf.common.net.login.AbstractLogin;
import com.tf.common.net.login.LogInOutException;
import com.tf.common.net.login.LoginEvent;
import com.tf.thinkdroid.manager.action.online.LoginAction;
import com.tf.thinkdroid.manager.online.tfs.util.TFServerLogin;

/**
 * Logs in to a TF server and tells the login listeners how it went.
 */
public class TFServerLoginAction extends LoginAction implements AbstractLogin.Listener {
	private final TFServerLogin login;
	private String tfsAddress;
	private String tfsAdapter;

	public TFServerLoginAction(TFServerLogin login) {
		this.login = login;
		// The callbacks below arrive only through this registration, which is made once for each
		// action.
		login.addListener(this);
	}

	public void setTfsAddress(String tfsAddress) {
		this.tfsAddress = tfsAddress;
	}

	public void setTfsAdapter(String tfsAdapter) {
		this.tfsAdapter = tfsAdapter;
	}

	@Override
	public void login() {
		login.setAccount(id);
		login.setPassword(passwd);
		login.login();
	}

	@Override
	public void logout() {
		login.logout(true);
	}

	public void beforeLogin(AbstractLogin source) throws LogInOutException {
		fireLoginStarted(source);
	}

	public void afterLogin(LoginEvent e) {
		// A canceled login sends no finished or failed event, though the login object itself still
		// completes. Logout results are not filtered this way.
		if (isCanceled()) {
			return;
		}
		if (e.wasSuccess()) {
			fireLoginFinished(e);
		} else {
			fireLoginFailed(e);
		}
	}

	public void beforeLogout(AbstractLogin source) throws LogInOutException {
		fireLogoutStarted(source);
	}

	public void afterLogout(LoginEvent e) {
		if (e.wasSuccess()) {
			fireLogoutFinished(e);
		} else {
			fireLogoutFailed(e);
		}
	}
}
