/*
 * Opens a file picked from search results. doInBackground looks up the result's row in
 * SearchableFilesProvider by the id at the end of the intent's data URI. It returns the file only
 * when exactly one row names a path that still exists, and otherwise deletes that row from the
 * provider. onPostExecute then shows a dialog for a folder, or offers a chooser to view the file,
 * and finishes the activity.
 */
package com.tf.thinkdroid.common.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tf.base.DebugFlags;
import com.tf.thinkdroid.common.provider.SearchableFilesProvider;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.ProductUtils;

import java.io.File;

final class OpenSearchResultTask extends AsyncTask {
   private Context context;
   final SearchableResultActivity activity;

   @Override
   protected final void onPostExecute(Object result) {
      File file = (File)result;
      if(file != null) {
         // A folder is not opened. The activity stays open until the dialog is cancelled, and the
         // cancel listener then finishes it.
         if(file.isDirectory()) {
            (new AlertDialog.Builder(this.context)).setTitle(this.activity.getString(2131165340)).setMessage("directory").setOnCancelListener(new DialogInterface.OnCancelListener() {
               @Override
               public final void onCancel(DialogInterface dialog) {
                  OpenSearchResultTask.this.activity.finish();
               }
            }).create().show();
            return;
         }

         Intent intent = new Intent("android.intent.action.VIEW");
         intent.setData(Uri.fromFile(file));
         // Supported formats go only to this app's own activities unless debug is on. Other types
         // may go to any viewer.
         if(ProductUtils.isSupportedExtension(FileUtils.getFileExtension(file)) && !DebugFlags.isDebug()) {
            intent.setPackage(this.context.getPackageName());
         }

         IntentUtils.startActivitySafely(this.activity, Intent.createChooser(intent, this.activity.getString(2131165340)));
      }

      // Also reached for a null result, so a missing or stale result closes the activity without
      // any message.
      this.activity.finish();
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      File result = null;
      Intent intent = ((Intent[])params)[0];
      // The id is the last path segment, so data ending in /files/42 gives "42".
      String id = intent.getData().getLastPathSegment();
      Uri contentUri = SearchableFilesProvider.CONTENT_URI;
      // double quotes in the id are doubled so it cannot leave the quoted token
      String quotedId = id == null ? null : id.replace("\"", "\"\"");
      // For the id a"b the selection becomes _id="a""b".
      String selection = "_id=\"" + quotedId + "\"";
      Cursor cursor = this.activity.getContentResolver().query(contentUri, (String[])null, selection, (String[])null, (String)null);
      String path;
      if(cursor != null) {
         // Zero matches and several matches both count as not found.
         if(cursor.getCount() == 1) {
            cursor.moveToFirst();
            path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
         } else {
            path = null;
         }

         cursor.close();
      } else {
         path = null;
      }

      // A stale entry, with no path or with a path whose file is gone, is removed from the
      // provider so it no longer matches. The task then returns null.
      if(TextUtils.isEmpty(path)) {
         this.activity.getContentResolver().delete(contentUri, selection, (String[])null);
      } else {
         File file = new File(path);
         if(!file.exists()) {
            this.activity.getContentResolver().delete(contentUri, selection, (String[])null);
         } else {
            result = file;
         }
      }

      return result;
   }

   public OpenSearchResultTask(SearchableResultActivity activity, Context context) {
      this.activity = activity;
      this.context = context;
   }
}
