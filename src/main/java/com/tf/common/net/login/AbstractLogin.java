package com.tf.common.net.login;

import java.util.Vector;

/**
 * A login to an online service. login and logout ask the listeners first (a listener may stop
 * them by throwing), run the service's own login or logout and hand its result to the listeners.
 */
public abstract class AbstractLogin {

	public static interface Listener {
		public void beforeLogin(AbstractLogin source) throws LogInOutException;
		public void afterLogin(LoginEvent e);
		public void beforeLogout(AbstractLogin source) throws LogInOutException;
		public void afterLogout(LoginEvent e);
	}

	private final String loginServer;
	private String account;
	private String password;
	private final Vector<Listener> listeners = new Vector<Listener>();

	protected AbstractLogin(String loginServer) {
		this.loginServer = loginServer;
	}

	public String getLoginServer() {
		return loginServer;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	public abstract boolean isLoggedIn();

	/** Returns the result to hand to the listeners, or null when there is none to tell. */
	protected abstract LoginEvent loginImpl();

	protected abstract LoginEvent logoutImpl();

	public void login() {
		try {
			for (Listener l : listeners) {
				l.beforeLogin(this);
			}
		} catch (LogInOutException e) {
			fireAfterLogin(new LoginEvent(this, false));
			return;
		}
		LoginEvent e = loginImpl();
		if (e != null) {
			fireAfterLogin(e);
		}
	}

	/**
	 * @param notify whether the listeners are told of the logout
	 */
	public void logout(boolean notify) {
		if (notify) {
			try {
				for (Listener l : listeners) {
					l.beforeLogout(this);
				}
			} catch (LogInOutException e) {
				fireAfterLogout(new LoginEvent(this, false));
				return;
			}
		}
		LoginEvent e = logoutImpl();
		if (notify && e != null) {
			fireAfterLogout(e);
		}
	}

	protected void fireAfterLogin(LoginEvent e) {
		for (Listener l : listeners) {
			l.afterLogin(e);
		}
	}

	protected void fireAfterLogout(LoginEvent e) {
		for (Listener l : listeners) {
			l.afterLogout(e);
		}
	}
}
