/*
 * Reads the rows with state 1 from the recent-files provider and turns each row whose path still
 * names an existing non-directory file into a FileItem. Rows whose path is a directory or is
 * missing are collected, then deleted by id after the cursor is closed. setSortOrder installs a
 * FileTypeFilter for a file type that also honours the hidden-files preference; without it, every
 * surviving file is kept.
 */
package com.tf.thinkdroid.manager.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.Formatter;

import com.tf.thinkdroid.common.provider.RecentFilesProvider;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.manager.ManagerPrefs;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.util.FileIconResolver;
import com.tf.thinkdroid.manager.util.FileTypeFilter;

import java.util.ArrayList;
import java.util.Date;

public final class RecentFilesLoadTask extends ContentLoadTask {

	private FileTypeFilter filter;

	private Uri uri;

	/**
	 * Must run before the task executes, because loadItems reads filter on the background thread;
	 * the hidden-files preference is read at this call, not at load time.
	 */
	public final void setSortOrder(int type) {
		boolean showHiddenFiles = ManagerPrefs.getInstance(context).isShowHiddenFiles();
		filter = new FileTypeFilter(showHiddenFiles);
		filter.fileType = type;
	}

	@Override
	protected final ArrayList loadItems() {
		ArrayList<Integer> toDeleteIds = new ArrayList<Integer>();
		// A null cursor leaves result null, which reaches the listener as is, and the cleanup loop
		// then has nothing to delete.
		Cursor cursor = context.getContentResolver().query(uri, null, "state=1",
		        null, null);
		ArrayList<FileItem> result = null;
		if (cursor != null) {

			// getColumnIndexOrThrow throws IllegalArgumentException if the provider lacks any of
			// these columns.
			final int idIndex = cursor.getColumnIndexOrThrow("_id");
			final int nameIndex = cursor.getColumnIndexOrThrow("name");
			final int pathIndex = cursor.getColumnIndexOrThrow("file_path");
			final int sizeIndex = cursor.getColumnIndexOrThrow("file_size");
			final int dateIndex = cursor.getColumnIndexOrThrow("modify_date");

			result = new ArrayList<FileItem>();

			for (int i = 0; i < cursor.getCount(); i++) {
				// Cancelling stops the scan early; rows already queued as stale are still deleted.
				if (isCancelled()) {
					break;
				}

				cursor.moveToPosition(i);

				String path = cursor.getString(pathIndex);
				int id = cursor.getInt(idIndex);

				LocalFile file = new LocalFile(path);
				// Directories and missing paths are queued for deletion instead of being listed.
				if (file.isDirectory()) {
					toDeleteIds.add(id);
					continue;
				} else if (!file.exists()) {
					toDeleteIds.add(id);
					continue;
				}

				String name = cursor.getString(nameIndex);
				long size = cursor.getLong(sizeIndex);
				long date = cursor.getLong(dateIndex);

				FileItem item = new FileItem();
				item.id = id;
				item.file = file;
				item.name = name;
				item.iconResId = FileIconResolver.getIconResId(name);

				StringBuilder summary = new StringBuilder();
				summary.append(Formatter.formatFileSize(context, size)).append(", ")
				        .append(DeviceUtils.formatDateTime(context, new Date(date)));
				// Size and modification time come from the file on disk, not from the row's
				// file_size and modify_date columns.
				item.size = file.getSize();
				item.lastModified = file.lastModified();
				item.parentPath = file.getParent();

				// With no filter every existing file is accepted; a file the filter rejects is
				// left out, but its row is kept.
				if (filter != null ? filter.accept(file) : true) {
					result.add(item);
				}
			}

			cursor.close();
		}

		for (int id : toDeleteIds) {
			// Each stale row is deleted by its id; for example, id 7 gives the selection _id="7".
			String selection = "_id=\"" + String.valueOf(id) + "\"";
			context.getContentResolver().delete(uri, selection, null);
		}

		return result;
	}

	public RecentFilesLoadTask(Context context) {
		super(context);
		this.uri = RecentFilesProvider.getRecentFilesUri(context);
	}

}
