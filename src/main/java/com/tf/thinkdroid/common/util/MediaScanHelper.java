/*
 * Keeps the platform media database in step with file changes made by the app. Deletions are
 * synchronous: a path is resolved to a row in the images, audio, video or files table by matching
 * the _data column, and that row is deleted. Additions go through MediaScannerConnection. Each
 * scan builds a new instance holding one target file and its own connection; connect() starts it,
 * onMediaScannerConnected registers directories and requests the scan, and onScanCompleted
 * disconnects. Renames combine both: the old entry is deleted and the new path is scanned, and for
 * a directory the same happens for every descendant.
 */
package com.tf.thinkdroid.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.media.MediaScannerConnection;
import android.mtp.MtpConstants;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.util.Log;

import com.tf.base.DebugFlags;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * This class deletes or adds a media database entry in Gallery application.
 * 
 *
 */
public class MediaScanHelper implements MediaScannerConnection.MediaScannerConnectionClient {

	private static final String TAG = MediaScanHelper.class.getSimpleName();

	/**
	 * Files table on the external volume; used for directory lookups and inserts, and as the
	 * fallback table for deletions on API levels above 10.
	 */
	public static final Uri filesUri = MediaStore.Files.getContentUri("external");

	/**
	 * Set by scanFile before connect() and read in the connected callback; each instance serves
	 * exactly one file.
	 */
	private File targetFile;
	private Context context;
	/**
	 * Created in the constructor with this instance as the client, so the scanner callbacks arrive
	 * here.
	 */
	private MediaScannerConnection connection;

	/**
	 * Playlist types that deleteMediaEntry looks up in the audio table, compared ignoring case.
	 */
	private static final String[] PLAYLIST_MIME_TYPES = new String[] { "application/ogg", "application/vnd.ms-wpl" };

	/** MediaScannerConnectionClient */
	public void onMediaScannerConnected() {
		File targetFile = this.targetFile;
		// Without a live connection there is nothing to scan through, so the callback returns
		// without doing any work.
		if (connection == null || !connection.isConnected())
			return;
		if (targetFile.isDirectory()) {
			// A directory with no files-table row gets one inserted, so it is present in the media
			// database before the scan runs.
			Uri uri = getMediaUriForPath(context, filesUri, targetFile.getPath());
			// Directory do not be scanned in Gallery.
			if (uri == null) {
				// MTP should add MEDIA_FORMAT_ASSOCIATION or MEDIA_FORMAT_UNDEFINED.
				ContentValues values = new ContentValues();
				values.put(MediaStore.Files.FileColumns.DATA, targetFile.getPath());
				// Marks the row as a folder (association format) rather than a regular file.
				values.put("format", MtpConstants.FORMAT_ASSOCIATION);
				// Insert failures are ignored; the scan below runs either way.
				try {
					context.getContentResolver().insert(filesUri, values);
				} catch (Exception e) {
				}
			}
		}
		// A null MIME type lets the scanner work out the type itself; completion is reported to
		// onScanCompleted.
		connection.scanFile(targetFile.getPath(), null);
		if (DebugFlags.isDebug()) {
			Log.d(TAG, "[scanFile] " + targetFile.getPath());
		}
	}

	public void onScanCompleted(String path, Uri uri) {
		if (DebugFlags.isDebug()) {
			Log.d(TAG, "[onScanCompleted] " + path + ", " + uri);
		}
		// Each instance scans one file, so the first completion ends its connection.
		if (connection != null && connection.isConnected()) {
			connection.disconnect();
		}
	}

	////
	// INTERNAL
	////

	private static void deleteMediaEntry(final Context context, final String path, final String mimetype) {
		// Picks the table by extension first, then by MIME prefix. For "clip.mp4" the audio table
		// is tried, then video; image/png goes to the images table. A null or unknown type, such
		// as a directory's, uses the files table on API 11 and above; on older levels nothing is
		// deleted.
		Uri contentUri;
		if (path == null) { // checking path only is enough
			contentUri = null; // so set null.
		} else {
			String extension = FileUtils.getExtension(path);
			// mp4 and 3gpp may be audio or video
			if (extension != null && (extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("3gpp"))) {
				contentUri = getMediaUriForPath(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, path);
				if (contentUri == null) {
					contentUri = getMediaUriForPath(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
				}
			} else if (mimetype != null && !mimetype.equalsIgnoreCase("") && (mimetype.startsWith("image/"))) {
				contentUri = getMediaUriForPath(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path);
			} else if (mimetype != null && !mimetype.equalsIgnoreCase("") && (mimetype.startsWith("audio/") || isPlaylistMimeType(mimetype))) {
				contentUri = getMediaUriForPath(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, path);
			} else if (mimetype != null && !mimetype.equalsIgnoreCase("") && (mimetype.startsWith("video/"))) {
				contentUri = getMediaUriForPath(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
			} else {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					contentUri = getMediaUriForPath(context, filesUri, path);
				} else {
					contentUri = null;
				}
			}
		}
		if (contentUri != null) {
			if (DebugFlags.isDebug()) {
				Log.d(TAG, "[delete] " + path + ", contentUri : " + contentUri);
			}
			try {
				// Deletes the single row the resolved URI names, then notifies observers of that
				// URI; errors are printed and swallowed.
				context.getContentResolver().delete(contentUri, null, null);
				context.getContentResolver().notifyChange(contentUri, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The target is set before connect() because onMediaScannerConnected reads it; the scan
	 * finishes later in the callbacks, so this returns at once.
	 */
	private static void scanFile(Context context, File file, final boolean isDirectory) {
		MediaScanHelper client = new MediaScanHelper(context);
		client.targetFile = file;
		client.connection.connect();
	}

	private MediaScanHelper(Context context) {
		this.context = context;
		// The connection is built on the application context.
		connection = new MediaScannerConnection(context.getApplicationContext(), this);
	}

	/**
	 * Finds the row whose _data equals path exactly and returns the table URI with its _ID
	 * appended (id 42 gives .../42). Only the first match is used. Returns null when the query
	 * throws, yields no cursor or finds no row.
	 */
	private static Uri getMediaUriForPath(Context context, Uri uri, String path) {
		Uri mediaUri = null;
		String[] projection = new String[] { BaseColumns._ID, MediaColumns.DATA };
		String selection = MediaColumns.DATA + "=?";
		Cursor cursor;
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, new String[] { path }, null);
			if (cursor == null) {
				return null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}
		try {
			cursor.moveToFirst();
			String id = String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)));
			mediaUri = Uri.withAppendedPath(uri, id);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return mediaUri;
	}

	private static boolean isPlaylistMimeType(String mimeType) {
		for (int i = 0; i < PLAYLIST_MIME_TYPES.length; i++) {
			if (mimeType.equalsIgnoreCase(PLAYLIST_MIME_TYPES[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets the mime type according to the file's extension.
	 * 
	 * @param file
	 *            the file
	 * @return the mime type. Returns null if the given file is a directory.
	 */
	private static String getMimeType(File file) {
		if (file.isDirectory()) {
			return null;
		}
		// Lowercasing with Locale.US keeps extension lookups the same whatever the device locale.
		String mimetype = MimeTypes.getMimeType(FileUtils.getExtension(file.getName()).toLowerCase(Locale.US));
		return mimetype;
	}

	////
	// PUBLIC FUNCTIONS
	////

	public static void deleteMediaByUri(Context context, Uri uri) {
		// Reads the file path from the row's _data column, then deletes by path, which resolves
		// the table again from the file's MIME type.
		String filePath = null;
		Cursor c = context.getContentResolver().query(uri, null, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				filePath = c.getString(c.getColumnIndex(MediaColumns.DATA));
				c.close();
			}
		}

		if (filePath != null) {
			File file = new File(filePath);
			deleteMediaEntry(context, file.getPath(), getMimeType(file));
		}
	}

	public static void deleteMediaFile(Context context, File file) {
		deleteMediaEntry(context, file.getPath(), getMimeType(file));
	}

	/**
	 * Updates media entry by deleting old file and scanning new file.
	 * 
	 * @param oldFile		The existing file or directory.
	 * @param newFile		The renamed file or directory.
	 */
	private static void updateMediaEntry(Context context, File oldFile, File newFile) {
		// The old row is removed synchronously; the new file's scan is only started here and
		// completes asynchronously.
		deleteMediaFile(context, oldFile);
		scanExistingFile(context, newFile);
	}

	public static void scanPath(Context context, String path) {
		File file = new File(path);
		// Nothing is scanned for a path that does not exist.
		if (!file.exists()) {
			return;
		}
		scanFile(context, file, false);
	}

	/**
	 * Deletes old file and scan new file that renamed old file.
	 * 
	 * @param path
	 * @param newPath
	 */
	public static void renameMediaTree(Context context, final String path, final String newPath) {
		File oldFile = new File(path);
		File newFile = new File(newPath);

		updateMediaEntry(context, oldFile, newFile);
		// For a renamed directory, every file and subdirectory below it also gets its own delete
		// and scan, each scan on its own connection.
		if (newFile.isDirectory()) {
			for (File file : (ArrayList<File>) listFilesRecursive(context, newFile)) {
				// Maps each new path back to its old one by swapping the prefix: path /sdcard/A,
				// newPath /sdcard/B and child /sdcard/B/x/y.jpg give /sdcard/A/x/y.jpg.
				String oldPath = path + file.getPath().substring(newPath.length());
				updateMediaEntry(context, new File(oldPath), file);
			}
		}
	}

	public static void scanExistingFile(Context context, File file) {
		if (!file.exists()) {
			return;
		}
		scanFile(context, file, false);
	}

	/**
	 * Returns a flat pre-order list of every file and subdirectory under dir. dir itself is not
	 * included. A dir that cannot be read gives an empty list.
	 */
	private static ArrayList listFilesRecursive(Context context, File dir) {
		ArrayList listFiles = new ArrayList<File>();
		// listFiles returns null for unreadable or non-directory paths, which gives an empty
		// result here.
		File[] children = dir.listFiles();
		if (children == null) {
			return listFiles;
		}
		for (File file : children) {
			listFiles.add(file);
			if (file.isDirectory()) {
				listFiles.addAll(listFilesRecursive(context, file));
			}
		}
		return listFiles;
	}

}
