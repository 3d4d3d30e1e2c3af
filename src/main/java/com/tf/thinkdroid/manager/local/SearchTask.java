/*
 * Searches the media-store file index for non-directory files whose names contain a keyword, and
 * fills the search fragment's adapter with them. onPreExecute shows a cancelable progress dialog
 * and clears old results on the UI thread. doInBackground runs the query and adds matches with
 * notifications off. onPostExecute or onCancelled then dismisses the dialog, shows the count and
 * notifies the adapter once. Cancelling the dialog cancels the task, and the rows found so far are
 * kept.
 */
package com.tf.thinkdroid.manager.local;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.FileListAdapter;
import com.tf.thinkdroid.manager.ManagerPrefs;
import com.tf.thinkdroid.manager.dialog.ProgressDialogFragment;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.util.FileIconResolver;

final class SearchTask extends AsyncTask implements DialogInterface.OnCancelListener {

    Context context;
    FileListAdapter adapter;
    final SearchFragment fragment;

    public SearchTask(SearchFragment fragment, Context context, FileListAdapter adapter) {
        this.fragment = fragment;
        this.context = context;
        this.adapter = adapter;
    }

    @Override
    protected final void onPreExecute() {
        if (this.fragment.isAdded()) {
            // The task itself is the dialog's cancel listener, which ties a dialog cancel to
            // onCancel.
            ProgressDialogFragment.showMessage(this.fragment.getFragmentManager(), this, fragment.getString(2131166549));
        }
        fragment.clearResults();
        adapter.clear();
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        // Expects the keyword as the first String argument.
        String[] params = (String[]) args;
        adapter.setNotifyOnChange(false);
        int mode = 0;
        // Mode 0 picks the type filter used as the query's selection.
        String selection = MediaStoreQuery.getTypeLabel(fragment.getActivity(), mode);
        String key = params[0].toLowerCase();
        Cursor cursor = context.getContentResolver().query(SearchFragment.filesUri, SearchFragment.projection,
                selection, null, "title ASC");
        if (cursor != null) {
            int idx = cursor.getColumnIndexOrThrow("_data");
            // isCancelled is checked per row, so a cancel stops the scan at the next row.
            while (cursor.moveToNext() && !isCancelled()) {
                String path = cursor.getString(idx);
                // Matching is case-insensitive and looks only at the last path segment: key "rep"
                // matches "/sdcard/Q1_Report.docx" through "q1_report.docx", but not a file that
                // only has rep in a folder name. An empty key matches every name.
                String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
                boolean ok = name.contains(key);
                if (ok) {
                    LocalFile file = new LocalFile(path);
                    // Hidden files pass only when the preference allows them, and directories are
                    // never added.
                    boolean hiddenOK = ManagerPrefs.getInstance(this.context).isShowHiddenFiles() || !FileUtils.isHiddenFile(file);
                    if (!file.isDirectory() && hiddenOK) {
                        FileItem item = new FileItem();
                        item.file = file;
                        item.size = file.getSize();
                        item.lastModified = file.lastModified();
                        item.name = file.getName();
                        item.iconResId = FileIconResolver.getIconResId(item.name);
                        item.path = file.getPath();
                        adapter.add(item);
                    }
                }
            }
            cursor.close();
        }
        return null;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // cancel(true) also interrupts the worker; the row loop ends at its next isCancelled
        // check, and onCancelled runs instead of onPostExecute.
        cancel(true);
    }

    @Override
    protected final void onCancelled() {
        if (fragment.isAdded()) {
            ProgressDialogFragment.dismissProgress(fragment.getFragmentManager());
        }
        // Shows the count of rows found before the cancel.
        int count = adapter.getCount();
        if (fragment.resultCountView != null) {
            fragment.resultCountView.setText(String.format(context.getString(2131166550), count));
        }
        fragment.refreshEmptyState();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (fragment.isAdded()) {
            ProgressDialogFragment.dismissProgress(fragment.getFragmentManager());
        }
        int count = adapter.getCount();

        if (fragment.resultCountView != null) {
            fragment.resultCountView.setText(String.format(context.getString(2131166550), count));
        }
        // The results container is hidden when nothing matched.
        if (count > 0) {
            fragment.resultsContainer.setVisibility(View.VISIBLE);
        } else {
            fragment.resultsContainer.setVisibility(View.GONE);
        }
        fragment.refreshEmptyState();
        adapter.notifyDataSetChanged();
    }
}
