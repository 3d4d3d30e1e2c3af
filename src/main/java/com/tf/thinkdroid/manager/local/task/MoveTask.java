/*
 * Moves each item to destination on a background thread, updating a progress dialog and telling
 * the listener about each item. The inherited runTask records files and fileCount. Every attempted
 * item then publishes its index, which handleProgress turns into a dialog position and an
 * onItemProcessed call. A failed move is logged and skipped but still reported. The number of
 * successful moves is returned and compared with fileCount in dismissDialog.
 */
package com.tf.thinkdroid.manager.local.task;

import android.app.Fragment;
import android.widget.Toast;

import com.tf.thinkdroid.manager.file.FileException;
import com.tf.thinkdroid.manager.file.FileFilter3;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.local.LocalFileOperator;

public final class MoveTask extends ProgressTask
{
	public String destination;
	/**
	 * Index of the next item to report, reset both before the run and at its start.
	 */
	private int processedCount;
	private FileFilter3 fileOperator;

	public String tag;

	public MoveTask(Fragment fragment, FileFilter3 fileOperator)
	{
		setFragment(fragment);
		this.fileOperator = fileOperator;
	}

	@Override
	public final Integer runTask(FileItem... files)
	{
		super.runTask(files);
		// The first update carries two values and the rest carry one; handleProgress skips the
		// first, so the total here is never used.
		publishProgress(new Integer[] { 0, fileCount });
		processedCount = 0;
		int i = 0;
		for (FileItem file : files)
		{
			if(isCancelled()){
				break;
			}
			try
			{
				fileOperator.move(file.file, destination);
				// i counts only successful moves and becomes the result.
				i++;
			}
			catch (final FileException e)
			{
				e.printStackTrace();
			}
			// The index is sent before the increment, so the first item publishes 0, shown as 1 of
			// fileCount; it is sent even when the move failed.
			publishProgress(new Integer[] { processedCount++ });
		}
		return i;
	}

	@Override
	public final void onPreExecute()
	{
		super.onPreExecute();
		showDialog(R.string.move_cution);
		processedCount = 0;
	}

	@Override
	public final Object doInBackground(Object[] params)
	{
		return runTask((FileItem[]) params);
	}

	@Override
	public final void handleProgress(Integer... values)
	{
		super.handleProgress(values);
		int index = values[0];
		if (values.length > 1)
			return;
		setProgress(index + 1);
		FileItem item = this.files[index];
		if(listener!=null){
			listener.onItemProcessed(item);
		}
	}

	@Override
	public final void onProgressUpdate(Object[] values)
	{
		handleProgress((Integer[]) values);
	}

	@Override
	public final void onPostExecute(Object result)
	{
		dismissDialog((Integer) result);
	}

	@Override
	public final void dismissDialog(Integer result)
	{
		super.dismissDialog(result);
		if(listener!=null){
			listener.onTaskFinished();
		}
		String suffix = String.format(context.getString(R.string.file_result_prefix), fileCount, result);
		String text = null;
		final int count = result;
		// no error occurred.
		if (count == fileCount)
			text = context.getString(R.string.file_move_done);
		else
		{
			if (fileOperator.equals(LocalFileOperator.class))
			{
				text = context.getString(R.string.file_move_local_failed) + suffix;
			}
			else
			{
				text = context.getString(R.string.file_move_failed);
				// E.g. 4 items with 2 moved get this text plus the suffix built from 4 and 2; with
				// none moved the plain failure text stays.
				if (count > 0)
				{
					text = context.getString(R.string.copy_failed_sdcard) + suffix;
				}
			}
		}
		// Like the other result toasts, this one is shown only while the fragment is added.
		if (fragment.isAdded())
			Toast.makeText(fragment.getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onCancelled()
	{
		// The base class closes the dialog before the listener and the toast are handled.
		super.onCancelled();
		if(listener!=null){
			listener.onTaskFinished();
		}
		if (fragment.isAdded())
			Toast.makeText(fragment.getActivity(), R.string.file_cancel_state, Toast.LENGTH_SHORT).show();
	}
}
