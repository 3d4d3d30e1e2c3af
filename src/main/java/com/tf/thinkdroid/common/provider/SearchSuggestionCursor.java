package com.tf.thinkdroid.common.provider;

import android.app.SearchManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.io.File;

/**
 * The files found by SearchableFilesProvider as search suggestions: the title over the path, and
 * the file's uri as the data of the intent a chosen suggestion opens.
 */
final class SearchSuggestionCursor extends MatrixCursor {

	private static final String[] COLUMNS = {
		BaseColumns._ID,
		SearchManager.SUGGEST_COLUMN_TEXT_1,
		SearchManager.SUGGEST_COLUMN_TEXT_2,
		SearchManager.SUGGEST_COLUMN_INTENT_DATA,
	};

	/** Reads and closes the provider's result (columns title, _data, _id); a null result gives no rows. */
	SearchSuggestionCursor(SearchableFilesProvider provider, Cursor files) {
		super(COLUMNS);
		if (files == null) {
			return;
		}
		try {
			while (files.moveToNext()) {
				String path = files.getString(1);
				addRow(new Object[] { files.getLong(2), files.getString(0), path, Uri.fromFile(new File(path)).toString() });
			}
		} finally {
			files.close();
		}
	}
}
