/*
 * Wraps a remote file-storage HTTP API for a mobile client. login sends the credentials over
 * HttpURLConnection, parses a SessionInfo from the reply, then calls setConnectionInfo, which
 * builds a shared Apache DefaultHttpClient (with a TLS scheme when the session asks for SSL) and
 * rewrites host. Every later call builds its URL from host, adapter and session values and runs
 * through that client, so login must succeed first or sessionInfo and client are still null.
 * Non-success statuses go through handleErrorResponse, which turns them into OnlineException
 * codes; each method then maps network and I/O failures to its own codes.
 */
package com.tf.thinkdroid.manager.online.tfs.util;

import com.tf.thinkdroid.manager.action.online.OnlineException;
import com.tf.thinkdroid.manager.file.IFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Holds one server session; host, sessionInfo, client and the proxy fields are instance state set
 * during login and read by every request method.
 */
public class Requester {

	/**
	 * Path separator used when splitting and rejoining paths in encodePath and encodePosixPath.
	 */
	public static final String SEP = "/";

	/**
	 * Sent as a query key with the value MOBILE by loginConnection, logoutConnection and
	 * refreshConnection.
	 */
	public static final String APP = "smb_app";
	public static final String HEADER_KEY = "smb_key";
	public static final String HEADER_DOMAIN = "smb_domain";
	/**
	 * Despite the HEADER_ prefix, these names are used as query-string keys: the first four in
	 * getSessionQueryString, UID and VKEY in getSessionQueryStringForSMC, and UID also as a path
	 * segment in copy, move and publish.
	 */
	public static final String HEADER_ID = "smb_index";
	public static final String HEADER_CONNID = "smb_conn";
	public static final String HEADER_UID = "uid";
	public static final String HEADER_VKEY = "vkey";

	/**
	 * API_LIST, API_INFO, API_GET, API_DELETE, API_RENAME and API_MKDIR are appended as the final
	 * path segment of the adapter URLs built below.
	 */
	public static final String API_LOGIN = "login";
	public static final String API_LOGOFF = "logoff";
	public static final String API_REFRESH = "refresh";
	public static final String API_LIST = "list";
	public static final String API_MKDIR = "mkdir";
	public static final String API_RENAME = "rename";
	public static final String API_DELETE = "delete";
	public static final String API_INFO = "info";
	public static final String API_GET = "get";
	public static final String API_PREVIEW = "preview";
	public static final String API_PUT = "put";
	public static final String API_LOCK = "lock";
	public static final String API_UNLOCK = "unlock";
	public static final String API_OPEN = "open";

	/**
	 * Milliseconds: 2000000 ms is about 33 minutes. It is applied as both connect and read timeout
	 * in login, but only as the connection timeout on the Apache client.
	 */
	public static final int HTTP_TIMEOUT = 2000000;

	public static final String STORAGE = "storage";

	// System property keys for proxy settings
	private static final String HTTP_PROXYHOST = "http.proxyHost";
	/**
	 * System property names read by setConnectionInfo to configure the proxy used by
	 * getConnection.
	 */
	private static final String HTTP_PROXYPORT = "http.proxyPort";
	private static final String HTTP_PROXYUSERNAME = "http.proxyUsername";
	private static final String HTTP_PROXYPASSWORD = "http.proxyPassword";

	private String host = null;
	private String adapter = null;
	private String id = null;
	private String password = null;
	/**
	 * Null until login parses a valid reply; getSessionQueryString, getSessionQueryStringForSMC
	 * and setConnectionInfo all dereference it.
	 */
	private SessionInfo sessionInfo = null;
	/**
	 * BKS key store and trust store streams, read by setConnectionInfo only when the session uses
	 * SSL.
	 */
	private InputStream clientKey = null;
	private InputStream clientTrust = null;

	final private String HTTP = "http";
	final private String HTTPS = "https";
	final private String HTTP_TAG = "http://";
	final private String HTTPS_TAG = "https://";

	/**
	 * Created by setConnectionInfo; every request method except login goes through it.
	 */
	private DefaultHttpClient client = null;

	private SSLSocketFactory socketFactory;

	// Proxy settings
	private Proxy proxy;
	/**
	 * Base64 of "user:password", sent by getConnection as a Basic Proxy-Authorization value.
	 */
	private String proxyAccount;

	public Requester(String host, String adapter, InputStream clientKey, InputStream clientTrust) {
		this.host = host;
		if (!this.host.startsWith("http://")) {
			this.host = "http://" + this.host;
		}
		this.adapter = adapter;
		this.clientKey = clientKey;
		this.clientTrust = clientTrust;
	}

	public SessionInfo getSessionInfo() {
		return this.sessionInfo;
	}

	public String getHost() {
		return this.host;
	}

	public String getAdapter() {
		return this.adapter;
	}

	public DefaultHttpClient getHttpClient() {
		return this.client;
	}

	/**
	 * Returns true or throws; no path returns false. id and pw are URL-encoded into the query,
	 * while adapter is appended as given. The request is a POST with no body.
	 */
	public boolean login(String id, String pw) throws OnlineException {
		boolean result = false;

		this.id = id;
		this.password = pw;

		String queryId = (id == null) ? "" : "id=" + encodeQueryValue(id);
		String queryPw = (pw == null) ? "" : "&pw=" + encodeQueryValue(pw);
		String isUrl = this.host + "/oapi/login?" + queryId + queryPw + "&adapter=" + adapter;
		InputStream is = null;

		try {
			URL url = new URL(isUrl);

			// The proxy is applied only if an earlier setConnectionInfo call has already set it.
			HttpURLConnection uc = getConnection(url);

			uc.setDoInput(true);
			uc.setConnectTimeout(HTTP_TIMEOUT);
			uc.setReadTimeout(HTTP_TIMEOUT);
			uc.setRequestMethod("POST");

			// Reading the status first lets server errors surface as mapped OnlineException codes.
			checkResponse(uc);

			is = uc.getInputStream();

			byte[] read = readAll(is);
			// Decodes with the platform default charset.
			String list = new String(read);

			TfsParser ps = new TfsParser(list);
			this.sessionInfo = ps.getLoginInfo();

			if (this.sessionInfo == null) {
				throw new OnlineException(0);
			}
			result = true;

			// Must run after sessionInfo is assigned, since it reads isSsl and the SSL port. Any
			// exception it throws is mapped by the catch clauses below, typically to code 0.
			setConnectionInfo();

		} catch (SocketException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (IOException e) {
			e.printStackTrace();
			throw new OnlineException(0);
		} catch (OnlineException oe) {
			throw oe;
		} catch (Exception e) {
			e.printStackTrace();
			throw new OnlineException(0);
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Builds client and rewrites host from the session just parsed. Requires a non-null
	 * sessionInfo. When SSL is used, it also requires the key and trust streams.
	 */
	public void setConnectionInfo() throws Exception {
		String uri = host.replace('\\', '/');

		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpProtocolParams.setUseExpectContinue(params, true);
		HttpProtocolParams.setUserAgent(params, "SeltaTec Office Mobile");
		HttpConnectionParams.setConnectionTimeout(params, HTTP_TIMEOUT);

		// set the Scheme registry
		final SchemeRegistry schReg = new SchemeRegistry();

		String port = getPort(uri);

		// With no port in host (getPort's empty-string result), the plain scheme is registered on
		// 80.
		if (port == "")
			port = "80";

		if (sessionInfo.isSsl()) {
			uri = uri.replaceFirst("http://", "https://");
			uri = removePort(uri);

			if (uri.endsWith(":")) {
				uri = uri + sessionInfo.getSslPort();
			} else {
				uri = uri + ":" + sessionInfo.getSslPort();
			}

			// Client key store and trust store supplied by the caller
			InputStream keyStoreStream = this.clientKey;
			InputStream clientTruststoreIs = this.clientTrust;

			// The trust store holds the server certificates the TLS factory accepts; the key store
			// holds the client certificate presented to the server.
			KeyStore trustStore = KeyStore.getInstance("BKS");
			trustStore.load(clientTruststoreIs, "KEYSTORE_PASSWORD".toCharArray());
			System.out.println("Loaded server certificates: " + trustStore.size());
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory
					.getDefaultAlgorithm());
			trustManagerFactory.init(trustStore);

			KeyStore keyStore = KeyStore.getInstance("BKS");
			keyStore.load(keyStoreStream, "KEYSTORE_PASSWORD".toCharArray());
			System.out.println("Loaded client certificates: " + keyStore.size());
			KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());

			keyManagerFactory.init(keyStore, "KEYSTORE_PASSWORD".toCharArray());

			socketFactory = null;
			// The SSLSocketFactory constructor takes the key store, its password and the trust
			// store directly; the two nulls are the SecureRandom and the host name resolver.
			socketFactory = new SSLSocketFactory("TLS", keyStore, "KEYSTORE_PASSWORD", trustStore, null, null);

			X509HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER;
			socketFactory.setHostnameVerifier(hostnameVerifier);

			// https requests use the session's SSL port. The plain http scheme below is registered
			// in either case.
			schReg.register(new Scheme(HTTPS, socketFactory, sessionInfo
					.getSslPort()));
		}

		schReg.register(new Scheme(HTTP, PlainSocketFactory.getSocketFactory(), Integer
				.parseInt(port)));

		// SingleClientConnManager hands out a single connection at a time, so every request
		// through client shares it.
		ClientConnectionManager conMgr = new SingleClientConnManager(params,
				schReg);

		client = new DefaultHttpClient(conMgr, params);

		// encodePath URL-encodes each path segment while keeping the scheme and the host:port
		// colon, and the result becomes host for all later URLs.
		uri = encodePath(uri);

		host = uri;

		//
		// Proxy settings from system properties
		//

		String proxyHost = System.getProperty(HTTP_PROXYHOST, null);
		if (proxyHost != null && !proxyHost.equals("")) {

			// Default proxy port when http.proxyPort is missing or not a number.
			int proxyPort = 3128;
			String proxyPortStr = System.getProperty(HTTP_PROXYPORT, null);
			if (proxyPortStr != null) {
				try {
					proxyPort = Integer.parseInt(proxyPortStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));

			String userName = System.getProperty(HTTP_PROXYUSERNAME, "");
			String password = System.getProperty(HTTP_PROXYPASSWORD, "");

			// Proxy Password
			if (userName != null && !userName.equals("")) {
				// Built only when a user name is set; the password may be empty. NO_WRAP keeps the
				// encoded value on one header line.
				proxyAccount = android.util.Base64.encodeToString((userName + ":" + password).getBytes(), android.util.Base64.NO_WRAP);
			}
		}
	}

	public String removePort(String uri) {
		String remove = getPort(uri);

		if (remove.length() > 0) {
			return uri.substring(0, uri.length() - remove.length());
		}

		return uri;
	}

	/**
	 * UTF-8 is always supported, so the raw-value fallback is not expected to run. URLEncoder
	 * writes spaces as '+'.
	 */
	private static String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (IOException e) {
			return value;
		}
	}

	public String getPort(String uri) {
		int idx = uri.indexOf(HTTP_TAG);
		if (idx == -1) {
			idx = uri.indexOf(HTTPS_TAG);
		}

		if (idx > -1) {
			int idxAdapter = uri.indexOf(":", idx + HTTP_TAG.length());
			if (idxAdapter > -1) {
				return uri.substring(idxAdapter + 1, uri.length());
			}
		}
		return "";
	}

	public String removeSchemeAndAccountInfo(String uri) {
		int idx = uri.indexOf(SEP, HTTPS.length());
		String host = uri.substring(HTTPS.length(), idx);

		idx = host.indexOf("@");
		if (idx > -1) {
			host = host.substring(idx + 1, host.length());
		}
		return host;
	}

	public boolean logout(String id, String pw) {
		return true;
	}

	/**
	 * Opens through the proxy when one is configured and adds Basic proxy credentials. The Apache
	 * client is not configured with this proxy.
	 */
	public HttpURLConnection getConnection(URL url) throws IOException {
		HttpURLConnection uc = null;

		if (proxy != null) {
			uc = (HttpURLConnection) url.openConnection(proxy);

			// Proxy Password
			if (proxyAccount != null) {
				uc.setRequestProperty("Proxy-Authorization", "Basic " + proxyAccount);
			}
		} else {
			uc = (HttpURLConnection) url.openConnection();
		}

		return uc;
	}

	/**
	 * Returns false only when the server sends a validated header equal to "-1"; then the body is
	 * left unread. The catch below turns every failure into code 6, including the OnlineException
	 * from handleErrorResponse.
	 */
	public boolean loginConnection() throws OnlineException {
		boolean result = false;

		String isUrl = this.host + "/api/action" + getSessionQueryString() + "&action=login&" + APP + "=MOBILE";

		try {
			HttpGet httpGet = new HttpGet(isUrl);

			HttpResponse response = client.execute(httpGet);
			int responseCode = response.getStatusLine().getStatusCode();
			if (responseCode >= 300) {
				handleErrorResponse(responseCode);
			}

			Header validated = response.getFirstHeader("validated");
			if (validated == null || !validated.getValue().equals("-1")) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				// Draining with readAll also closes the stream, which frees the single managed
				// connection.
				readAll(content);
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new OnlineException(6);
		}
		return result;
	}
	
	/**
	 * Same request shape as loginConnection with action=logoff; it either returns true or throws
	 * OnlineException(6).
	 */
	public boolean logoutConnection() throws OnlineException {
		boolean result = false;

		String isUrl = this.host + "/api/action" + getSessionQueryString() + "&action=logoff&" + APP + "=MOBILE";

		try {
			HttpGet httpGet = new HttpGet(isUrl);

			HttpResponse response = client.execute(httpGet);
			int responseCode = response.getStatusLine().getStatusCode();
			if (responseCode >= 300) {
				handleErrorResponse(responseCode);
			}

			HttpEntity entity = response.getEntity();
			InputStream content = entity.getContent();
			readAll(content);
			result = true;
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new OnlineException(6);
		}
		return result;
	}
	
	
	/**
	 * Same request shape with action=refresh; it either returns true or throws OnlineException(6).
	 */
	public boolean refreshConnection() throws OnlineException {
		boolean result = false;

		String isUrl = this.host + "/api/action" + getSessionQueryString() + "&action=refresh&" + APP + "=MOBILE";

		try {
			HttpGet httpGet = new HttpGet(isUrl);

			HttpResponse response = client.execute(httpGet);
			int responseCode = response.getStatusLine().getStatusCode();
			if (responseCode >= 300) {
				handleErrorResponse(responseCode);
			}

			HttpEntity entity = response.getEntity();
			InputStream content = entity.getContent();
			readAll(content);
			result = true;
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new OnlineException(6);
		}
		return result;
	}

	public ArrayList<IFile> list(String path) throws OnlineException {
		final String isUrl = this.host + "/api/" + this.adapter + encodePosixPath(path) + "/" + API_LIST + getSessionQueryString();

		ArrayList<IFile> list = null;
		InputStream is = null;

		try {
			HttpGet httpGet = new HttpGet(isUrl);

			HttpResponse response = client.execute(httpGet);
			int responseCode = response.getStatusLine().getStatusCode();
			if (responseCode >= 300) {
				handleErrorResponse(responseCode);
			}

			HttpEntity entity = response.getEntity();
			is = entity.getContent();
			byte[] read = readAll(is);
			String ret = new String(read);
			TfsParser ps = new TfsParser(ret);
			// The parser receives the unencoded path, not the encoded form used in the URL.
			list = ps.parseFileList(path);

		} catch (SocketException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (OnlineException oe) {
			throw oe;
		} catch (Exception e) {
			e.printStackTrace();
			throw new OnlineException(0);
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * The parent value is passed to the parser only, not sent to the server. Every failure,
	 * including error statuses, becomes code 6.
	 */
	public IFile info(String path, String parent) throws OnlineException {
		final String isUrl = this.host + "/api/" + this.adapter + encodePosixPath(path) + "/" + API_INFO + getSessionQueryString();

		IFile resultFile = null;

		try {
			HttpGet httpGet = new HttpGet(isUrl);

			HttpResponse response = client.execute(httpGet);
			int responseCode = response.getStatusLine().getStatusCode();
			if (responseCode >= 300) {
				handleErrorResponse(responseCode);
			}

			HttpEntity entity = response.getEntity();
			InputStream content = entity.getContent();
			byte[] read = readAll(content);
			String ret = new String(read);
			TfsParser ps = new TfsParser(ret);

			resultFile = ps.parseFile(parent);
		} catch (Exception e) {
			e.printStackTrace();
			throw new OnlineException(6);
		}
		return resultFile;

	}

	/**
	 * Returns the live entity stream. The caller owns it and must read or close it before the
	 * shared connection can serve another request.
	 */
	public InputStream get(String path) throws OnlineException {
		final String isUrl = this.host + "/api/" + this.adapter + encodePosixPath(path) + "/" + API_GET + getSessionQueryString();

		try {
			HttpGet httpGet = new HttpGet(isUrl);

			HttpResponse response = client.execute(httpGet);
			int responseCode = response.getStatusLine().getStatusCode();
			if (responseCode >= 300) {
				handleErrorResponse(responseCode);
			}

			HttpEntity entity = response.getEntity();
			return entity.getContent();
		} catch (Exception e) {
			e.printStackTrace();
			throw new OnlineException(6);
		}
	}

	/**
	 * Returns true or throws. The OnlineException from handleErrorResponse is not caught by any
	 * clause here, so its status code reaches the caller unchanged.
	 */
	public boolean delete(String path) throws OnlineException {
		final String isUrl = this.host + "/api/" + this.adapter + encodePosixPath(path) + "/" + API_DELETE + getSessionQueryString();

		InputStream is = null;

		try {
			HttpDelete httpDelete = new HttpDelete(isUrl);

			HttpResponse response = client.execute(httpDelete);
			int responseCode = response.getStatusLine().getStatusCode();
			if (responseCode >= 300) {
				handleErrorResponse(responseCode);
			}

		} catch (SocketException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (IOException e) {
			e.printStackTrace();
			throw new OnlineException(0);
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * The new name goes URL-encoded in a name header; mb=1 is added after the session query.
	 */
	public boolean rename(String path, String name) throws OnlineException {
		final String isUrl = this.host + "/api/" + this.adapter + encodePosixPath(path) + "/" + API_RENAME + getSessionQueryString()
				+ "&mb=1";

		InputStream is = null;

		try {
			HttpPost httpPost = new HttpPost(isUrl);
			httpPost.setHeader("name", URLEncoder.encode(name, "UTF-8"));

			HttpResponse response = client.execute(httpPost);
			int responseCode = response.getStatusLine().getStatusCode();
			if (responseCode >= 300) {
				handleErrorResponse(responseCode);
			}
		} catch (SocketException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (IOException e) {
			e.printStackTrace();
			throw new OnlineException(0);
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	public boolean mkdir(String path, String name) throws OnlineException {
		InputStream is = null;

		try {
			// Built inside the try because URLEncoder.encode declares
			// UnsupportedEncodingException. The new name is sent both as a path segment and as the
			// name header.
			String isUrl = this.host
					+ "/api/" + this.adapter + encodePosixPath(path) + "/" + URLEncoder.encode(name, "UTF-8") + "/" + API_MKDIR
					+ getSessionQueryString();

			HttpPost httpPost = new HttpPost(isUrl);
			httpPost.setHeader("name", URLEncoder.encode(name, "UTF-8"));

			HttpResponse response = client.execute(httpPost);
			int responseCode = response.getStatusLine().getStatusCode();
			if (responseCode >= 300) {
				handleErrorResponse(responseCode);
			}

		} catch (SocketException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (IOException e) {
			e.printStackTrace();
			throw new OnlineException(0);
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * id and pw are appended as given, without the encoding login applies. Only the three
	 * exception types below are caught, so the OnlineException from handleErrorResponse keeps its
	 * code.
	 */
	public String previewRequest(String path, String id, String pw) throws OnlineException {
		path = encodePosixPath(path);

		String queryId = "";
		if (id != null && id.length() != 0) {
			queryId = "&id=" + id;
		}

		String queryPw = "";
		if (pw != null && pw.length() != 0) {
			queryPw = "&pw=" + pw;
		}
		byte[] read = null;
		try {
			String isUrl = this.host + "/api/" + this.adapter + path + "/preview" + getSessionQueryString() + queryId + queryPw + "&opt=simg";

			HttpGet httpGet = new HttpGet(isUrl);

			HttpResponse response = client.execute(httpGet);
			int responseCode = response.getStatusLine().getStatusCode();
			if (responseCode >= 300) {
				handleErrorResponse(responseCode);
			}

			HttpEntity entity = response.getEntity();
			read = readAll(entity.getContent());

		} catch (ClientProtocolException cpe) {
			throw new OnlineException(6);
		} catch (IllegalStateException ise) {
			throw new OnlineException(6);
		} catch (IOException ioe) {
			throw new OnlineException(6);
		}
		// Decodes the whole body with the platform default charset.
		return new String(read);

	}

	/**
	 * Status 777 yields null; other statuses of 300 or more, except 404 and 799, also yield null.
	 * For 404 or 799, the error header value (or "0") is stored under "error" when the header
	 * exists, and the body is still returned under "image" for the caller to close.
	 */
	public Map<String, Object> previewImageRequest(String path, String id, String pw) throws OnlineException {
		Map<String, Object> result = new HashMap<String, Object>();

		String queryId = "";
		if (id != null && id.length() != 0) {
			queryId = "&id=" + id;
		}

		String queryPw = "";
		if (pw != null && pw.length() != 0) {
			queryPw = "&pw=" + pw;
		}

		path = encodePosixPath(path);

		String isUrl = this.host
				+ "/api/"
				+ this.adapter
				+ path + "/preview" + getSessionQueryString() + queryId + queryPw + "&opt=simg";
		try {
			HttpGet httpGet = new HttpGet(isUrl);

			HttpResponse response = client.execute(httpGet);
			int responseCode = response.getStatusLine().getStatusCode();
			if (responseCode == 777) {
				result = null;
			} else {
				if (responseCode == 404 || responseCode == 799) {

					Header err = response.getFirstHeader("error");
					if (err != null) {
						String error = err.getValue();
						if (error != null) {
							result.put("error", error);
						} else {
							result.put("error", "0");
						}
					}
				} else if (responseCode >= 300) {
					return null;
				}

				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();
				result.put("image", is);
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new OnlineException(6);
		}

		return result;
	}

	/**
	 * Requests a caller-supplied full URL; no session query is added. Unlike previewImageRequest,
	 * 404 and 799 return only the error entry with no body. Success with a non-null stream adds
	 * "image" and "pageCount", which defaults to "0" when the header is absent.
	 */
	public Map<String, Object> preview(String uri) throws OnlineException {
		Map<String, Object> result = new HashMap<String, Object>();

		String isUrl = uri.trim();
		try {
			HttpGet httpGet = new HttpGet(isUrl);

			HttpResponse response = client.execute(httpGet);
			int responseCode = response.getStatusLine().getStatusCode();
			if (responseCode == 777) {
				result = null;
			} else if (responseCode == 404 || responseCode == 799) {

				Header err = response.getFirstHeader("error");
				if (err != null) {
					String error = err.getValue();
					if (error != null) {
						result.put("error", error);
					} else {
						result.put("error", "0");
					}
				}
			} else if (responseCode >= 300) {
				return null;
			} else {
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();
				if (is != null) {
					result.put("image", is);
					Header pageCountHeader = response.getFirstHeader("pageCount");
					String pageCount = pageCountHeader != null ? pageCountHeader.getValue() : null;
					if (pageCount != null) {
						result.put("pageCount", pageCount);
					} else {
						result.put("pageCount", "0");
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new OnlineException(6);
		}

		return result;
	}

	/**
	 * Yields "?smb_index=<i>&smb_key=<k>&smb_conn=<c>&smb_domain=<d>" with the values unencoded.
	 * It starts with "?", so callers append further parameters with "&".
	 */
	public String getSessionQueryString() {
		return "?" + HEADER_ID + "=" + sessionInfo.getSmbIndex() + "&" + HEADER_KEY
				+ "=" + this.sessionInfo.getSmbKey() + "&" + HEADER_CONNID + "="
				+ sessionInfo.getConnid() + "&" + HEADER_DOMAIN + "="
				+ sessionInfo.getDomain();

	}

	/**
	 * Posts to "/oapi/uid/<uid>/files/<srcIndex>/copy" with the destination index in a dst header.
	 * Returns the URL-decoded createdPath header, or null when it is absent; URLDecoder turns '+'
	 * into a space.
	 */
	public String copy(long srcIndex, long dstIndex) throws OnlineException {
		// return dst path

		String isUrl = this.host + "/oapi/" + HEADER_UID + "/" + sessionInfo.getUid() + "/files/" + srcIndex + "/" + "copy"
				+ getSessionQueryStringForSMC();
		InputStream is = null;

		try {
			HttpPost httpPost = new HttpPost(isUrl);
			httpPost.setHeader("dst", dstIndex + "");

			HttpResponse response = client.execute(httpPost);
			int responseCode = response.getStatusLine().getStatusCode();
			if (responseCode >= 300) {
				handleErrorResponse(responseCode);
			}

			Header createdPath = response.getFirstHeader("createdPath");
			if (createdPath == null) {
				return null;
			}
			String value = createdPath.getValue();
			if (value == null) {
				return null;
			}
			value = URLDecoder.decode(value, "UTF-8");

			return value;

		} catch (SocketException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (IOException e) {
			e.printStackTrace();
			throw new OnlineException(0);
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Same flow as copy, but it posts to the move endpoint and reads the movedPath header.
	 */
	public String move(long srcIndex, long dstIndex) throws OnlineException {
		// return dst path

		String isUrl = this.host + "/oapi/" + HEADER_UID + "/" + sessionInfo.getUid() + "/files/" + srcIndex + "/" + "move"
				+ getSessionQueryStringForSMC();
		InputStream is = null;

		try {
			HttpPost httpPost = new HttpPost(isUrl);
			httpPost.setHeader("dst", dstIndex + "");

			HttpResponse response = client.execute(httpPost);
			int responseCode = response.getStatusLine().getStatusCode();
			if (responseCode >= 300) {
				handleErrorResponse(responseCode);
			}

			Header movedPath = response.getFirstHeader("movedPath");
			if (movedPath == null) {
				return null;
			}
			String value = movedPath.getValue();
			if (value == null) {
				return null;
			}
			value = URLDecoder.decode(value, "UTF-8");

			return value;

		} catch (SocketException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (IOException e) {
			e.printStackTrace();
			throw new OnlineException(0);
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Message and member list are URL-encoded into headers, while locale is sent as given. Returns
	 * true or throws.
	 */
	public boolean publish(long index, String sharedMembers, String msg, String locale) throws OnlineException {
		String isUrl = this.host + "/oapi/" + HEADER_UID + "/" + sessionInfo.getUid() + "/files/" + index + "/" + "publish"
				+ this.getSessionQueryStringForSMC();
		InputStream is = null;

		try {
			HttpPost httpPost = new HttpPost(isUrl);
			httpPost.setHeader("shareMessage", URLEncoder.encode(msg, "UTF-8"));
			httpPost.setHeader("sharedMembers", URLEncoder.encode(sharedMembers, "UTF-8"));
			httpPost.setHeader("locale", locale);

			HttpResponse response = client.execute(httpPost);
			int responseCode = response.getStatusLine().getStatusCode();
			if (responseCode >= 300) {
				handleErrorResponse(responseCode);
			}

		} catch (SocketException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (IOException e) {
			e.printStackTrace();
			throw new OnlineException(0);
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Example result: "?uid=<uid>&vkey=<vkey>". Used by copy, move and publish instead of the smb_
	 * query.
	 */
	public String getSessionQueryStringForSMC() {
		return "?" + HEADER_UID + "=" + sessionInfo.getUid() + "&" + HEADER_VKEY + "=" + sessionInfo.getVkey();
	}

	/**
	 * Decodes as UTF-8 one char at a time and closes both the reader and the source stream
	 * whatever the outcome.
	 */
	public String readInputStream(InputStream is) throws OnlineException {
		InputStreamReader in = null;
		StringBuffer sb = new StringBuffer();
		try {
			in = new InputStreamReader(is, "UTF-8");
			int ch;
			while ((ch = in.read()) != -1) {
				sb.append((char) ch);
			}
		} catch (SocketException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (IOException e) {
			e.printStackTrace();
			throw new OnlineException(0);
		} finally {
			try {
				if (in != null)
					in.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	/**
	 * getResponseCode sends the request. Network failures map to 503, and an IOException with that
	 * exact message (case-insensitive) maps to 2. Any status of 300 or more goes on to
	 * handleErrorResponse.
	 */
	public void checkResponse(HttpURLConnection uc) throws OnlineException {
		int responseCode;
		try {
			responseCode = uc.getResponseCode();
		} catch (SocketException e) {
			e.printStackTrace();
			throw new OnlineException(503);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw new OnlineException(503);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new OnlineException(503);
		} catch (IOException e) {
			e.printStackTrace();
			if ("Received authentication challenge is null".equalsIgnoreCase(e.getMessage()))
				throw new OnlineException(2);
			throw new OnlineException(503);
		}

		if (responseCode >= 300) {
			handleErrorResponse(responseCode);
		}
	}
	
	/**
	 * Always throws. The listed statuses become the exception code itself, and any other status,
	 * such as 302 or 401, becomes 0. Callers invoke it only for statuses of 300 or more.
	 */
	public void handleErrorResponse(int responseCode) throws OnlineException {
		switch (responseCode) {
			case 403:
			case 404:
			case 419:
			case 500:
				throw new OnlineException(responseCode);
			case 503 :
				throw new OnlineException(503);
			case 639 :
				throw new OnlineException(639);
			case 811 :
				throw new OnlineException(811);
			case 899 :
				throw new OnlineException(899);
			case 900 :
				throw new OnlineException(900);
			default :
				throw new OnlineException(0);
		}
	}

	/**
	 * Copies in 8192-byte chunks; a 20000-byte stream takes three reads plus the final -1. The
	 * input stream is closed even if a read fails.
	 */
	public static byte[] readAll(InputStream in) throws IOException {
		byte[] buf = new byte[1024 * 8];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			int nread;
			while ((nread = in.read(buf)) != -1) {
				out.write(buf, 0, nread);
			}
		} finally {
			if (out != null)
				out.close();
			if (in != null)
				in.close();
		}
		return out.toByteArray();
	}

	public String encodePath(String path) {

		try {

			boolean isSSL = false; // used SSL protocol
			if (path.indexOf(HTTP) > -1) {
				path = path.replaceAll(HTTP, "");
			} else if (path.indexOf(HTTPS) > -1) {
				path = path.replaceAll(HTTPS, "");
				isSSL = true;
			}

			String lastToken;
			boolean isFile = false;
			if (!path.endsWith(SEP)) {
				isFile = true;
			}

			String pathEn = "";
			if (path == SEP) {
				return "";
			}
			String[] splits = path.split(SEP);

			for (int i = 0; i < splits.length; i++) {
				lastToken = URLEncoder.encode(splits[i], "UTF-8");
				pathEn += lastToken + SEP;
			}
			// split drops trailing empty segments, so the loop always ends with a separator; it is
			// removed again unless the input ended with one.
			if (isFile)
				pathEn = pathEn.substring(0, pathEn.length() - 1);

			if (isSSL) {
				pathEn = HTTPS + pathEn;
			} else {
				pathEn = HTTP + pathEn;
			}

			pathEn = pathEn.replaceAll("%3A", ":");
			return pathEn;
		} catch (Exception e) {
			return path;
		}
	}

	/**
	 * "/My Docs/a+b" splits into "", "My Docs", "a+b" and becomes "/My+Docs/a%2Bb". The leading
	 * slash survives through the empty first token. A trailing slash is lost because split drops
	 * trailing empty segments, and "/" alone becomes "".
	 */
	public String encodePosixPath(String path) {
		try {

			String lastToken, pathEn = "";
			String[] splits = path.split(SEP);

			for (int i = 0; i < splits.length; i++) {
				lastToken = URLEncoder.encode(splits[i], "UTF-8");
				pathEn += lastToken;
				if (i != splits.length - 1)
					pathEn += SEP;
			}
			return pathEn;
		} catch (Exception e) {
			return path;
		}
	}

	public static void main(String[] args) {
	}

}
