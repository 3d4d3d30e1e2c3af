package com.tf.thinkdroid.manager.local;

import android.os.AsyncTask;

import com.tf.thinkdroid.manager.dialog.RenameListener;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.local.task.ExtractTask;

import java.util.ArrayList;

/**
 * Rename dialog listener: when the confirmed item is a folder, it runs an ExtractTask on the
 * single selected item with the entered name as destination. Files are ignored.
 */
final class LocalFragment$3 implements RenameListener {
	final LocalFragment fragment;

	@Override
	public final void onRenameConfirmed(boolean isDirectory, String name) {
		if (isDirectory) {
			ArrayList selectedPositions = fragment.listAdapter.selectedPositions;

			// Exactly one selection is needed; the position is read again now, so the list must
			// not have changed since the dialog opened.
			if (selectedPositions.size() == 1) {
				int selectedPosition = ((Integer) selectedPositions.get(0)).intValue();
				FileItem item = (FileItem) fragment.listAdapter.getItem(selectedPosition);
				ExtractTask task = new ExtractTask(fragment.getActivity(), fragment,
					fragment.fileController.fileOperator);
				task.setListener(fragment.getTaskListener());
				task.destination = name;
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new FileItem[]{item});
				fragment.fileController.fileFilter.notifyChanged(fragment.fileController.currentDir.getId());
			}
		}
	}

	LocalFragment$3(LocalFragment fragment) {
		this.fragment = fragment;
	}
}
