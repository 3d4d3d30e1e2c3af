/*
 * Callbacks from DownloadTask: one per finished template, then one at the end.
 */
package com.tf.thinkdroid.manager.template.task;

public interface DownloadListener {
    
    public void onItemDownloaded(TemplateItem item);
    public void onFinished();
    
}
