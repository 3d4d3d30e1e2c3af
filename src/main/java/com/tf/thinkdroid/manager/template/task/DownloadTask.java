/*
 * Downloads each template's file and large thumbnail in turn on a background thread, behind a
 * progress dialog the user can cancel. Once both files of an item are written, the item is
 * published, so the listener gets onItemDownloaded on the UI thread. onFinished then comes from
 * onPostExecute, or from onCancelled after a cancel. The first failure stops the loop, records an
 * error message id and leaves currentPath set, so onPostExecute deletes the file that was being
 * written.
 */
package com.tf.thinkdroid.manager.template.task;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.dialog.ProgressDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

public final class DownloadTask extends AsyncTask<TemplateItem, TemplateItem, Void> {
    
    public DownloadListener listener;
    private Activity activity;
    
    /**
     * Path being written right now; cleared only after both of an item's files succeed, so a
     * non-null value at the end marks the file a failure interrupted.
     */
    private String currentPath;
    
    /**
     * Becomes non-zero on any failed download and is never reset, so one instance handles at most
     * one failing run.
     */
    private int errorResId;
    
    public DownloadTask(Activity activity) {
        this.activity = activity;
    }
    
    @Override
    protected void onPreExecute() {
        FragmentManager fm = activity.getFragmentManager();
        ProgressDialogFragment.showMessage(fm, new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialog) {
                // Passing true interrupts the worker thread; the item loop and copyStream also
                // check isCancelled between items and between buffers.
                cancel(true);
            }
            
        }, activity.getString(2131166491));
    }
    
    @Override
    protected Void doInBackground(TemplateItem... items) {
        for (TemplateItem item : items) {
            if (isCancelled()) {
                break;
            }
            
            // Both URLs join the item's host to its relative paths; the file is saved to
            // sourcePath and the thumbnail to targetPath.
            String downloadUrl = item.host + item.downloadUrl;
            String thumbnailUrl = item.host + item.thumbnailBig;
            String datasource = item.sourcePath;
            String thumbnail = item.targetPath;
            
            try {
                currentPath = datasource;
                downloadFile(downloadUrl, datasource);
                
                currentPath = thumbnail;
                downloadFile(thumbnailUrl, thumbnail);
                
                currentPath = null;
                this.publishProgress(item);
            } catch (SocketException e) {
                errorResId = 2131166566;
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                errorResId = 2131166566;
                e.printStackTrace();
            } catch (Exception e) {
                errorResId = 2131166566;
                e.printStackTrace();
            }
            
            if (errorResId != 0) {
                break;
            }
        }
        
        return null;
    }

    @Override
    protected void onCancelled() {
        if (listener != null) {
            listener.onFinished();
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        FragmentManager fm = activity.getFragmentManager();
        ProgressDialogFragment.dismissProgress(fm);

        if (errorResId != 0) {
            Toast.makeText(activity, errorResId, Toast.LENGTH_SHORT).show();
        }
        
        if (currentPath != null) {
            File f = new File(currentPath);
            if (f.exists()) {
                f.delete();
            }
        }

        if (listener != null) {
            listener.onFinished();
        }
    }

    @Override
    protected void onProgressUpdate(TemplateItem... args) {
        if (listener != null) {
            TemplateItem item = args[0];
            listener.onItemDownloaded(item);
        }
    }
    
    private void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        int len;

        // The loop ends at end of stream or as soon as the task is cancelled, which leaves a
        // truncated file for downloadFile's finally block to delete.
        while (!isCancelled() && (len = input.read(buffer)) > 0) {
            output.write(buffer, 0, len);
            System.currentTimeMillis();
        }
    }
    
    private void downloadFile(String src, String target) throws IOException {
        try {
            URL url = new URL(src);
            URLConnection connection = url.openConnection();
            // The connect waits up to 15 seconds and each read up to 30 seconds; a timeout ends
            // the item as a failure.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            InputStream input = connection.getInputStream();

            File targetFile = new File(target);
            // skip when file already exists
            if (targetFile.exists()) {
                return;
            }
            
            FileUtils.ensureDirectory(targetFile.getParent());

            targetFile.createNewFile();
            OutputStream output = new FileOutputStream(targetFile);

            try {
                copyStream(input, output);
            } finally {
                output.flush();
                output.close();
                
                if (input != null) {
                    input.close();
                }
                
                // Deleting after a cancel stops a half-written file from passing for a finished
                // download.
                if (isCancelled()) {
                    targetFile.delete();
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }
    
}
