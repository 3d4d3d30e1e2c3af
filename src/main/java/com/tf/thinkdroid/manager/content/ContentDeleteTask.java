/*
 * Deletes rows from a content provider URI on a background thread, and reports each deletion and
 * the final outcome to a task listener and the user. It can remove every row in one call, or one
 * row per item using a selection that a subclass builds. AsyncTask's untyped doInBackground,
 * onProgressUpdate and onPostExecute forward to the typed runTask, handleProgress and
 * dismissDialog. The index published for each deleted item comes back through handleProgress and
 * is looked up in files for the listener.
 */
package com.tf.thinkdroid.manager.content;

import android.app.Fragment;
import android.net.Uri;
import android.widget.Toast;

import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.local.task.ProgressTask;

abstract public class ContentDeleteTask extends ProgressTask {

    protected Uri uri;

    private boolean deleteAll = false;

    public ContentDeleteTask(Fragment fragment, Uri uri, boolean deleteAll) {
        setFragment(fragment);

        this.uri = uri;
        this.deleteAll = deleteAll;
    }

    /**
     * Returns the where clause that picks out the row for item; called only when deleteAll is
     * false.
     */
    abstract protected String buildSelection(FileItem item);

    @Override
    public final Integer runTask(FileItem... items) {
        super.runTask(items);

        // With deleteAll the items are ignored: one delete with a null selection removes every row
        // under uri, and no progress is published.
        if (deleteAll) {
            context.getContentResolver().delete(uri, null, null);
            context.getContentResolver().notifyChange(uri, null);
        } else {
            int index = 0;
            for (FileItem item : items) {
                // Each item gets its own delete and change notification before its position is
                // published, so three items publish 0, 1 and 2 in that order.
                String selection = buildSelection(item);
                context.getContentResolver().delete(uri, selection, null);
                context.getContentResolver().notifyChange(uri, null);
                publishProgress(index++);
            }
        }
        // The result is 0 whatever the delete calls return, and dismissDialog receives it
        // unchanged.
        return 0;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        showProgressDialog(2131165371, 2131165274);
    }

    @Override
    public final void dismissDialog(Integer result) {
        super.dismissDialog(result);

        if (listener != null) {
            listener.onTaskFinished();
        }

        // The toast is skipped once the fragment is detached, since it needs the fragment's
        // activity; the listener is still told first.
        if (fragment.isAdded()) {
            if (deleteAll) {
                Toast.makeText(fragment.getActivity(), 2131166540, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(fragment.getActivity(), 2131166539, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void handleProgress(Integer... result) {
        super.handleProgress(result);

        if (listener != null) {
            // result[0] is the position published by runTask, so it must be a valid index into
            // files.
            int index = result[0];
            FileItem processed = files[index];
            listener.onItemProcessed(processed);
        }
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        if (listener != null) {
            listener.onTaskCancelled();
        }
        if (fragment.isAdded()) {
            Toast.makeText(fragment.getActivity(), 2131166510, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public Object doInBackground(Object[] obj) {
        return runTask((FileItem[])obj);
    }

    @Override
    public void onPostExecute(Object obj) {
        dismissDialog((Integer)obj);
    }

    @Override
    public void onProgressUpdate(Object[] obj) {
        handleProgress((Integer[])obj);
    }

}
