/*
 * Resolves a display file name for a Uri, keeping a name only if it ends in ".pdf" in any letter
 * case, and otherwise returning the localized "tfp_unknown_name" string. Up to three lookups run
 * in order, each only while result is still null: the DISPLAY_NAME column, then a mail- or
 * path-based step, then the DATA column for media uris. Each lookup catches and prints its own
 * exception and closes its cursor, so a failure just passes control to the next step.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class NameHelper {

	public static String getName(Context context, Uri source) {
		Cursor cursor = null;
		String result = null;
		ContentResolver resolver = context.getContentResolver();
		String resultString = source.toString();

		try {
			cursor = resolver.query(source, new String[] { MediaStore.MediaColumns.DISPLAY_NAME }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				result = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
				// A non-PDF display name is dropped so the later steps can still try to find a PDF
				// name.
				if (!result.toLowerCase().endsWith(".pdf")) {
					result = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (result == null) {
			try {
				// For mail uris the query uses a null projection, so the DISPLAY_NAME column may
				// be missing; getColumnIndex then returns -1 and the step is skipped.
				if (resultString.startsWith("content://mail/")) {
					cursor = resolver.query(source, null, null, null, null);
					if (cursor != null) {
						int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
						if (columnIndex != -1) {
							if (cursor.moveToFirst()) {
								String cursorName = cursor.getString(columnIndex);
								if (cursorName.toLowerCase().endsWith(".pdf")) {
									result = cursorName;
								}
							}
						}
					}
				} else {
					if (resultString.toLowerCase().endsWith(".pdf")) {
						result = source.getLastPathSegment();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		if (result == null) {
			if (resultString.startsWith("content://media/")) {
				String string;
				try {
					cursor = resolver.query(source, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						string = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
						if (string.toLowerCase().endsWith(".pdf")) {
							// Keeps only the text after the last slash, e.g. "/sdcard/docs/x.pdf"
							// gives "x.pdf"; with no slash, lastIndexOf returns -1 and the whole
							// string is kept.
							result = string.substring(string.lastIndexOf('/') + 1);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}

		if (result == null) {
			// Reached when every lookup failed or found no ".pdf" name, so the method never
			// returns null.
			result = context.getResources().getString(ResourceHelper.getStringId("tfp_unknown_name"));
		}

		return result;
	}

}
