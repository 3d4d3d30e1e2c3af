package com.tf.thinkdroid.manager.local.task;

import com.tf.thinkdroid.manager.file.FileItem;

/**
 * Told the progress of a file task, on the main thread.
 */
public interface TaskListener {
	public void onItemProcessed(FileItem item);

	public void onTaskFinished();

	public void onTaskCancelled();
}
