package com.tf.thinkdroid.manager.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.SparseArray;
import android.widget.Toast;

import com.tf.thinkdroid.common.provider.RecentFilesProvider;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.file.ManagedFile;

import java.io.File;
import java.util.ArrayList;

/**
 * This class helps to manage recent files.
 * 
 */
public final class RecentFilesHelper {

    /**
     * Returns the recent files list. Entries whose file no longer exists are
     * removed from the database. Folders are listed first.
     */
    public static ArrayList<FileItem> getRecentFiles(Context context) {

        // The recent list lives in the favorite files table of RecentFilesProvider.
        Uri favoriteFileUri = RecentFilesProvider.getFavoriteFilesUri(context);

        // Run query
        ArrayList<FileItem> recentFiles = new ArrayList<FileItem>();
        try {
            ArrayList<Integer> invalidItems = new ArrayList<Integer>();

            Cursor cursor = context.getContentResolver().query(favoriteFileUri, null, null, null,
                    null);
            if (cursor != null) {
                // Throws when a column is missing. The catch below then returns whatever was
                // collected, which may be nothing.
                int idIndex = cursor.getColumnIndexOrThrow("_id");
                int idName = cursor.getColumnIndexOrThrow("name");
                int idPath = cursor.getColumnIndexOrThrow("file_path");
                int idSize = cursor.getColumnIndexOrThrow("file_size");
                int idModifiedDate = cursor
                        .getColumnIndexOrThrow("modify_date");

                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);

                    String path = cursor.getString(idPath);
                    int id = cursor.getInt(idIndex);

                    LocalFile file = new LocalFile(path);
                    if (!file.exists()) {
                        // Stale ids are collected and deleted only after the cursor has been read,
                        // not while it is being read.
                        invalidItems.add(id);
                        continue;
                    }

                    String name = cursor.getString(idName);
                    long fileSize = cursor.getLong(idSize);
                    long modifiedDate = cursor.getLong(idModifiedDate);

                    FileItem fileItem = new FileItem();

                    fileItem.id = id;
                    fileItem.file = file;
                    fileItem.name = name;
                    fileItem.parentPath = file.getParent();
                    if (fileItem.file.isDirectory()) {
                        fileItem.iconResId = R.drawable.tblet_file_browser_ic_type_folder;
                        fileItem.lastModified = modifiedDate;
                        // Each folder is inserted at index 0, so folders end up in front of files,
                        // in reverse cursor order.
                        recentFiles.add(0, fileItem);
                    } else {
                        fileItem.iconResId = FileIconResolver.getIconResId(name);
                        fileItem.size = fileSize;
                        fileItem.lastModified = modifiedDate;
                        recentFiles.add(fileItem);
                    }
                }

                // The cursor is not closed if an exception is thrown during the loop.
                cursor.close();
            }

            for (Integer itemId : invalidItems) {
                // The id is quoted as text in the where clause, for example _id="42".
                String where = "_id" + "=\"" + itemId + "\"";
                context.getContentResolver().delete(favoriteFileUri, where, null);
            }

        } catch (Exception ex) {
            // Ignore database failures
        }

        return recentFiles;
    }

    // Toast reused for all messages
    private static Toast toast = null;

    /**
     * Adds a file to the recent files database and shows a toast.
     * <p>
     * NOTE: This method does not check duplication. Please call if there is no
     * record.
     */
    public static void addRecentFile(Context context, ManagedFile target) {
        ContentValues values = new ContentValues();

        values.put("name", target.getName());
        values.put("file_path", target.getPath());
        values.put("file_size", target.getSize());
        values.put("modify_date", target.getLastModified());

        try {
            context.getContentResolver()
                    .insert(RecentFilesProvider.getFavoriteFilesUri(context), values);
            context.getContentResolver().notifyChange(RecentFilesProvider.getFavoriteFilesUri(context),
                    null);
        } catch (Exception e) {
            // Ignore insert failures
        }
        showToast(context, context.getString(R.string.mg_msg_addfavorites));
    }

    /**
     * Points the recent file entries of the first file at the second one. For
     * a folder, every entry below it is updated.
     */
    public static void updateRecentFile(Context context, ManagedFile ofoldFile, ManagedFile ofile,
            boolean isFolder) {

        // For a file, does nothing unless the old path has an exact row. A folder is handled even
        // when it is not a recent entry itself, since entries inside it may be.
        if (!isFolder && !isRecentFile(context, ofoldFile)) {
            return;
        }

        // Only local files are updated.
        if (!(ofoldFile instanceof LocalFile)) {
            return;
        }

        if (!isFolder) {
            String oldPath = ofoldFile.getPath();
            String newPath = ofile.getPath();

            // An exact path match. Name, size and date are taken from the new file object.
            String where = "file_path" + "=?";
            ContentValues values = new ContentValues();
            values.put("file_path", newPath);
            values.put("name", ofile.getName());
            values.put("file_size", ofile.getSize());
            values.put("modify_date", ofile.getLastModified());

            int count = context.getContentResolver().update(
                    RecentFilesProvider.getFavoriteFilesUri(context), values, where,
                    new String[] { oldPath });
            // Observers are notified only when a row actually changed.
            if (count > 0) {
                context.getContentResolver().notifyChange(
                        RecentFilesProvider.getFavoriteFilesUri(context), null);
            }
        } else {
            SparseArray<ContentValues> itemsToUpdate = new SparseArray<ContentValues>();

            String oldFolderPath = ofoldFile.getPath();
            String newFolderPath = ofile.getPath();

            // Matches every path that starts with the old folder path, and also sibling paths that
            // share that prefix, for example "/a/doc" matches "/a/docs/x". The characters '%' and
            // '_' in the path act as wildcards. Rows that are neither the folder nor below it are
            // skipped when read.
            String where = "file_path" + " LIKE ?";

            Cursor cursor = context.getContentResolver().query(
                    RecentFilesProvider.getFavoriteFilesUri(context), null, where,
                    new String[] { oldFolderPath + "%" }, null);

            if (cursor != null) {
                // Read DB records
                int idIndex = cursor.getColumnIndex("_id");
                int idFilePath = cursor.getColumnIndex("file_path");

                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    int id = cursor.getInt(idIndex);
                    String filePath = cursor.getString(idFilePath);
                    if (!filePath.equals(oldFolderPath)
                            && !filePath.startsWith(oldFolderPath + File.separator)) {
                        continue;
                    }

                    // Prepare update values
                    String newFilePath = newFolderPath + filePath.substring(oldFolderPath.length());
                    File newFile = new File(newFilePath);

                    ContentValues newValues = new ContentValues();
                    newValues.put("file_path", newFilePath);
                    newValues.put("name", newFile.getName());
                    newValues.put("file_size", newFile.length());
                    newValues.put("modify_date", newFile.lastModified());

                    // Rows are read completely before any update runs, so the cursor is never
                    // iterated while the table is being changed.
                    itemsToUpdate.put(id, newValues);
                }
                cursor.close();
            }

            // Update DB records
            for (int i = 0; i < itemsToUpdate.size(); i++) {
                int id = itemsToUpdate.keyAt(i);
                ContentValues newValues = itemsToUpdate.valueAt(i);

                String itemsWhere = "_id" + "=\"" + id + "\"";

                context.getContentResolver().update(RecentFilesProvider.getFavoriteFilesUri(context),
                        newValues, itemsWhere, null);
            }
            // This branch notifies observers even when no rows matched. It has no try/catch, so
            // provider errors reach the caller.
            context.getContentResolver()
                    .notifyChange(RecentFilesProvider.getFavoriteFilesUri(context), null);
        }
        return;
    }

    /**
     * Removes the file's entry from the recent files database.
     * 
     * @param isShowToast
     *            show toast.
     */
    public static void removeRecentFile(Context context, ManagedFile file, boolean isFolder,
            boolean isShowToast) {
        // Deletes only the exact path, even for a folder; entries below the folder stay. isFolder
        // is not used.
        String path = file.getPath();

        String where = "file_path" + "=?";
        try {
            context.getContentResolver()
                    .delete(RecentFilesProvider.getFavoriteFilesUri(context), where,
                            new String[] { path });
            context.getContentResolver().notifyChange(
                    RecentFilesProvider.getFavoriteFilesUri(context), null);
        } catch (Exception ex) {
            // Ignore delete failures
        }
        if (isShowToast) {
            showToast(context, context.getString(R.string.mg_msg_removefavorites));
        }

    }

    /**
     * A single static Toast is reused so that a new message replaces the shown one instead of
     * queueing behind it. It holds on to the Context of its first call.
     */
    private static void showToast(Context context, String message) {
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }

        toast.show();
    }

    /**
     * Checks if the given file exists in the recent files database.
     * 
     * @return True if the file exists
     */
    public static boolean isRecentFile(Context context, ManagedFile target) {
        String path = target.getPath();
        return isRecentFilePath(context, path);
    }

    /**
     * check if the given path is exist in the recent files database
     * 
     * @return True if the file exists
     */
    private static boolean isRecentFilePath(Context context, String path) {
        boolean ret = false;
        try {
            Uri favoriteFileUri = RecentFilesProvider.getFavoriteFilesUri(context);
            String where = "file_path" + "=?";
            Cursor cursor = context.getContentResolver()
                    .query(favoriteFileUri, null, where, new String[] { path }, null);
            // cnt reaches 2 only when the cursor is non-null and has rows. A null cursor throws on
            // getCount, and the catch returns false without closing anything.
            int cnt = 0;
            if (cursor != null) {
                cnt += 1;
            }
            if (cursor.getCount() != 0) {
                cnt += 1;
            }

            ret = (cnt == 2);
            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception ex) {
            // Ignore query failures
        }
        return ret;
    }
}
