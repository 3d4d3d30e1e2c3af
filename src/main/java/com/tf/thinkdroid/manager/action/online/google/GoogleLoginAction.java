/*
 * Adapts an AbstractLogin to the LoginAction event model. The constructor registers this object as
 * a listener, so the login object's before and after callbacks come back as started, finished and
 * failed events. login hands the inherited id and passwd to the login object before starting it.
 */
package com.tf.thinkdroid.manager.action.online.google;

import com.tf.common.net.login.AbstractLogin;
import com.tf.common.net.login.LogInOutException;
import com.tf.common.net.login.LoginEvent;
import com.tf.thinkdroid.manager.action.online.LoginAction;

public class GoogleLoginAction extends LoginAction implements AbstractLogin.Listener {

	private AbstractLogin login;

	public GoogleLoginAction(AbstractLogin login) {
		super();
		this.login = login;
		login.addListener(this);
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

	@Override
	public void beforeLogin(AbstractLogin source) throws LogInOutException {
		fireLoginStarted(login);
	}

	@Override
	public void afterLogin(LoginEvent e) {
		// The event's wasSuccess flag, set by the login implementation, chooses between the
		// finished and failed events.
		if (e.wasSuccess()) {
			fireLoginFinished(e);
		} else {
			fireLoginFailed(e);
		}
	}

	@Override
	public void beforeLogout(AbstractLogin source) throws LogInOutException {
		fireLogoutStarted(source);
	}

	@Override
	public void afterLogout(LoginEvent e) {
		if (e.wasSuccess()) {
			fireLogoutFinished(e);
		} else {
			fireLogoutFailed(e);
		}
	}
}
