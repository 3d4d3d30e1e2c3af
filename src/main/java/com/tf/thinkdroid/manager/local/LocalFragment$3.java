package com.tf.thinkdroid.manager.local;

import android.os.AsyncTask;

import com.tf.thinkdroid.manager.dialog.RenameListener;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.local.task.RenameTask;

import java.util.ArrayList;

/**
 * Rename dialog listener: when the new name is confirmed, it runs a RenameTask on the single
 * selected item with the entered name.
 */
final class LocalFragment$3 implements RenameListener {
	final LocalFragment fragment;

	@Override
	public final void onRename(boolean proceed, String name) {
		if (proceed) {
			ArrayList selectedPositions = fragment.listAdapter.selectedPositions;

			// Exactly one selection is needed; the position is read again now, so the list must
			// not have changed since the dialog opened.
			if (selectedPositions.size() == 1) {
				int selectedPosition = ((Integer) selectedPositions.get(0)).intValue();
				FileItem item = (FileItem) fragment.listAdapter.getItem(selectedPosition);
				RenameTask task = new RenameTask(fragment.getActivity(), fragment,
					fragment.fileController.fileManager);
				task.setListener(fragment.getTaskListener());
				task.target = item.file;
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{name});
				fragment.fileController.onFilesChanged();
			}
		}
	}

	LocalFragment$3(LocalFragment fragment) {
		this.fragment = fragment;
	}
}
