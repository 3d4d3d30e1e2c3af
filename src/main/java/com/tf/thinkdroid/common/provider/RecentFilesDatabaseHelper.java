/*
 * Creates recent.db at version 2, holding the recentfiles and favoritefiles tables that
 * RecentFilesProvider reads and writes. Favorites keep a subset of the recent columns, without
 * icon, state or intent. Upgrading from any older version drops both tables and rebuilds them, so
 * saved recent and favorite entries are lost.
 */
package com.tf.thinkdroid.common.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class RecentFilesDatabaseHelper extends SQLiteOpenHelper {
	
	public RecentFilesDatabaseHelper(Context context) {
		super(context, "recent.db", null, 2);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE recentfiles ("
				+ "_id INTEGER PRIMARY KEY, "
				+ "name TEXT, "
				+ "description TEXT, "
				+ "file_size LONG, "
				+ "modify_date LONG, "
				+ "file_path TEXT, "
				+ "icon_package TEXT, "
				+ "icon_resource INTEGER, "
				+ "state INTEGER, "
				+ "intent TEXT" + ");");
		db.execSQL("CREATE TABLE favoritefiles ("
				+ "_id INTEGER PRIMARY KEY, "
				+ "name TEXT, "
				+ "description TEXT, "
				+ "file_size LONG, "
				+ "modify_date LONG, "
				+ "file_path TEXT" + ");");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// erase everything and rebuild.
		db.execSQL("DROP TABLE IF EXISTS recentfiles");
		db.execSQL("DROP TABLE IF EXISTS favoritefiles");
		onCreate(db);
	}
}
