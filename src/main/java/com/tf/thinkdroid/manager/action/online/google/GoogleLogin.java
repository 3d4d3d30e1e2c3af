/*
 * Signs in to Google by setting one account and password on both the docs and spreadsheet
 * services, and records whether that worked. loginImpl returns a LoginEvent carrying the success
 * flag and, on failure, an errorCode attribute. logoutImpl clears the user token on both services.
 */
package com.tf.thinkdroid.manager.action.online.google;

import com.tf.common.net.login.AbstractLogin;
import com.tf.common.net.login.LoginEvent;
import com.tf.gdata.client.GoogleAuthTokenFactory;
import com.tf.gdata.client.GoogleService;
import com.tf.gdata.client.docs.DocsService;
import com.tf.gdata.client.spreadsheet.SpreadsheetService;
import com.tf.gdata.util.AuthenticationException;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class GoogleLogin extends AbstractLogin {

	/**
	 * Reflects the outcome of the latest loginImpl or logoutImpl call.
	 */
	private boolean loggedIn;
	private DocsService docsService;
	private SpreadsheetService spreadsheetService;

	public GoogleLogin(DocsService docsService, SpreadsheetService spreadsheetService) {
		super(null);
		this.docsService = docsService;
		this.spreadsheetService = spreadsheetService;
	}

	@Override
	public boolean isLoggedIn() {
		return loggedIn;
	}

	@Override
	protected LoginEvent loginImpl() {
		String id = getAccount();
		String pw = getPassword();
		boolean success = true;
		int errorCode = 0;
		try {
			// If the docs service throws, the spreadsheet service never receives the credentials.
			docsService.setUserCredentials(id, pw);
			spreadsheetService.setUserCredentials(id, pw);
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
			
			// The checks run in order and the first match wins. A captcha or bad credentials give
			// 3, and an authentication failure caused by a socket, unknown-host or timeout error
			// gives 1. Anything else keeps 0.
			if (e instanceof GoogleService.CaptchaRequiredException) {
				errorCode = 3;

			} else if (e instanceof GoogleService.InvalidCredentialsException) {
				errorCode = 3;
				
			} else if (e instanceof AuthenticationException) {
				Throwable cause = e.getCause();
				if (cause instanceof SocketException || 
						cause instanceof UnknownHostException || 
						cause instanceof SocketTimeoutException) {
					errorCode = 1;
				}
			}
		}
		loggedIn = success;
		LoginEvent e = new LoginEvent(this, success);
		
		if(!success) {
			e.setAttribute("errorCode", errorCode);
		}
		return e;
	}

	@Override
	protected LoginEvent logoutImpl() {
		GoogleAuthTokenFactory authTokenFactory = docsService
				.getAuthTokenFactory();
		authTokenFactory.setUserToken(null);
		authTokenFactory = spreadsheetService
				.getAuthTokenFactory();
		authTokenFactory.setUserToken(null);
		loggedIn = false;
		// Logout reports success unconditionally once both tokens are cleared.
		return new LoginEvent(this, true);
	}

	public CharSequence getUserName() {
		return getAccount();
	}
}
