/*
 * Binds GoogleService to the "wise" service under the caller's application name; create$ only
 * calls the constructor and adds nothing else.
 */
package com.tf.gdata.client.spreadsheet;

import com.tf.gdata.client.GoogleService;

/**
 * The spreadsheets service ("wise"), which exports spreadsheets.
 */
public class SpreadsheetService extends GoogleService {

	public SpreadsheetService(String applicationName) {
		super("wise", applicationName);
	}

	public static SpreadsheetService create$(String applicationName) {
		return new SpreadsheetService(applicationName);
	}
}
