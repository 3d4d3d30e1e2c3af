package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.tf.thinkdroid.common.provider.TFFileProvider;

import java.io.File;

/**
 * The authority of this app's file provider, and the file paths behind content URIs.
 */
public final class FileProviderAuthority {

	private FileProviderAuthority() {
	}

	/**
	 * Each package has its own provider, named after the package.
	 */
	public static String getAuthority(Context context) {
		return context.getPackageName() + ".fileprovider";
	}

	/**
	 * The content URI through which this app's file provider serves the file at path, or null
	 * when the provider does not serve it.
	 */
	public static Uri getUriForPath(Context context, String path) {
		try {
			return TFFileProvider.getUriForFile(context, getAuthority(context), new File(path));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * The DATA column (the file path) of the first row the query gives, or null when there is no
	 * row or the provider has no such column.
	 */
	public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		if (uri == null) {
			return null;
		}
		final String column = MediaStore.MediaColumns.DATA;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { column }, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(column));
			}
		} catch (IllegalArgumentException e) {
			// the provider has no DATA column
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
