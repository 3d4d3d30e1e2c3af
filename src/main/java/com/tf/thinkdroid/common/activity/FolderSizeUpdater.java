package com.tf.thinkdroid.common.activity;

final class FolderSizeUpdater implements Runnable {
    final FileScanTask thread;
    
    FolderSizeUpdater(FileScanTask thread) {

        this.thread = thread;
    }

    public void run() {
        
        // Runs on the UI thread. Skipped while the activity is finishing or before its list view
        // exists.
        if (!thread.activity.isFinishing() && thread.activity.listView != null) {

            // notify the property adapter that the folder size is changed.
            FilePropertiesActivity.notifyAdapterChanged(thread.activity.listView);
        }
    }
}
