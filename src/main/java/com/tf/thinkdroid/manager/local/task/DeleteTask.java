/*
 * Deletes items one at a time on a background thread, telling the listener about each one deleted.
 * The inherited runTask records files and fileCount, which handleProgress and dismissDialog then
 * read. The loop stops when the task is cancelled or on a FileException with code 1000; any other
 * failure skips that item. The returned number deleted is compared with fileCount to choose the
 * toast.
 */
package com.tf.thinkdroid.manager.local.task;

import android.app.Fragment;
import android.widget.Toast;

import com.tf.thinkdroid.manager.file.FileException;
import com.tf.thinkdroid.manager.file.FileFilter3;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.local.LocalFileOperator;

public final class DeleteTask extends ProgressTask
{
	private FileFilter3 fileOperator;

	public DeleteTask(Fragment fragment, FileFilter3 fileOperator)
	{
		setFragment(fragment);
		this.fileOperator = fileOperator;
	}

	@Override
	public final Integer runTask(FileItem... files)
	{
		// Must run first so this.files and fileCount are set for the loop and the later callbacks.
		super.runTask(files);

		int del_count = 0;
		int i = 0;
		for (FileItem file : this.files)
		{
			if(isCancelled()){
				break;
			}
			try
			{
				fileOperator.delete(file.file);
				del_count++;
				// Publishes the item's position; i also advances past failed items, so
				// handleProgress finds the matching entry in files.
				publishProgress(new Integer[] { i });
			}
			catch (FileException e)
			{
				// Code 1000 ends the whole run; other codes skip just this item.
				if (e.mErrorCode == 1000)
				{
					break;
				}
			}
			i++;
		}

		return del_count;
	}

	@Override
	public final void onPreExecute()
	{
		super.onPreExecute();

		showProgressDialog(R.string.delete_cution, R.string.file_loading);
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
		final int delCount = result;
		String text;
		// E.g. 5 items with 3 deleted fall through; if the operator test below passes, the
		// partial-failure text with a suffix built from 5 and 3 is shown.
		if (delCount == fileCount)
			text = context.getString(R.string.delete_done);
		else
		{
			if (fileOperator.equals(LocalFileOperator.class))
			{
				if (delCount == 0)
				{
					text = context.getString(R.string.file_delete_sdcard_failed);
				}
				else
				{
					text = context.getString(R.string.file_delete_partial_failed) + suffix;
				}
			}
			else
				text = context.getString(R.string.file_delete_failed);
		}

		if (fragment.isAdded())
			Toast.makeText(fragment.getActivity(), text, Toast.LENGTH_SHORT)
					.show();
	}

	@Override
	public final void onCancelled()
	{
		// The base class closes the dialog before the listener and the toast are handled.
		super.onCancelled();
		if(listener!=null){
			listener.onTaskCancelled();
		}
		if (fragment.isAdded())
			Toast.makeText(fragment.getActivity(), R.string.file_delete_cancelled, Toast.LENGTH_SHORT).show();
	}
}
