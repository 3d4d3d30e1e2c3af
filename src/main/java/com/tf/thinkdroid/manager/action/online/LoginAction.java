/*
 * Stores a user id, password, authentication key and a cancel flag, and keeps a list of login
 * listeners. The fire methods pass each login or logout stage to every registered listener, in the
 * order the listeners were added.
 */
package com.tf.thinkdroid.manager.action.online;

import com.tf.common.net.login.AbstractLogin;
import com.tf.common.net.login.LoginEvent;

import java.util.Vector;

public class LoginAction {
	/**
	 * Vector locks each add and remove, but the for-each loops in the fire methods use its
	 * fail-fast iterator. Adding or removing a listener from inside a callback therefore throws
	 * ConcurrentModificationException.
	 */
	protected Vector<LoginListener> listeners = new Vector<LoginListener>();
	protected String id;
	protected String passwd;
	protected String authKey;
	/**
	 * Once cancel sets this flag it stays true, because nothing here resets it.
	 */
	protected boolean isCanceled;

	/**
	 * A Vector allows duplicates, so a listener added twice is notified twice. Remove drops only
	 * its first occurrence.
	 */
	public void addLoginListener(LoginListener loginListener) {
		listeners.add(loginListener);
	}

	public void removeLoginListener(LoginListener loginListener) {
		listeners.remove(loginListener);
	}

	public void clearLoginListeners() {
		listeners.clear();
	}

	/**
	 * Start events carry the AbstractLogin source itself, while failed and finished events carry a
	 * LoginEvent.
	 */
	public void fireLoginStarted(AbstractLogin source) {
		for (LoginListener listener : listeners) {
			listener.loginStarted(source);
		}
	}
	
	public void fireLoginFailed(LoginEvent le) {
		for (LoginListener listener : listeners) {
			listener.loginFailed(le);
		}
	}

	public void fireLoginFinished(LoginEvent le) {
		for (LoginListener listener : listeners) {
			listener.loginFinished(le);
		}
	}
	
	public void fireLogoutStarted(AbstractLogin source) {
		for (LoginListener listener : listeners) {
			listener.logoutStarted(source);
		}
	}
	
	public void fireLogoutFailed(LoginEvent le) {
		for (LoginListener listener : listeners) {
			listener.logoutFailed(le);
		}
	}
	
	public void fireLogoutFinished(LoginEvent le) {
		for (LoginListener listener : listeners) {
			listener.logoutFinished(le);
		}
	}

	public void setId(String userId) {
		this.id = userId;
	}

	public void setPassword(String passwd) {
		this.passwd = passwd;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

	public void login() {

	}

	public void logout() {

	}

	public void cancel() {
		isCanceled = true;
	}

	public boolean isCanceled() {
		return isCanceled;
	}

	public static interface LoginListener {

		public void loginStarted(AbstractLogin login);
		public void loginFailed(LoginEvent le);
		public void loginFinished(LoginEvent le);

		public void logoutStarted(AbstractLogin login);
		public void logoutFailed(LoginEvent le);
		public void logoutFinished(LoginEvent le);
	}
}
