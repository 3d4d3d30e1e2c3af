/*
 * Answers search-suggestion queries by asking the MediaStore external files table for documents
 * whose title contains the keyword and whose path ends in one of the ProductUtils extensions.
 * query builds one OR'ed clause per extension, binds the keyword into every placeholder, excludes
 * hidden folders and wraps the result in a SearchSuggestionCursor. The provider is read-only:
 * insert, delete and update throw UnsupportedOperationException.
 */
package com.tf.thinkdroid.common.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.tf.thinkdroid.common.util.ProductUtils;

import java.util.Arrays;

/**
 * 검색을 위한 Provider.
 */
public class SearchableFilesProvider extends ContentProvider {

	/** Uri */
	public static final Uri CONTENT_URI = MediaStore.Files.getContentUri("external");
	
	/** UriMatcher */
	private UriMatcher uriMatcher;

	/** 검색 결과 Columns */
	private static final String[] SEARCH_COLUMNS = {
        "title",
        "_data",
        "_id",
	};
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onCreate() {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		String authority = getContext().getApplicationContext().getPackageName() + ".searchable";
		// Both the bare suggestion path and the path with a trailing segment map to code 0, the
		// only case query accepts.
		uriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY, 0);	
		uriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", 0);
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (uriMatcher.match(uri)) {
            case 0:
            	// The keyword comes only from selectionArgs[0], lowercased. A null array throws
            	// here, and an empty array fails on index 0.
            	if (selectionArgs == null) {
            	    throw new IllegalArgumentException("selectionArgs must be provided for the Uri: " + uri);
            	}
            	// the keyword is passed as a bound argument for each LIKE clause
            	String keyword = selectionArgs[0].toLowerCase();
            	
            	// Each extension contributes "(title LIKE ? AND _data LIKE '%.ext')" followed by
            	// OR. Only the last wordExtensions entry omits the OR, so that array has to stay
            	// last and non-empty for the parenthesis to close on a complete expression.
            	String selc = "(";
            	selc += buildLikeClause(ProductUtils.cellBackupExtension, keyword, false);
            	selc += buildLikeClause(ProductUtils.sheetExtensions, keyword, false);
            	selc += buildLikeClause(ProductUtils.lordedorExtensions, keyword, false);
            	selc += buildLikeClause(ProductUtils.pdfExtension, keyword, false);
            	selc += buildLikeClause(ProductUtils.showBackupExtension, keyword, false);
            	selc += buildLikeClause(ProductUtils.slideExtensions, keyword, false);
            	selc += buildLikeClause(ProductUtils.writeBackupExtension, keyword, false);
            	selc +=	buildLikeClause(ProductUtils.wordExtensions, keyword, true);
            	selc +=	")";
            	
            	// 숨김 폴더 제외.
            	selc += " AND (_data NOT LIKE '%/.%')";            	
    			
            	// There is one bound argument per extension, since every clause has exactly one
            	// placeholder, and the sum must match the clause count. E.g. the keyword "Plan"
            	// binds "%plan%" to each title LIKE.
            	int argCount = ProductUtils.cellBackupExtension.length
            			+ ProductUtils.sheetExtensions.length
            			+ ProductUtils.lordedorExtensions.length
            			+ ProductUtils.pdfExtension.length
            			+ ProductUtils.showBackupExtension.length
            			+ ProductUtils.slideExtensions.length
            			+ ProductUtils.writeBackupExtension.length
            			+ ProductUtils.wordExtensions.length;
            	String[] likeArgs = new String[argCount];
            	Arrays.fill(likeArgs, "%" + keyword + "%");
    			
    			// Extensions are spliced into the SQL as literals, while the keyword is bound, so
    			// only the keyword comes from the caller.
    			Cursor c = getContext().getContentResolver().query(
    				CONTENT_URI,
    				SEARCH_COLUMNS,
    				selc,
    				likeArgs,
    				null
    			);
    			
            	// The MediaStore cursor is not returned directly but wrapped together with this
            	// provider.
            	return new SearchSuggestionCursor(this, c);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Concatenates one clause per element of arr. With isLast false, every clause ends in " OR ";
     * with isLast true, the final one does not. An empty arr yields an empty string.
     */
    private static String buildLikeClause(String[] arr, String keyword, boolean isLast) {
	    String temp = "";
	    for (int i = 0 ; i < arr.length ; i++) {
	        String ext = arr[i];
	        if (isLast && i == arr.length - 1) {
	            // last clause: no trailing OR
            	temp += "(title LIKE ? AND _data LIKE '%." +
                        ext + "')";
	        	
	        } else {
            	temp += "(title LIKE ? AND _data LIKE '%." +
            			    ext + "') OR ";
	        }
	    }
	    return temp;
    }
	
	/**
     * @return {@code null}
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Not supported.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

}
