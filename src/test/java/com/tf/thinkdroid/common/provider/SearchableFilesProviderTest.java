package com.tf.thinkdroid.common.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search suggestions: the files the media store finds for a keyword, as suggestion rows. */
@RunWith(RobolectricTestRunner.class)
public class SearchableFilesProviderTest {

    /** The media store's files table, as far as the search reads it. */
    public static class MediaFiles extends ContentProvider {
        /**
         * Static so the test can read what the last query passed; each query overwrites both
         * fields.
         */
        static String selection;
        static String[] args;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MediaFiles.selection = selection;
            MediaFiles.args = args;
            // The row has three values, so the provider's projection must have exactly three
            // columns in the order title, path and id, or MatrixCursor refuses the row.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] {"Plan 2026", "/sdcard/Documents/Plan 2026.xlsx", 7L});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private SearchableFilesProvider provider;
    private String authority;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaFiles.class, "media");
        authority = RuntimeEnvironment.getApplication().getPackageName() + ".searchable";
        provider = Robolectric.buildContentProvider(SearchableFilesProvider.class).create(authority).get();
    }

    @Test
    public void keywordFindsFilesAsSuggestions() {
        // The keyword travels as the last segment of the suggestion query path, here plan.
        Uri uri = Uri.parse("content://" + authority + "/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/plan");
        Cursor c = provider.query(uri, null, null, new String[] {"Plan"}, null);

        // one bound "%plan%" for every placeholder, hidden folders left out
        int placeholders = MediaFiles.selection.split("\\?", -1).length - 1;
        assertEquals(placeholders, MediaFiles.args.length);
        assertEquals("%plan%", MediaFiles.args[0]);
        assertTrue(MediaFiles.selection.contains("_data NOT LIKE '%/.%'"));

        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Plan 2026", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        assertEquals("/sdcard/Documents/Plan 2026.xlsx", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2)));
        assertEquals(Uri.fromFile(new java.io.File("/sdcard/Documents/Plan 2026.xlsx")).toString(),
                c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
        assertEquals(7L, c.getLong(c.getColumnIndex("_id")));
    }

    @Test
    public void otherUrisAndMissingKeywordAreRefused() {
        try {
            // A path other than the suggestion query path is refused with
            // IllegalArgumentException.
            provider.query(Uri.parse("content://" + authority + "/files"), null, null, new String[] {"x"}, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // The suggestion query path with no keyword and no arguments is refused the same way.
            provider.query(Uri.parse("content://" + authority + "/" + SearchManager.SUGGEST_URI_PATH_QUERY), null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
