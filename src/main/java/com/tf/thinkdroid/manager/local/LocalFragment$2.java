package com.tf.thinkdroid.manager.local;

import android.os.AsyncTask;

import com.tf.thinkdroid.manager.dialog.FolderNameListener;
import com.tf.thinkdroid.manager.local.task.RenameTask;

/**
 * Runs after a folder name is entered in the dialog and creates that folder inside the current
 * directory with a RenameTask in its new-folder mode.
 */
final class LocalFragment$2 implements FolderNameListener {
	final LocalFragment fragment;

	@Override
	public final void onFolderNameEntered(String name) {
		RenameTask task = new RenameTask(fragment.getActivity(), fragment,
			fragment.fileController.fileManager);
		task.setListener(fragment.getTaskListener());
		task.target = fragment.fileController.currentDir;
		task.newFolder = true;
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{name});
		// This runs right after the task is started, not when it finishes, so the change notice
		// may arrive before the folder exists.
		fragment.fileController.onFilesChanged();
	}

	LocalFragment$2(LocalFragment fragment) {
		this.fragment = fragment;
	}
}
