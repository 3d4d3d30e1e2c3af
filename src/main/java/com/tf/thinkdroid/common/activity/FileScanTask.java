package com.tf.thinkdroid.common.activity;

import android.text.format.Formatter;

import java.io.File;

/**
 * Sums a folder's size off the UI thread, then posts a list refresh.
 */
final class FileScanTask extends Thread {

    public FileScanTask(FilePropertiesActivity activity, File folder, PropertyItem property) {
        this.activity = activity;
        this.folder = folder;
        this.property = property;
    }

    public final void run() {
        // For a non-directory the property value is left unchanged.
        if (folder.isDirectory()) {
            // this is recursive.
            // it takes much time to compute the size 
            // if there are some files in the directory
            long folderSize = computeSize(folder);

            // format the number in human readable format
            property.value = Formatter.formatFileSize(activity, folderSize);

            // notify it to update the folder size in UI thread
            if (!isInterrupted()) {
                // The value is already stored; an interrupt only skips the refresh.
                activity.runOnUiThread(new FolderSizeUpdater(this));
            }
        }
    }

    /**
     * Recursive sum of file lengths. A directory whose listFiles() returns null counts as 0 bytes.
     */
    private long computeSize(File path) {

        long size = 0;
        File[] childs = path.listFiles();

        if (childs != null) {
            for (File child : childs) {
                if (child.isDirectory()) {
                    size += computeSize(child);
                } 
                else {
                    size += child.length();
                }
            }
        }

        return size;
    }

    private File folder;

    private PropertyItem property;

    final FilePropertiesActivity activity;
}
