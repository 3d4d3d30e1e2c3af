/*
 * Loads every MediaStore file matching a selection string off the UI thread and fills the owning
 * AllFilesFragment's list with it. onPreExecute empties the adapter and the results first.
 * doInBackground runs MediaStoreQuery.queryFiles with this task as the cancel check. onPostExecute
 * turns each File into a FileItem, sorts and redraws the list, then sets the select button by
 * whether anything was found.
 */
package com.tf.thinkdroid.manager.local;

import android.content.Context;
import android.os.AsyncTask;

import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.util.FileIconResolver;
import com.tf.thinkdroid.manager.util.FileSortHelper;

import java.io.File;
import java.util.ArrayList;

final class AllFilesLoadTask extends AsyncTask<String, File, ArrayList<File>> implements CancelCheck {
    final AllFilesFragment fragment;
    Context context;
    
    AllFilesLoadTask(AllFilesFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }
    
    @Override
    protected final ArrayList<File> doInBackground(String... parameters) {
        // Only the first parameter is read, so execute needs at least one string or this throws.
        String selection = parameters[0];
        return MediaStoreQuery.queryFiles(this.context, selection, this);
    }
    
    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }
    
    @Override
    protected final void onPreExecute() {
        // Runs on the UI thread before the background query starts, so old rows are gone while
        // loading.
        this.fragment.listAdapter.clear();
        this.fragment.clearResults();
    }
    
    @Override
    protected final void onPostExecute(ArrayList<File> fileList) {
        for (File file : fileList) {
            FileItem fileItem = new FileItem();
            // Every field is read from the File on the UI thread, so sizes and dates are taken at
            // the moment results arrive.
            fileItem.file = new LocalFile(file.getPath());
            fileItem.name = file.getName();
            fileItem.size = file.length();
            fileItem.lastModified = file.lastModified();
            fileItem.parentPath = file.getParent();
            fileItem.iconResId = FileIconResolver.getIconResId(file.getName());
            fragment.listAdapter.add(fileItem);
        }
        
        // Items are added unsorted and ordered once here with comparator 0, then one
        // notifyDataSetChanged redraws the list.
        fragment.listAdapter.sort(FileSortHelper.getComparator(0));
        fragment.listAdapter.notifyDataSetChanged();
        
        fragment.refreshEmptyState();
        fragment.refreshView();
        
        // 검색된 파일의 개수가 0 이면, selectButton 비활성화 시킨다.
        if (fileList.size() == 0) {
            fragment.selectButton.setEnabled(false);
        } else {
            fragment.selectButton.setEnabled(true);
        }
    }
}
