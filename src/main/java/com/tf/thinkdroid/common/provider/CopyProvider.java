package com.tf.thinkdroid.common.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * What the editors copied (copy.db): one row per copy with the kind of content ("mime_type":
 * shape, text, slide or model), a flag word ("extra") and the file holding the content ("_data"),
 * which the editors write and read through the row's URI. The clipboard carries that URI.
 */
public class CopyProvider extends ContentProvider {

	/** The MIME type of one copy, which the editors check before they paste. */
	public static final String ITEM_TYPE = "vnd.seltatec.cursor.item/vnd.tf.thinkdroid.copy";

	public static final String[] PROJECTION = { "_id", "_data", "mime_type", "extra" };

	/** The columns a paste reads. */
	public static final String[] READ_COPY_PROJECTION = { "_id", "mime_type", "extra" };

	private SQLiteOpenHelper dbHelper;

	public static Uri getContentUri(Context context) {
		return Uri.parse("content://" + context.getApplicationContext().getPackageName() + ".copy/copies");
	}

	@Override
	public boolean onCreate() {
		dbHelper = new CopyDatabaseHelper(getContext());
		return true;
	}

	/** The row of a copy's URI, or every row for the table's URI. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (isItem(uri)) {
			selection = "_id=?";
			selectionArgs = new String[] { uri.getLastPathSegment() };
		}
		return dbHelper.getReadableDatabase().query("copies", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return isItem(uri) ? ITEM_TYPE : "vnd.seltatec.cursor.dir/vnd.tf.thinkdroid.copy";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = dbHelper.getWritableDatabase().insert("copies", null, values);
		return rowId < 0 ? null : ContentUris.withAppendedId(getContentUri(getContext()), rowId);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (isItem(uri)) {
			selection = "_id=?";
			selectionArgs = new String[] { uri.getLastPathSegment() };
		}
		return dbHelper.getWritableDatabase().delete("copies", selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return dbHelper.getWritableDatabase().update("copies", values, selection, selectionArgs);
	}

	/** The file of the copy, opened for reading ("r") or writing ("w"). */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String path = null;
		Cursor c = query(uri, new String[] { "_data" }, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				path = c.getString(0);
			}
			c.close();
		}
		if (path == null) {
			throw new FileNotFoundException("No copy for " + uri);
		}
		return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
	}

	private static boolean isItem(Uri uri) {
		String last = uri.getLastPathSegment();
		return last != null && last.matches("\\d+");
	}
}
