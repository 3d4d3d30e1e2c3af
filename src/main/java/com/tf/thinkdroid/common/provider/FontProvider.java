/*
 * Keeps downloaded fonts in one SQLite table and serves it as a content provider;
 * getFontListFromDB reads every row back through the content resolver into FontFile objects. A
 * successful insert, and every delete and update, run notifyUpdated, which first signals the given
 * URI to the resolver and then calls each listener in the static list. That list is shared by
 * every instance in the process, so a listener added from any screen hears changes made through
 * any resolver call.
 */
package com.tf.thinkdroid.common.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.tf.thinkdroid.common.font.FontFile;

import java.util.ArrayList;

/**
 * Downloaded fonts (font.db): one row per font, keyed by the font's id, with its file name, size
 * ("description"), font info ("meta") and date ("mdate"). Listeners hear of every insert and delete.
 */
public class FontProvider extends ContentProvider {

	public interface OnDBUpdateListener {
		void onDBUpdated();
	}

	/**
	 * Static, so registrations outlive any one provider instance; addDBUpdateListener keeps out
	 * duplicates by the list's equals-based contains check.
	 */
	private static final ArrayList<OnDBUpdateListener> listeners = new ArrayList<OnDBUpdateListener>();

	private SQLiteOpenHelper dbHelper;

	public static Uri getContentUri(Context context) {
		return Uri.parse("content://" + context.getApplicationContext().getPackageName() + ".font/fonts");
	}

	public static void addDBUpdateListener(OnDBUpdateListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static ArrayList<FontFile> getFontListFromDB(Context context) {
		ArrayList<FontFile> fontList = new ArrayList<FontFile>();
		// A null projection returns all five columns, which the getColumnIndexOrThrow lookups
		// below need; a missing column throws IllegalArgumentException.
		Cursor c = context.getContentResolver().query(getContentUri(context), null, null, null, null);
		if (c != null) {
			while (c.moveToNext()) {
				fontList.add(new FontFile(c.getString(c.getColumnIndexOrThrow("_id")),
						c.getString(c.getColumnIndexOrThrow("filename")),
						c.getLong(c.getColumnIndexOrThrow("description")),
						c.getString(c.getColumnIndexOrThrow("meta")),
						c.getString(c.getColumnIndexOrThrow("mdate"))));
			}
			c.close();
		}
		return fontList;
	}

	private void notifyUpdated(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
		// Iterates over a copy, so a listener that registers another listener during its callback
		// does not cause a ConcurrentModificationException.
		for (OnDBUpdateListener listener : new ArrayList<OnDBUpdateListener>(listeners)) {
			listener.onDBUpdated();
		}
	}

	@Override
	public boolean onCreate() {
		// Database version 1; opening it with a higher version runs onUpgrade, which drops the
		// table and every stored font row with it.
		dbHelper = new SQLiteOpenHelper(getContext(), "font.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// _id is the text primary key, which lets insert's replace overwrite the row of a
				// font already stored under the same id instead of failing.
				db.execSQL("CREATE TABLE fonts (_id TEXT PRIMARY KEY, filename TEXT, description LONG, "
						+ "meta TEXT, mdate TEXT);");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				db.execSQL("DROP TABLE IF EXISTS fonts");
				onCreate(db);
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = dbHelper.getReadableDatabase().query("fonts", projection, selection, selectionArgs, null, null, sortOrder);
		// Ties the cursor to the query URI, so the notifyChange calls in notifyUpdated reach
		// observers of cursors made for that same URI.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.tf.font";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// replace is INSERT OR REPLACE and returns -1 on error; that case returns null before
		// notifyUpdated, so listeners hear nothing of a failed insert.
		long rowId = dbHelper.getWritableDatabase().replace("fonts", null, values);
		if (rowId < 0) {
			return null;
		}
		notifyUpdated(uri);
		// The result is the given URI with the font id appended, e.g. .../fonts plus id "abc"
		// gives .../fonts/abc.
		return Uri.withAppendedPath(uri, values.getAsString("_id"));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Notifies even when count is 0, so listeners also run after a delete or update that
		// matched no row.
		int count = dbHelper.getWritableDatabase().delete("fonts", selection, selectionArgs);
		notifyUpdated(uri);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = dbHelper.getWritableDatabase().update("fonts", values, selection, selectionArgs);
		notifyUpdated(uri);
		return count;
	}
}
