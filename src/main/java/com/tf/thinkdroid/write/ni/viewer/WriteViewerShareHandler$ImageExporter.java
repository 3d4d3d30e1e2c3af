package com.tf.thinkdroid.write.ni.viewer;

import com.tf.thinkdroid.common.concurrent.ListenableAsyncTask;

/**
 * Base of the tasks that share the document's pages as images: the pages are drawn to PNG files
 * by a PageImageMaker, which reports each finished page here as the task's progress.
 */
abstract class WriteViewerShareHandler$ImageExporter extends ListenableAsyncTask {

    final WriteViewerShareHandler handler;

    WriteViewerShareHandler$ImageExporter(WriteViewerShareHandler handler) {
        super();
        this.handler = handler;
    }

    /** Publishes the share of the pages made so far, in percent. */
    void onPageMade(int made, int total) {
        publishProgress(new Integer[] { total > 0 ? made * 100 / total : 100 });
    }
}
