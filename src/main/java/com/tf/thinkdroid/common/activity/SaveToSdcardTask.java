/*
 * Copies the files behind a set of URIs into one destination folder off the UI thread, then
 * reports the outcome with a toast. onPreExecute and onPostExecute notify an optional
 * SaveToSdcardListener when the copy starts and when it finishes. copyFiles returns true only when
 * every URI is copied.
 */
package com.tf.thinkdroid.common.activity;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.tf.base.DebugFlags;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.MediaScanHelper;
import com.seltatec.io.IoUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SaveToSdcardTask extends AsyncTask {
   private Context context;
   private File destination;
   /**
    * Set by code in this package and may stay null, in which case no callbacks are made.
    */
   SaveToSdcardListener listener;

   /**
    * Copies in array order and stops at the first exception, returning false. Files copied before
    * the failure stay on disk. An empty array returns true.
    */
   private Boolean copyFiles(Uri... uris) {
      String destPath = this.destination.getAbsolutePath();
      int count = uris.length;

      boolean success;
      for(int i = 0; i < count; ++i) {
         Uri uri = uris[i];
         if(DebugFlags.isDebug()) {
            Log.d("SaveToSdcardTask", "uri = " + uri);
         }

         try {
            // A null scheme throws here, and the exception is caught, so it counts as a failure.
            if(uri.getScheme().contentEquals("content")) {
               // For content URIs the name comes from the content resolver, and resolveTarget
               // keeps the copy inside the destination folder.
               File target = resolveTarget(destPath, IntentUtils.getFileNameFromUri(this.context.getContentResolver(), uri));
               InputStream source = this.context.getContentResolver().openInputStream(uri);
               BufferedInputStream in = new BufferedInputStream(source);
               FileOutputStream fileOut = new FileOutputStream(target);
               BufferedOutputStream out = new BufferedOutputStream(fileOut);
               IoUtil.copy(in, out);
               out.close();
               fileOut.close();
               in.close();
            } else {
               // Any other scheme is read as a local path. The copy keeps the source file's name
               // and is then passed to the media scanner.
               File sourceFile = new File(uri.getPath());
               File target = new File(destPath, sourceFile.getName());
               FileInputStream source = new FileInputStream(sourceFile);
               BufferedInputStream in = new BufferedInputStream(source);
               FileOutputStream fileOut = new FileOutputStream(target);
               BufferedOutputStream out = new BufferedOutputStream(fileOut);
               IoUtil.copy(in, out);
               out.close();
               fileOut.close();
               in.close();
               source.close();
               MediaScanHelper.scanExistingFile(this.context, target);
            }
         } catch (Exception e) {
            e.printStackTrace();
            success = false;
            return Boolean.valueOf(success);
         }
      }

      success = true;
      return Boolean.valueOf(success);
   }

   /**
    * Keeps only the last name element of name, then checks that the canonical parent of the result
    * is the canonical destination folder. For example, "sub/../a.doc" becomes "a.doc" and passes.
    * The name ".." gives destPath/.., whose canonical parent lies above destPath, so IOException
    * is thrown.
    */
   private static File resolveTarget(String destPath, String name) throws IOException {
      File dir = new File(destPath);
      File target = new File(dir, new File(name).getName());
      File parent = target.getCanonicalFile().getParentFile();
      if(parent == null || !parent.equals(dir.getCanonicalFile())) {
         throw new IOException("Invalid file name: " + name);
      }

      return target;
   }

   public SaveToSdcardTask(Context context, File destination) {
      this.context = context;
      this.destination = destination;
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      return this.copyFiles((Uri[])params);
   }

   @Override
   protected final void onPostExecute(Object result) {
      // Shows one of two string resources depending on whether every copy succeeded, then calls
      // onFinish.
      if(((Boolean)result).booleanValue()) {
         Toast.makeText(this.context, 2131165508, Toast.LENGTH_SHORT).show();
      } else {
         Toast.makeText(this.context, 2131165514, Toast.LENGTH_SHORT).show();
      }

      if(this.listener != null) {
         this.listener.onFinish();
      }
   }

   @Override
   protected final void onPreExecute() {
      // Runs on the UI thread before any copying starts.
      if(this.listener != null) {
         this.listener.onStart2();
      }
   }
}
