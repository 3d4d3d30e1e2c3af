/*
 * Runs form logins and logouts on background threads through a LoginAction that the subclass
 * creates, with the shared loginListener attached to receive the results.
 */
package com.tf.thinkdroid.manager.online;

import com.tf.thinkdroid.manager.action.online.LoginAction;

abstract public class LoginTypeOnlineService extends OnlineService {
	
	public void login(String id, String passwd) {
		// Any login or logout in progress is cancelled before the login object and action are
		// replaced.
		cancelLogInOut();
		login = createLogin();
		
		loginAction = createLoginAction();
		loginAction.addLoginListener(loginListener);	
		loginAction.setId(id);
		loginAction.setPassword(passwd);
		
		loginThread = new Thread(new Runnable() {			
			public void run() {
				loginAction.login();
			}
		});
		loginThread.start();	
	}
	
	public void logout() {
		// Clearing and then re-adding leaves loginListener as the only listener for the logout
		// result; loginAction must already have been set by login().
		loginAction.clearLoginListeners();
		loginAction.addLoginListener(loginListener);
		Thread logoutThread = new Thread() {
			public void run() {
				loginAction.logout();				
			}
		};
		logoutThread.start();
	}
	
	abstract protected LoginAction createLoginAction();

	
}
