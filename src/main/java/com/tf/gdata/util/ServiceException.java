package com.tf.gdata.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A request the documents list service refused: its HTTP status, the headers and the body of
 * the answer.
 */
public class ServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	private int httpErrorCode;
	private Map<String, List<String>> httpHeaders = Collections.emptyMap();
	private String responseBody;

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Reads the status, headers and error text of the answer on the connection.
	 */
	public ServiceException(HttpURLConnection httpConnection) throws IOException {
		super(httpConnection.getResponseMessage());
		httpErrorCode = httpConnection.getResponseCode();
		httpHeaders = httpConnection.getHeaderFields();
		InputStream err = httpConnection.getErrorStream();
		if (err != null) {
			try {
				responseBody = new String(err.readAllBytes(), "UTF-8");
			} finally {
				err.close();
			}
		}
	}

	public int getHttpErrorCode() {
		return httpErrorCode;
	}

	public void setHttpErrorCodeOverride(int code) {
		httpErrorCode = code;
	}

	public Map<String, List<String>> getHttpHeaders() {
		return httpHeaders;
	}

	public String getResponseBody() {
		return responseBody;
	}
}
