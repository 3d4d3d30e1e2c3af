/*
 * Holds the document type names, the Google Docs feed URLs and the type-to-extension table that
 * the Google delete, download and list actions share.
 */
package com.tf.thinkdroid.manager.action.online.google;

import java.util.HashMap;

public class GoogleActionConstants {
	public static final String TYPE_DOCUMENT = "document";
	public static final String TYPE_SPREADSHEET = "spreadsheet";
	public static final String TYPE_PRESENTATION = "presentation";
	public static final String TYPE_PDF = "pdf";
	
	public static final String DEFAULT_RESUMABLE_UPLOAD_URL = "https://docs.google.com/feeds/upload/create-session/default/private/full";
	public static String docListFeedUrl = "https://docs.google.com/feeds/default/private/full"; 
	
	/**
	 * Maps a resource-id type prefix to the export format that the download action appends to the
	 * URL; a type missing from the table yields null.
	 */
	public static HashMap<String, String> docTypeToExtMap = new HashMap<String, String>();
	
	static {
		docTypeToExtMap.put(TYPE_DOCUMENT, "doc");
		docTypeToExtMap.put(TYPE_PRESENTATION, "pptx");
		docTypeToExtMap.put(TYPE_SPREADSHEET, "xls");
		docTypeToExtMap.put(TYPE_PDF, "pdf");
	}
}
