/*
 * Applies a task's finished, cancelled or per-item results to an AbsFileListFragment, and does
 * nothing once the fragment is detached. Finishing or cancelling leaves selection mode. Each
 * processed item is removed from the adapter after an interaction is marked on the fragment's item
 * listener.
 */
package com.tf.thinkdroid.manager.content;

import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.local.task.TaskListener;

public class FileListTaskListener implements TaskListener {

	final AbsFileListFragment fragment;

	public FileListTaskListener(AbsFileListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTaskFinished() {
		if (fragment.isAdded()) {
			fragment.setSelectionMode(false);
		}
	}

	@Override
	public final void onItemProcessed(FileItem item) {
		if (fragment.isAdded()) {
			(fragment).itemListener.markInteraction();
			fragment.listAdapter.remove(item);
		}
	}

	@Override
	public final void onTaskCancelled() {
		if (fragment.isAdded()) {
			fragment.setSelectionMode(false);
		}
	}
}
