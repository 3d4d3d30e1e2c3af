package com.tf.thinkdroid.manager.online.tfs.util;

/**
 * A TF server session: the storage connection (index, key, connection id, domain) every file
 * request carries, the user's id and whether the server wants TLS, on which port.
 */
public class SessionInfo {
	private final String smbIndex;
	private final String smbKey;
	private final String connid;
	private final String domain;
	private final String uid;
	private final boolean ssl;
	private final int sslPort;
	private final String vkey;
	private final long maxFileSize;

	public SessionInfo(String smbIndex, String smbKey, String connid, String domain, String uid, boolean ssl,
			int sslPort, String vkey, long maxFileSize) {
		this.smbIndex = smbIndex;
		this.smbKey = smbKey;
		this.connid = connid;
		this.domain = domain;
		this.uid = uid;
		this.ssl = ssl;
		this.sslPort = sslPort;
		this.vkey = vkey;
		this.maxFileSize = maxFileSize;
	}

	public String getSmbIndex() {
		return smbIndex;
	}

	public String getSmbKey() {
		return smbKey;
	}

	public String getConnid() {
		return connid;
	}

	public String getDomain() {
		return domain;
	}

	public String getUid() {
		return uid;
	}

	public boolean isSsl() {
		return ssl;
	}

	public int getSslPort() {
		return sslPort;
	}

	/** the validation key of the user's session, for the server's own (non-storage) requests */
	public String getVkey() {
		return vkey;
	}

	/** the largest upload the server takes */
	public long getMaxFileSize() {
		return maxFileSize;
	}
}
