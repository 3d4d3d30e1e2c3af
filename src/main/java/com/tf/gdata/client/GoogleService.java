package com.tf.gdata.client;

import com.tf.gdata.client.http.GoogleGDataRequest;
import com.tf.gdata.data.BaseEntry;
import com.tf.gdata.data.docs.DocumentListFeed;
import com.tf.gdata.util.AuthenticationException;
import com.tf.gdata.util.FeedParser;
import com.tf.gdata.util.RedirectRequiredException;
import com.tf.gdata.util.ServiceException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * A Google data service (documents, spreadsheets): signs the account in through the account
 * service's ClientLogin and sends the feed, export and delete requests with the token it gave.
 */
public class GoogleService {
	static final String CLIENT_LOGIN_URL = "https://www.google.com/accounts/ClientLogin";

	/** The account service asks for a captcha before it signs the account in again. */
	public static class CaptchaRequiredException extends AuthenticationException {
		private static final long serialVersionUID = 1L;

		public CaptchaRequiredException(String message) {
			super(message);
		}
	}

	/** Unknown account or wrong password. */
	public static class InvalidCredentialsException extends AuthenticationException {
		private static final long serialVersionUID = 1L;

		public InvalidCredentialsException(String message) {
			super(message);
		}
	}

	private final String serviceName;
	private final String applicationName;
	private final GoogleAuthTokenFactory authTokenFactory = new GoogleAuthTokenFactory();

	protected GoogleService(String serviceName, String applicationName) {
		this.serviceName = serviceName;
		this.applicationName = applicationName;
	}

	public GoogleAuthTokenFactory getAuthTokenFactory() {
		return authTokenFactory;
	}

	/**
	 * Signs the account in; the token the account service answers is kept for the requests.
	 */
	public void setUserCredentials(String username, String password) throws AuthenticationException {
		try {
			String body = "accountType=HOSTED_OR_GOOGLE&Email=" + URLEncoder.encode(username, "UTF-8") + "&Passwd="
					+ URLEncoder.encode(password, "UTF-8") + "&service=" + serviceName + "&source="
					+ URLEncoder.encode(applicationName, "UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(CLIENT_LOGIN_URL).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			InputStream in = code == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
			String answer = in == null ? "" : new String(in.readAllBytes(), "UTF-8");
			if (in != null) {
				in.close();
			}
			String error = getValue(answer, "Error");
			if (code != HttpURLConnection.HTTP_OK || error != null) {
				if ("CaptchaRequired".equals(error)) {
					throw new CaptchaRequiredException(error);
				}
				if ("BadAuthentication".equals(error)) {
					throw new InvalidCredentialsException(error);
				}
				throw new AuthenticationException("Error authenticating (" + code + "): " + error);
			}
			authTokenFactory.setUserToken(getValue(answer, "Auth"));
		} catch (IOException e) {
			throw new AuthenticationException("Error connecting with login URI", e);
		}
	}

	/** The value of "name=value" on a line of the account service's answer. */
	private static String getValue(String answer, String name) {
		for (String line : answer.split("\n")) {
			if (line.startsWith(name + "=")) {
				return line.substring(name.length() + 1).trim();
			}
		}
		return null;
	}

	private GoogleGDataRequest createRequest(String method, URL url) {
		GoogleGDataRequest request = new GoogleGDataRequest(method, url);
		request.setHeader("GData-Version", "3.0");
		if (authTokenFactory.getUserToken() != null) {
			request.setHeader("Authorization", "GoogleLogin auth=" + authTokenFactory.getUserToken());
		}
		return request;
	}

	public GoogleGDataRequest createFeedRequest(URL url) {
		return createRequest("GET", url);
	}

	public GoogleGDataRequest createStreamRequest(String url) throws IOException {
		return createRequest("GET", new URL(url));
	}

	public GoogleGDataRequest createDeleteRequest(URL url) {
		return createRequest("DELETE", url);
	}

	public void setTimeouts(GoogleGDataRequest request, int connectTimeout, int readTimeout) {
		request.setConnectTimeout(connectTimeout);
		request.setReadTimeout(readTimeout);
	}

	/** Sends the request; a refused one throws with the service's answer. */
	private HttpURLConnection send(GoogleGDataRequest request) throws IOException, ServiceException {
		HttpURLConnection conn = request.execute();
		int code = conn.getResponseCode();
		if (code >= 300 && code < 400) {
			throw new RedirectRequiredException(conn);
		}
		if (code >= 400) {
			throw new ServiceException(conn);
		}
		return conn;
	}

	/** The answer's content, here an exported document. */
	public InputStream getStreamFromRequest(GoogleGDataRequest request) throws IOException, ServiceException {
		return send(request).getInputStream();
	}

	/**
	 * The feed the request lists; with an etag the service may answer that it has not changed.
	 */
	public DocumentListFeed<BaseEntry> getFeed(GoogleGDataRequest request, String etag) throws IOException,
			ServiceException {
		if (etag != null) {
			request.setHeader("If-None-Match", etag);
		}
		InputStream in = send(request).getInputStream();
		try {
			return new FeedParser<BaseEntry>().pasre(in);
		} catch (Exception e) {
			throw new ServiceException("Invalid feed", e);
		} finally {
			in.close();
		}
	}

	/**
	 * Deletes the entry the request names, only in the version the etag names (any with null).
	 */
	public void delete(GoogleGDataRequest request, String etag) throws IOException, ServiceException {
		request.setHeader("If-Match", etag == null ? "*" : etag);
		send(request).getInputStream().close();
	}
}
