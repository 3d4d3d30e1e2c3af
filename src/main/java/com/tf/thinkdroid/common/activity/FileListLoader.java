/*
 * Lists the subfolders of one folder off the UI thread and fills the owning SaveToSdcardActivity's
 * adapter with them. onPreExecute empties the adapter. doInBackground turns the folder passed to
 * execute into FileEntry items for its non-hidden child directories. onPostExecute adds an
 * UpFolderEntry when the activity's current folder is not its root, then the items, sorts when
 * needed and refreshes the list once.
 */
package com.tf.thinkdroid.common.activity;

import android.content.Context;
import android.os.AsyncTask;

import com.tf.thinkdroid.manager.file.DirectoryFile;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.file.ManagedFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

final class FileListLoader extends AsyncTask {
   Context context;
   final SaveToSdcardActivity activity;

   @Override
   protected final void onPostExecute(Object result) {
      ArrayList list = (ArrayList)result;
      // Notification stays off while entries are added, so the list refreshes only once, at the
      // end.
      this.activity.adapter.setNotifyOnChange(false);
      boolean notAtRoot;
      // Uses the activity's current folder at completion time, not the folder passed to execute,
      // and compares the two paths as strings.
      if(!this.activity.currentDir.getPath().equals(this.activity.rootDir.getPath())) {
         notAtRoot = true;
      } else {
         notAtRoot = false;
      }

      if(notAtRoot) {
         ManagedFile parent = this.activity.currentDir.getParentEntry();
         UpFolderEntry upEntry = new UpFolderEntry();
         upEntry.file = parent;
         this.activity.adapter.add(upEntry);
      }

      if(list != null) {
         Iterator iterator = list.iterator();

         while(iterator.hasNext()) {
            FileEntry entry = (FileEntry)iterator.next();
            this.activity.adapter.add(entry);
         }
      }

      // Sorting, which includes the up entry, happens only for folders that are not DirectoryFile.
      // DirectoryFile listings keep the order listFiles gave.
      if(!(this.activity.currentDir instanceof DirectoryFile)) {
         this.activity.adapter.sort(SaveToSdcardActivity.FILE_COMPARATOR);
      }

      this.activity.adapter.notifyDataSetChanged();
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      // Only the first element of the array passed to execute is read, and the array must be a
      // ManagedFile array or the cast throws.
      ManagedFile dir = ((ManagedFile[])params)[0];
      ArrayList children = new ArrayList();
      int i;
      // A DirectoryFile yields ManagedFile children directly. A LocalFile is listed as a
      // java.io.File, and each child path is wrapped in a new LocalFile. Any other type, or a null
      // listing, leaves the list empty.
      if(dir instanceof DirectoryFile) {
         File[] files = ((DirectoryFile)dir).listFiles();
         if(files != null) {
            for(i = 0; i < files.length; ++i) {
               children.add((ManagedFile)files[i]);
            }
         }
      } else if(dir instanceof LocalFile) {
         File[] files = ((File)dir).listFiles();
         if(files != null) {
            for(i = 0; i < files.length; ++i) {
               children.add(new LocalFile(files[i].getPath()));
            }
         }
      }

      ArrayList entries = new ArrayList();
      Iterator iterator = children.iterator();

      while(iterator.hasNext()) {
         ManagedFile child = (ManagedFile)iterator.next();
         // Plain files and hidden entries are dropped, so only visible folders become entries.
         if(!child.isHidden() && child.isDirectory()) {
            FileEntry entry = new FileEntry();
            entry.file = child;
            entries.add(entry);
         }
      }

      return entries;
   }

   FileListLoader(SaveToSdcardActivity activity, Context context) {
      this.activity = activity;
      this.context = context;
   }

   @Override
   protected final void onPreExecute() {
      // Runs on the UI thread before the listing starts, so entries of the previous folder
      // disappear at once.
      this.activity.adapter.setNotifyOnChange(false);
      this.activity.adapter.clear();
      this.activity.adapter.notifyDataSetChanged();
   }
}
