package com.tf.common.net.login.smb;

import com.tf.common.net.login.AbstractLogin;
import com.tf.common.net.login.LoginEvent;
import com.tf.common.net.login.TicketException;

import java.io.IOException;
import java.util.List;

/**
 * Login to the web office server: a sign-in on the login server gives a ticket and the account's
 * domains; a domain login on the first domain then gives the session that the file requests carry.
 */
public class SmbLogin extends AbstractLogin {

	public SmbSessionInfo loginInfo;

	public SmbLogin(String loginServer) {
		super(loginServer);
	}

	/**
	 * Signs in and tells the listeners of the success; a refused or failed sign-in throws and
	 * leaves the login as it was.
	 */
	public boolean doIdLogin(String id, String password) throws TicketException {
		loginInfo = signin(id, password);
		fireAfterLogin(new LoginEvent(this, true));
		return true;
	}

	private SmbSessionInfo signin(String id, String password) throws TicketException {
		SmbLoginDataStructure ds = SmbSignUtil.signin(id, password);
		List<LoginDomain> domains = ds.getLoginDomains();
		if (domains == null || domains.isEmpty()) {
			throw new TicketException("Ticket Exception - no domain", -1);
		}
		return SmbSignUtil.domainSignin(id, ds.getValidationKey(), domains.get(0));
	}

	public SmbSessionInfo getLoginInfo() {
		return loginInfo;
	}

	public LoginDomain getDomain() {
		return loginInfo == null ? null : loginInfo.getLoginDomain();
	}

	@Override
	public boolean isLoggedIn() {
		return loginInfo != null;
	}

	@Override
	protected LoginEvent loginImpl() {
		try {
			loginInfo = signin(getAccount(), getPassword());
			return new LoginEvent(this, true);
		} catch (TicketException e) {
			LoginEvent le = new LoginEvent(this, false);
			le.setAttribute("errorCode", e.getResCode());
			return le;
		}
	}

	@Override
	protected LoginEvent logoutImpl() {
		boolean done = true;
		if (loginInfo != null) {
			try {
				done = SmbSignUtil.domainLogout(loginInfo);
			} catch (IOException e) {
				done = false;
			}
		}
		loginInfo = null;
		return new LoginEvent(this, done);
	}
}
