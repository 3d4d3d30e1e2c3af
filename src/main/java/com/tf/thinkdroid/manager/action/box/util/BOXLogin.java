package com.tf.thinkdroid.manager.action.box.util;

import com.tf.common.net.login.AbstractLogin;
import com.tf.common.net.login.LoginEvent;

/**
 * Login state for a Box session; whether the user is logged in is derived from the auth_token
 * rather than from the login call.
 */
public class BOXLogin extends AbstractLogin {
	
	/**
	 * The ticket for this login
	 */
	private String ticket;
	/**
	 * The auth_token for this login
	 */
	private String auth_token;
	/**
	 * The user ID for this login
	 */
	private String userID;
	/**
	 * True if user logged in, false otherwise
	 */
	private boolean loggedIn;

	/**
	 * Creates the BOXLogin
	 */
	public BOXLogin() {
		// No parent object is passed to the base login.
		super(null);
		
		init();
	}

	/**
	 * Resets the login state
	 */
	private void init() {
		loggedIn = false;
		ticket = null;
		auth_token = null;
	}

	@Override
	public boolean isLoggedIn() {
		// A null or empty token counts as logged out, so this overrides any flag set by loginImpl
		// or by init.
		if(auth_token == null || auth_token.isEmpty()){
			loggedIn = false;
		}else{
			loggedIn = true;
		}
		return loggedIn;
	}

	@Override
	protected LoginEvent loginImpl() {
		// The flag is overwritten by the next isLoggedIn call, which goes by the auth_token alone.
		loggedIn = true;
		return null;
	}

	@Override
	protected LoginEvent logoutImpl() {
		// Clears the ticket and token but keeps userID, so getUserID still returns the last user
		// after logout.
		init();
		return new LoginEvent(this, true);
	}
	
	/**
	 * Get the Ticket for this login
	 * 
	 * @return The ticket of this login
	 */
	public String getTicket(){
		return ticket;
	}
	
	/**
	 * Set the ticket for this login
	 * 
	 * @param ticket
	 *            The ticket to be set
	 */
	public void setTicket(String ticket) {
		this.ticket = ticket;
	}
	
	/**
	 * Get the auth_token for this login
	 * 
	 * @return The auth_token of this login
	 */
	public String getAuth_token() {
		return auth_token;
	}

	/**
	 * Set the auth_token for this login
	 * @param auth_token
	 * The auth_token to set
	 */
	public void setAuth_token(String auth_token) {
		this.auth_token = auth_token;
	}
	
	/**
	 * Set the authenticated user's id
	 * 
	 * @param userID
	 *            The user ID to be set
	 */
	public void setUserID(String userID) {
		this.userID = userID;
	}

	/**
	 * Get the authenticated users ID for this login
	 * 
	 * @return The userID of this login
	 */
	public String getUserID() {
		return userID;
	}
}
