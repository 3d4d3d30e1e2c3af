package com.tf.thinkdroid.common.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.List;

/**
 * This is an implementation of a utility class for gmail attachment files.
 * <p>The method flow would be like this ...
 * <ul>
 * <li>Set up a URI for an Gmail attached email file.
 * <li>Use the URI to create an instance of this class.
 * <li>Use the instance to get necessary information for accessing the file.
 * <li>Open the file reading the content in the content URI.
 * </ul>
 */
public final class GmailAttachment {

	/**
	 * Path segments are mapped to these keys by position, so segment 1 becomes "account" and
	 * segment 2 "messageId".
	 */
	private static final String[] QUERY_KEYS = {
			"messages", "account", "messageId", "attachments",
			"partId", "rendition", "saveToSd"
	};

	/**
	 * Set after the first query so the provider is asked at most once per instance.
	 */
	private boolean queried;

	private ContentResolver resolver;
	private Uri uri;
	private AbstractMap params;
	private Uri queryUri;
	private AbstractMap attachmentInfo;

	/**
	 * All three stay -1 until a query fills them; size and timestamp are never assigned here.
	 */
	private int parsedSize = -1;
	private long timestamp = -1;
	private long size = -1;

	private GmailAttachment(ContentResolver resolver, Uri uri,
			AbstractMap params, Uri queryUri) {

		this.resolver = resolver;
		this.uri = uri;
		this.params = params;
		this.queryUri = queryUri;

		attachmentInfo = new HashMap();
	}

	/**
	 * Returns a new instance of this class for Gmail attachment URI.
	 */
	public static GmailAttachment fromUri(ContentResolver resolver, Uri uri) {
		// A null uri or one with another scheme or host is rejected.
		if (!isGmailAttachmentUri(uri))
			throw new IllegalArgumentException("not a gmail attachment uri: " + uri);

		AbstractMap params = new HashMap();
		parsePathSegments(params, uri);

		String account = (String) params.get("account");
		String messageId = (String) params.get("messageId");

		Uri queryUri = null;
		// Both account and messageId must be present, which needs a path of at least three
		// segments.
		if (account != null && messageId != null) {
			StringBuilder buf = new StringBuilder("content://gmail-ls/messages");
			buf.append('/').append(account);
			buf.append('/').append(messageId);
			queryUri = Uri.parse(buf.toString());
		}

		if (queryUri == null)
			throw new IllegalArgumentException("failed to make query from: " + uri);

		return new GmailAttachment(resolver, uri, params, queryUri);
	}

	private static void parsePathSegments(AbstractMap params, Uri uri) {
		List pathSegments = uri.getPathSegments();
        int newSize = pathSegments.size();
        // Segments beyond the seven keys are dropped; fewer segments leave the later keys absent.
        for (int i = 0; i < newSize && i < QUERY_KEYS.length; ++i) {
        	params.put(QUERY_KEYS[i], pathSegments.get(i));
        }
	}

	/**
	 * Returns true if the uri is for Gmail attachment.
	 */
	public static boolean isGmailAttachmentUri(Uri uri) {
		return uri != null &&
				uri.getScheme().equals("content") &&
				uri.getHost().equals("gmail-ls");
	}

	private void ensureQueried() {
		// queryAttachmentInfo always returns true, so even a null cursor or empty result counts as
		// queried.
		if (! queried)
			queried = queryAttachmentInfo();
	}

	private boolean queryAttachmentInfo() {
        String[] projection = new String[] {
        		OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE
        };

		Cursor cursor = resolver.query(uri, projection, null, null, null);
		if (cursor != null) {
			final AbstractMap map = attachmentInfo;
	        try {
	            if (cursor.moveToFirst()) {
	                map.put("name", cursor.getString(
	                		cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
	                map.put("size", cursor.getString(
	                		cursor.getColumnIndex(OpenableColumns.SIZE)));

	                // A missing or non-numeric size from the provider leaves parsedSize at -1.
	                try {
	                    parsedSize = Integer.parseInt((String) map.get("size"));
	                } catch (NumberFormatException e) {
	                    parsedSize = -1;
	                }
	            }
	        } finally {
	            cursor.close();
	        }
		}
		return true;
	}

	public final String getAccount() {
		return (String) params.get("account");
	}

	public final String getMessageId() {
		return (String) params.get("messageId");
	}

	public final String getPartId() {
		return (String) params.get("partId");
	}

	/**
	 * Returns the size parsed by the query, or -1 if it is unknown.
	 */
	public final long getSize() {
		ensureQueried();
		return parsedSize;
	}

	@Override
	public final String toString() {
		ensureQueried();
		StringBuilder buf = new StringBuilder();
		buf.append("uri=").append(uri.toString());
		buf.append(", query=").append(queryUri.toString());
		buf.append(", attachmentInfo=").append(attachmentInfo.toString());
		return buf.toString();
	}
}
