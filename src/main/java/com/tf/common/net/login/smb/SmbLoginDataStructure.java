package com.tf.common.net.login.smb;

import java.util.List;

/**
 * The answer to a sign-in: the ticket and the domains the account belongs to.
 */
public class SmbLoginDataStructure {
	private final String validationKey;
	private final List<LoginDomain> domains;

	public SmbLoginDataStructure(String validationKey, List<LoginDomain> domains) {
		this.validationKey = validationKey;
		this.domains = domains;
	}

	public String getValidationKey() {
		return validationKey;
	}

	public List<LoginDomain> getLoginDomains() {
		return domains;
	}
}
