/*
 * Binds GoogleService to the "writely" service under the caller's application name; create$ only
 * calls the constructor.
 */
package com.tf.gdata.client.docs;

import com.tf.gdata.client.GoogleService;

/**
 * The documents list service ("writely").
 */
public class DocsService extends GoogleService {

	public DocsService(String applicationName) {
		super("writely", applicationName);
	}

	public static DocsService create$(String applicationName) {
		return new DocsService(applicationName);
	}
}
