/*
 * Serves the recent-document and favorite-document lists as a content provider over the two tables
 * of RecentFilesDatabaseHelper. onCreate must run before query, insert, delete or update, since it
 * builds the helper and the matcher that maps collection and single-row URIs under the
 * package-based authority to four codes. Callers usually go through addToRecent, which updates an
 * existing row or else calls insert. insert then applies per-list rules: for recents it drops
 * duplicates and the oldest row, and for favorites it returns the existing row. Both lists are
 * read newest first.
 */
package com.tf.thinkdroid.common.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.tf.base.DebugConfig;
import com.tf.thinkdroid.common.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 최근 문서, 즐겨찾기 문서를 위한 Provider.
 */
public class RecentFilesProvider extends ContentProvider {
	/**
	 * Each URI is built lazily from the first Context passed in and then reused for every later
	 * call.
	 */
	private static Uri recentFilesUri = null;
	private static Uri favoriteFilesUri = null;

	/**
	 * observer 목록.
	 */
	private static ArrayList observers = new ArrayList(); 
	
	/**
	 * SQLiteOpenHelper.
	 */
	private SQLiteOpenHelper dbHelper;
	
	/**
	 * UriMatcher.
	 */
	private UriMatcher uriMatcher;
	/**
	 * Match codes registered in onCreate; the ONE_ variants end in a numeric row id.
	 */
	private static final int RECENT_FILES = 1;
	private static final int ONE_RECENT_FILE = 2;
	private static final int FAVORITE_FILES = 3;
	private static final int ONE_FAVORITE_FILE = 4;

	/**
	 * Projection map used to select columns from the database.
	 */
	private static final HashMap recentProjectionMap = new HashMap();
	static {
		// Requested columns are translated through this map. name_reverse is an alias of the name
		// column, giving callers a second handle on the same value.
		recentProjectionMap.put("_id", "_id");
		recentProjectionMap.put("name", "name");
		recentProjectionMap.put("name_reverse",
				"name AS name_reverse");
		recentProjectionMap.put("file_path", "file_path");
		recentProjectionMap.put("description",
				"description");
		recentProjectionMap.put("file_size", "file_size");
		recentProjectionMap.put("modify_date",
				"modify_date");
		recentProjectionMap.put("icon_package",
				"icon_package");
		recentProjectionMap.put("icon_resource",
				"icon_resource");
		recentProjectionMap.put("state", "state");
		recentProjectionMap.put("intent", "intent");
	}
	private static final HashMap favoriteProjectionMap = new HashMap();
	static {
		// Favorites expose only these five columns; description exists in the table but cannot be
		// selected through the provider.
		favoriteProjectionMap.put("_id", "_id");
		favoriteProjectionMap.put("name", "name");
		favoriteProjectionMap.put("file_path",
				"file_path");
		favoriteProjectionMap.put("file_size",
				"file_size");
		favoriteProjectionMap.put("modify_date",
				"modify_date");
	}
	
	/**
	 * 최근 문서 Uri를 리턴한다.
	 * @param context Context
	 * @return 최근 문서 Uri
	 */
	public static Uri getRecentFilesUri(Context context) {
		if (recentFilesUri == null) {
			recentFilesUri = Uri.parse("content://" + getAuthority(context)
					+ "/recent_files");
		}
		return recentFilesUri;
	}

	/**
	 * The content URI of the provider's main table, the recent documents.
	 */
	public static Uri getContentUri(Context context) {
		return getRecentFilesUri(context);
	}

	/**
	 * 최근 문서에 해당 파일을 추가한다.
	 * @param context Context
	 * @param filePath 문서 경로
	 */
	public static void addToRecent(Context context, String filePath) {
		if (DebugConfig.isDebug())
			Log.d("RecentFilesProvider", "[addToRecent] " + filePath);

		// File.length and lastModified return 0 for a missing file, so a nonexistent path is still
		// recorded, with size and date 0.
		File targetFile = new File(filePath);
		ContentValues values = new ContentValues();

		values.put("file_path", filePath);
		values.put("name", targetFile.getName());
		values.put("file_size", targetFile.length());
		values.put("modify_date", targetFile.lastModified());
		values.put("state", 1);

		Uri uri = RecentFilesProvider.getRecentFilesUri(context);
		String query = "file_path=?";
		String[] queryArgs = new String[] { filePath };
		// in this case, don't insert if already exists.
		boolean exist = false;
		// This is an exact, case-sensitive match on the path. A row found this way is refreshed in
		// place, keeping its _id and therefore its position in the newest-first list.
		Cursor existQuery = context.getContentResolver().query(uri, null, query, queryArgs, null);
		if (existQuery != null) {
			exist = existQuery.getCount() > 0;
			existQuery.close();
		}

		if (exist) {
			context.getContentResolver().update(uri, values, query, queryArgs);
		} else {
			// Insert returns null for a path under the cache directory, and then no change is
			// announced. The update branch sends no notification from here.
			uri = context.getContentResolver().insert(uri, values);
			if (uri != null)
				context.getContentResolver().notifyChange(uri, null);
		}
	}

	/**
	 * 즐겨찾기 문서 Uri를 리턴한다.
	 * @param context Context
	 * @return 즐겨찾기 문서 Uri
	 */
	public static Uri getFavoriteFilesUri(Context context) {
		if (favoriteFilesUri == null) {
			favoriteFilesUri = Uri.parse("content://" + getAuthority(context)
					+ "/favorite_files");
		}
		return favoriteFilesUri;
	}

	/**
	 * App Authority를 리턴 함.
	 * @param context
	 * @return 패키지명 + ".recent"
	 */
	private static String getAuthority(Context context) {
		// The authority is the application package name plus ".recent", matching the URIs built
		// above and the matcher in onCreate.
		return context.getApplicationContext().getPackageName() + ".recent";
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onCreate() {
		dbHelper = new RecentFilesDatabaseHelper(getContext());
		
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		String authority = getAuthority(getContext());
		uriMatcher
		.addURI(authority, "recent_files", RECENT_FILES);
		uriMatcher.addURI(authority, "recent_files/#",
				ONE_RECENT_FILE);
		uriMatcher.addURI(authority, "favorite_files",
				FAVORITE_FILES);
		uriMatcher.addURI(authority, "favorite_files/#",
				ONE_FAVORITE_FILE);

		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// The caller's sortOrder is ignored; rows always come back by _id descending, newest
		// first. Each cursor watches the requested URI.
		Cursor c;
		switch (uriMatcher.match(uri)) {
		case RECENT_FILES:
		case ONE_RECENT_FILE:
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("recentfiles");
			qb.setProjectionMap(recentProjectionMap);
			c = qb.query(dbHelper.getReadableDatabase(), projection, selection,
					selectionArgs, null, null, "_id DESC");
			c.setNotificationUri(getContext().getContentResolver(), uri);
			break;
		case FAVORITE_FILES:
		case ONE_FAVORITE_FILE:
			qb = new SQLiteQueryBuilder();
			qb.setTables("favoritefiles");
			qb.setProjectionMap(favoriteProjectionMap);
			c = qb.query(dbHelper.getReadableDatabase(), projection, selection,
					selectionArgs, null, null, "_id DESC");
			c.setNotificationUri(getContext().getContentResolver(), uri);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return c;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		String table;
		Uri contentUri;
		// Set only for the recent list, where the 20-row cap and duplicate removal apply.
		boolean limition = false;

		switch (uriMatcher.match(uri)) {
		case RECENT_FILES:	
			limition = true;
			table = "recentfiles";
			contentUri = getRecentFilesUri(getContext());
			break;
		case FAVORITE_FILES:
			contentUri = getFavoriteFilesUri(getContext());
			table = "favoritefiles";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		ContentValues values;
		if (initialValues != null)
			values = new ContentValues(initialValues);
		else
			values = new ContentValues();
		
		// file_path must be present. Paths under the cache folder on external storage are never
		// recorded and yield null instead of a row URI.
		String filePath = values.getAsString("file_path");
		if(filePath.startsWith(FileUtils.getExternalRootPath() + FileUtils.cacheDirName + "/")) {
			return null;
		}
		
		// rowID 0 does not have any meaning.
		// rowID's can be a big number, that why so use the long type
		long rowId = 0;
		
		// For recents, deleting a case-insensitive match first moves a reopened file to the top
		// with a fresh _id. The list can grow only when nothing was deleted. At exactly 20 rows,
		// the last row of the newest-first query, which is the oldest, is removed; e.g. with ids 1
		// to 20, id 1 goes and the new row keeps the count at 20.
		if (limition) {
			// limition의 경우 최근 문서의 최대 개수 관리를 위한 처리 수행
			// 중복 데이터가 있으면 이전 데이터 삭제
			int count = delete(uri, "file_path=? COLLATE NOCASE",
					new String[] { values.getAsString("file_path") });
			// 중복 되는 데이터가 없는 경우 새로 추가
			if (count == 0) {
				Cursor cursor = query(uri, new String[] { "_id" },
						null, null, null);
				if (cursor.getCount() == 20) {
					cursor.moveToLast();
					rowId = cursor.getLong(cursor
							.getColumnIndexOrThrow("_id"));
					cursor.close();
					delete(ContentUris.withAppendedId(uri, rowId), null, null);
				}
				cursor.close();
			}
		}else{
			// For favorites, when exactly one entry with the same path exists, ignoring case, its
			// URI is returned and no row is added.
			Cursor cursor = query(uri, null,
					"file_path=? COLLATE NOCASE", new String[] { values.getAsString("file_path") }, null);
			if(cursor!=null&&cursor.getCount()==1){
				cursor.moveToFirst();
				rowId = cursor.getLong(cursor
						.getColumnIndexOrThrow("_id"));
				cursor.close();
				return ContentUris.withAppendedId(uri, rowId);
			}
		}

		// insert
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// SQLiteDatabase.insert returns -1 on failure. Only a positive id produces a row URI;
			// anything else reaches the SQLException at the end.
			rowId = db
					.insert(table, "name",	// NAME는 null인 경우 사용됨. NN 속성이 필요
							values);
			if (rowId > 0) {
				Uri recentUri = ContentUris.withAppendedId(contentUri, rowId);

				if (observers.size() != 0) {
					for (int i = 0; i < observers.size(); i++) {
						observers.get(i);
					}
				}

				return recentUri;
			}
		} catch (SQLiteException e) {
			// The failing table and values are logged before the error is rethrown as
			// SQLException.
			Log.e("DB_INSERT", e.getMessage());
			Log.e("DB_SQL", "TABLE_NAME : " + table + "\nRecentFile.NAME : name"
					+ "\nvalues : " + values.toString());
			
			throw new SQLException("Failed to insert row into " + uri);
		}

		throw new SQLException("Failed to insert row into " + uri);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		int count = 0;
		// Any exception, including the unknown-URI one from the default case, is caught, and the
		// count reached so far is returned, normally 0.
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			switch (uriMatcher.match(uri)) {
			case RECENT_FILES:
				count = db.delete("recentfiles", where, whereArgs);
				break;
			case ONE_RECENT_FILE:
				// For single-row URIs, the id from the last path segment replaces the caller's
				// where clause; whereArgs are still passed through.
				count = db.delete("recentfiles", "_id="
						+ uri.getLastPathSegment(), whereArgs);
				break;
			case FAVORITE_FILES:
				count = db.delete("favoritefiles", where, whereArgs);
				break;
			case ONE_FAVORITE_FILE:
				count = db.delete("favoritefiles", "_id="
						+ uri.getLastPathSegment(), whereArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
		} catch (Exception e) {
			return count;
		}
		return count;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		SQLiteDatabase db;
		int count;

		String table;

		// Only the two collection URIs can be updated; a single-row URI throws
		// IllegalArgumentException, so rows are chosen through where and whereArgs.
		switch (uriMatcher.match(uri)) {
		case RECENT_FILES:
			table = "recentfiles";
			break;
		case FAVORITE_FILES:
			table = "favoritefiles";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		db = dbHelper.getWritableDatabase();
		count = db.update(table, values, where, whereArgs);
		return count;
	}

}
