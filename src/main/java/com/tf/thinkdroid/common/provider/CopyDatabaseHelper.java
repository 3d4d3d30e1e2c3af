/*
 * Opens copy.db at schema version 2, with one copies table holding a path, a mime type and an
 * extra value. Any upgrade drops the table and recreates it empty, discarding all stored rows.
 */
package com.tf.thinkdroid.common.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class CopyDatabaseHelper extends SQLiteOpenHelper {

	CopyDatabaseHelper(Context context) {
		super(context, "copy.db", null, 2);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE copies ("
				+ "_id INTEGER PRIMARY KEY, "
				+ "_data TEXT, "
				+ "mime_type TEXT, "
				+ "extra INTEGER"
				 + ");");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS copies");
		onCreate(db);
	}
}
