/*
 * Maps files under three folders to content URIs and back. getUriForFile canonicalises the file
 * and takes the first root, in ROOT_NAMES order, that equals it or contains it; getFileForUri
 * reverses this and checks containment again after canonicalising, so a path whose ".." or links
 * lead out of its root is refused. openFile, query, getType and delete each resolve the URI
 * through getFileForUri, so an unknown URI raises IllegalArgumentException, while insert and
 * update always throw UnsupportedOperationException.
 */
package com.tf.thinkdroid.common.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Hands this app's files to other apps (share, send, print) as content URIs:
 * content://AUTHORITY/ROOT/PATH, where ROOT names the folder the file lies in (the app's files,
 * its cache, or the external storage) and PATH is the path under it. Files elsewhere are not
 * served.
 */
public class TFFileProvider extends ContentProvider {

	/**
	 * Index i names the folder at index i of roots(); both arrays must keep the same order and
	 * length.
	 */
	private static final String[] ROOT_NAMES = { "files", "cache", "external" };

	private static File[] roots(Context context) {
		return new File[] { context.getFilesDir(), context.getCacheDir(), Environment.getExternalStorageDirectory() };
	}

	/**
	 * When canonicalising fails with an IOException, the absolute path is used, so the containment
	 * test still runs but without links resolved.
	 */
	private static String canonical(File file) {
		try {
			return file.getCanonicalPath();
		} catch (IOException e) {
			return file.getAbsolutePath();
		}
	}

	/**
	 * The content URI of a file.
	 * 
	 * @throws IllegalArgumentException when the file lies outside the served folders
	 */
	public static Uri getUriForFile(Context context, String authority, File file) {
		String path = canonical(file);
		File[] roots = roots(context);
		for (int i = 0; i < roots.length; i++) {
			if (roots[i] == null) {
				continue;
			}
			String root = canonical(roots[i]);
			// The appended separator keeps a sibling such as "/data/app/files2" from matching the
			// root "/data/app/files".
			if (path.equals(root) || path.startsWith(root + File.separator)) {
				// For root "/data/app/files" and file "/data/app/files/docs/a b.doc", relative is
				// "/docs/a b.doc" and the encoded path becomes "files/docs/a%20b.doc", since
				// Uri.encode keeps the "/" characters; the root itself gives just "files".
				String relative = path.substring(root.length());
				return new Uri.Builder().scheme("content").authority(authority)
						.encodedPath(Uri.encode(ROOT_NAMES[i]) + Uri.encode(relative, "/")).build();
			}
		}
		throw new IllegalArgumentException("Failed to find configured root that contains " + path);
	}

	/**
	 * The file behind a content URI of this provider.
	 * 
	 * @throws IllegalArgumentException for a URI this provider did not make
	 */
	File getFileForUri(Uri uri) {
		// The first decoded path segment is the root name; a URI with no path segments gets null
		// here and matches no root.
		String first = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
		File[] roots = roots(getContext());
		for (int i = 0; i < ROOT_NAMES.length; i++) {
			if (ROOT_NAMES[i].equals(first) && roots[i] != null) {
				// uri.getPath() is decoded and begins with "/" plus the root name; cutting 1 + its
				// length leaves "/docs/a b.doc", which new File joins under the root.
				String relative = uri.getPath().substring(1 + first.length());
				File file = new File(roots[i], relative);
				String root = canonical(roots[i]);
				String path = canonical(file);
				// A URI such as "files/../databases/x" canonicalises outside the root, fails this
				// test, and ends at the throw below.
				if (path.equals(root) || path.startsWith(root + File.separator)) {
					return file;
				}
			}
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// "r" maps straight to read-only; any other mode goes through parseMode, which throws
		// IllegalArgumentException for a string it does not know.
		int flags = "r".equals(mode) ? ParcelFileDescriptor.MODE_READ_ONLY : ParcelFileDescriptor.parseMode(mode);
		return ParcelFileDescriptor.open(getFileForUri(uri), flags);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File file = getFileForUri(uri);
		// A null projection reports the display name and size; requested columns other than these
		// two get null in the single row.
		String[] columns = projection != null ? projection
				: new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE };
		MatrixCursor cursor = new MatrixCursor(columns, 1);
		Object[] row = new Object[columns.length];
		for (int i = 0; i < columns.length; i++) {
			if (OpenableColumns.DISPLAY_NAME.equals(columns[i])) {
				row[i] = file.getName();
			} else if (OpenableColumns.SIZE.equals(columns[i])) {
				// File.length() returns 0 for a missing file, so the row is still built.
				row[i] = file.length();
			}
		}
		cursor.addRow(row);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		String name = getFileForUri(uri).getName();
		int dot = name.lastIndexOf('.');
		// Uses the text after the last dot, lowercased: "Report.PDF" looks up "pdf"; a name with
		// no dot, or an extension the map does not know, gives application/octet-stream.
		String type = dot < 0 ? null
				: MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
		return type != null ? type : "application/octet-stream";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("No external inserts");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("No external updates");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Deletes the file and reports 1, or 0 when File.delete fails; selection and its arguments
		// are not used.
		return getFileForUri(uri).delete() ? 1 : 0;
	}
}
