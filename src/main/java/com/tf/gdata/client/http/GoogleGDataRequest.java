package com.tf.gdata.client.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to a documents list service: its method and URL, the headers it carries
 * (authorization, etag conditions) and its time limits.
 */
public class GoogleGDataRequest {
	private final String method;
	private final URL url;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private int connectTimeout;
	private int readTimeout;

	public GoogleGDataRequest(String method, URL url) {
		this.method = method;
		this.url = url;
	}

	public URL getUrl() {
		return url;
	}

	public void setHeader(String name, String value) {
		headers.put(name, value);
	}

	public void setConnectTimeout(int timeout) {
		connectTimeout = timeout;
	}

	public void setReadTimeout(int timeout) {
		readTimeout = timeout;
	}

	/**
	 * Sends the request and answers the open connection, whatever its status.
	 */
	public HttpURLConnection execute() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		for (Map.Entry<String, String> h : headers.entrySet()) {
			conn.setRequestProperty(h.getKey(), h.getValue());
		}
		conn.connect();
		conn.getResponseCode();
		return conn;
	}
}
