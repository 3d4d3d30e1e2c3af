/*
 * Logs in and out of the online service through an SmbLogin and turns its results into
 * login-action events. The constructor registers this object as a listener, so outcomes arrive
 * through afterLogin and afterLogout. login itself fires a failed event only when doIdLogin
 * returns false or throws.
 */
package com.tf.thinkdroid.manager.action.online.tf;

import com.tf.common.net.login.AbstractLogin;
import com.tf.common.net.login.LogInOutException;
import com.tf.common.net.login.LoginEvent;
import com.tf.common.net.login.TicketException;
import com.tf.common.net.login.smb.SmbLogin;
import com.tf.thinkdroid.manager.action.online.LoginAction;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * TFOnline 로그인 구현.
 */
public class TFOnlineLoginAction extends LoginAction implements AbstractLogin.Listener{

	private SmbLogin login;

	public TFOnlineLoginAction(SmbLogin l) {
		login = l;
		login.addListener(this);
	}

	@Override
	public void login() {
		fireLoginStarted(login);
		
		boolean success = false;
		int errorCode = 0;
		
		try {
			login.setAccount(id);
			login.setPassword(passwd);
			success = login.doIdLogin(id, passwd);
		}catch (Exception e) {
			e.printStackTrace();
			
			// A TicketException with response code 1 to 4 maps to code 3; otherwise a socket,
			// unknown-host or timeout cause maps to 1, and anything else keeps 0.
			if(e instanceof TicketException){
				int resCode = ((TicketException)e).getResCode();
				if(resCode >0 && resCode < 5){
					errorCode = 3;
				}else{
					Throwable ch = e.getCause();
					if(ch instanceof SocketException){
						errorCode = 1;
					}else if(ch instanceof UnknownHostException){
						errorCode = 1;
					}else if(ch instanceof SocketTimeoutException){
						errorCode = 1;
					}
				}
			}
		}
		
		if (!success) {
			LoginEvent e = new LoginEvent(login, false);
			e.setAttribute("errorCode", errorCode);
			fireLoginFailed(e);
		}
	}

	@Override
	public void logout() {
		fireLogoutStarted(login);

		// Completion is reported through afterLogout, not here.
		login.logout(true);
	}

	@Override
	public void afterLogin(LoginEvent e) {
		if (e.wasSuccess()) {
			fireLoginFinished(e);
		} else {
			fireLoginFailed(e);
		}
	}

	@Override
	public void afterLogout(LoginEvent e) {
		if (e.wasSuccess()) {
			fireLogoutFinished(e);
		} else {
			fireLogoutFailed(e);
		}
	}

	@Override
	public void beforeLogin(AbstractLogin source) throws LogInOutException {
		; // do nothing
	}

	@Override
	public void beforeLogout(AbstractLogin source) throws LogInOutException {
		; // do nothing
	}

}
