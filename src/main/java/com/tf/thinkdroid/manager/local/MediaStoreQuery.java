/*
 * Builds and runs MediaStore queries for document files on external storage. getTypeLabel maps a
 * type mode from 0 to 5 to an SQL selection made by buildSelection and caches it in a static field
 * until clearCache. queryFiles runs a selection against the external files table, returns existing
 * non-directory files and deletes rows whose files are gone. countFiles is queryFiles without
 * cancellation. The cached strings embed the root's folder list as it was when they were built, so
 * clearCache must run before changes to that list can reach later selections.
 */
package com.tf.thinkdroid.manager.local;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.manager.ManagerPrefs;
import com.tf.thinkdroid.manager.RootProvider;
import com.tf.thinkdroid.manager.file.DirectoryFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class MediaStoreQuery {
    
    public static final Uri filesUri = MediaStore.Files.getContentUri("external");
    
    /**
     * Modes map to extension groups: 0 uses getExtensions(31), 1 and 2 use the same number, 3 uses
     * 4, 4 uses 8 and 5 uses 16. Any other mode returns null. Each string is built on first use
     * and reused afterwards.
     */
    public static final String getTypeLabel(Context context, int fileType) {
        String typeLabel = null;
        switch (fileType) {
            case 0:
                if (allTypesLabel == null) {
                    allTypesLabel = buildSelection(context, ProductUtils.getExtensions(31));
                }
                
                typeLabel = allTypesLabel;
                break;
                
            case 1:
                if (typeLabel1 == null) {
                    typeLabel1 = buildSelection(context, ProductUtils.getExtensions(1));
                }
                
                typeLabel = typeLabel1;
                break;
                
            case 2:
                if (typeLabel2 == null) {
                    typeLabel2 = buildSelection(context, ProductUtils.getExtensions(2));
                }
                
                typeLabel = typeLabel2;
                break;
                
            case 3:
                if (typeLabel4 == null) {
                    typeLabel4 = buildSelection(context, ProductUtils.getExtensions(4));
                }
                
                typeLabel = typeLabel4;
                break;
                
            case 4:
                if (typeLabel8 == null) {
                    typeLabel8 = buildSelection(context, ProductUtils.getExtensions(8));
                }
                
                typeLabel = typeLabel8;
                break;
                
            case 5:
                if (typeLabel16 == null) {
                    typeLabel16 = buildSelection(context, ProductUtils.getExtensions(16));
                }
                
                typeLabel = typeLabel16;
                break;
                
            default:
                break;
        }
    
        return typeLabel;
    }

    public static final ArrayList<File> queryFiles(Context context, String selection, CancelCheck cancelCheck) {
        
        ArrayList<File> fileList = new ArrayList<File>();
        ArrayList<Integer> deleteList = new ArrayList<Integer>();
        
        ContentResolver contentResolver = context.getContentResolver();

        // The selection is passed directly as SQL with no arguments and a null projection, so
        // every column comes back.
        Cursor mCursor = contentResolver.query(filesUri, null, selection, null, null);

        int idColumn = mCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
        int dataColumn = mCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
        
        for (int cursorPosition = 0; cursorPosition < mCursor.getCount(); cursorPosition++) {
            mCursor.moveToPosition(cursorPosition);
            
            int id = mCursor.getInt(idColumn);
            String title = mCursor.getString(dataColumn);
            
            File file = new File(title);
            
            // Rows whose file is missing on disk are only recorded here, and their deletion waits
            // until the cursor is closed. Example: rows for /a.doc (exists), /b.doc (missing) and
            // a folder return [/a.doc] and lead to one delete, for the id of /b.doc.
            if (! file.exists()) {
                deleteList.add(id);
            } else {
                // 숨김 파일 표시 설정에 따라 결과에 포함할지 결정한다.
                boolean showHiddenFiles = ManagerPrefs.getInstance(context).isShowHiddenFiles();
                boolean isVisible = true;
                if(showHiddenFiles == false){
                    isVisible = !FileUtils.isHiddenFile(file);
                }
                
                if(!file.isDirectory() && isVisible){
                    fileList.add(file);
                    
                    if (cancelCheck != null) {
                        cancelCheck.isCancelled();
                    }
                }
            }
            
            // Cancellation is checked after every row, so a cancelled task stops early but still
            // closes the cursor and deletes the stale rows it has seen so far.
            if (cancelCheck != null && cancelCheck.isCancelled()) {
                break;
            }
        }
        
        mCursor.close();
        
        Iterator<Integer> iterator = deleteList.iterator();
        
        // 존재하지 않는 파일의 항목을 MediaStore에서 삭제한다.
        while (iterator.hasNext()) {
            // Each stale row is deleted by its _ID, with one delete call per row.
            String condition = MediaStore.Files.FileColumns._ID + "=" + "\"" + iterator.next() + "\"";
            contentResolver.delete(filesUri, condition, null);
        }

        return fileList;
    }

    /**
     * Runs a full query only to count the result, so it also removes stale MediaStore rows.
     */
    public static final int countFiles(Context context, String selection) {
        ArrayList<File> result = queryFiles(context, selection, null);
        return result.size();
    }
    
    public static String allTypesLabel;
    public static String typeLabel1;
    public static String typeLabel2;
    public static String typeLabel4;
    public static String typeLabel8;
    public static String typeLabel16;
    
    private static String buildSelection(Context context, String extensions[]) {
        DirectoryFile root = (DirectoryFile) RootProvider.getRoot(context);
        File folderList[] = root.listFiles();
        
        StringBuffer extensionSb = new StringBuffer();
        
        for (String extension : extensions) {
            if (extensionSb.length() > 0) {
                extensionSb.append(" OR ");
            }
            
            // Each extension becomes a suffix match on the file path, and the matches are joined
            // with OR.
            extensionSb.append("_data LIKE '%." + extension + "'");
        }

        StringBuffer foldersSb = new StringBuffer();        
        
        for (File folder : folderList) {
            if (foldersSb.length() > 0) {
                foldersSb.append(" OR ");
            }
            
            // Each top-level folder under the root becomes a prefix match. Single quotes in the
            // path are doubled to keep the SQL literal intact, e.g. /x/it's becomes '/x/it''s%'.
            foldersSb.append("_data LIKE '" + folder.getPath().replace("'", "''") + "%'");
        }

        StringBuffer totalSb = new StringBuffer();
        
        // Example: extensions doc and txt with folders /a and /b give (_data LIKE '%.doc' OR _data
        // LIKE '%.txt') AND (_data LIKE '/a%' OR _data LIKE '/b%').
        totalSb.append("(");
        totalSb.append(extensionSb);
        totalSb.append(") AND (");
        totalSb.append(foldersSb);
        totalSb.append(")");
        
        return totalSb.toString();
    }

    public static void clearCache() {
        allTypesLabel = null;
        typeLabel1 = null;
        typeLabel2 = null;
        typeLabel4 = null;
        typeLabel8 = null;
        typeLabel16 = null;
    }
}
