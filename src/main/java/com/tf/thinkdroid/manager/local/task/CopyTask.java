/*
 * Copies files to destination on a background thread while a progress dialog counts copied items.
 * runTask first totals the items under every input with countItems and publishes 0 of that total.
 * During each copy the operator calls back onFileCopied, which raises copiedCount and publishes
 * the new position. onPostExecute hands the copied count to dismissDialog, which notifies the
 * listener, closes the dialog and picks a toast by comparing that count with the total. Cancelling
 * the dialog stops the operator and cancels the task.
 */
package com.tf.thinkdroid.manager.local.task;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.tf.thinkdroid.manager.dialog.ProgressDialogFragment;
import com.tf.thinkdroid.manager.file.FileCopyCallback;
import com.tf.thinkdroid.manager.file.FileException;
import com.tf.thinkdroid.manager.file.FileFilter3;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.local.LocalFileOperator;

public final class CopyTask extends ProgressTask implements
		DialogInterface.OnCancelListener, FileCopyCallback
{
	/**
	 * Must be set before execute; every input is copied into it.
	 */
	public String destination;
	private Fragment fragment;
	/**
	 * An item count from countItems, not a size in bytes.
	 */
	private int totalSize;
	private FileFilter3 fileOperator;

	public String tag;
	private int copiedCount;

	public CopyTask(Context context, Fragment fragment,
			FileFilter3 fileOperator)
	{
		this.context = context;
		this.fragment = fragment;
		this.fileOperator = fileOperator;
	}

	@Override
	public final Integer runTask(FileItem... files)
	{
		int count = 0;
		ManagedFile txtFile[] = new ManagedFile[files.length];
		for (int i = 0; i < files.length; i++)
		{
			txtFile[i] = files[i].file;
			count += fileOperator.countItems(txtFile[i]);
		}

		totalSize = count;
		publishProgress(new Integer[] { 0, totalSize });
		for (final ManagedFile file : txtFile)
		{
			try
			{
				fileOperator.copy(file, destination, this);
			}
			catch (final FileException e)
			{
				// A failed file is only logged and the loop goes on, so copiedCount ends below
				// totalSize and a failure toast is chosen.
				e.printStackTrace();
			}
		}
		return copiedCount;
	}

	@Override
	public final void onPreExecute()
	{
		if (fragment.isAdded())
		{
			ProgressDialogFragment.showProgress(fragment.getFragmentManager(), this, R.string.copy_cution);
		}
	}

	@Override
	public final Object doInBackground(Object[] params)
	{
		return runTask((FileItem[]) params);
	}

	@Override
	public final void handleProgress(Integer... values)
	{
		int index = values[0];
		int count = values[1];
		if (fragment.isAdded())
			ProgressDialogFragment.updateProgress(fragment.getFragmentManager(), index, count);
	}

	@Override
	public final void onProgressUpdate(Object[] values)
	{
		handleProgress((Integer[]) values);
	}

	@Override
	public final void onFileCopied()
	{
		copiedCount++;
		publishProgress(new Integer[] { copiedCount, totalSize });
	}

	@Override
	public final void onPostExecute(Object result)
	{
		dismissDialog((Integer) result);
	}

	@Override
	public final void dismissDialog(Integer result)
	{
		if (listener != null)
			listener.onTaskFinished();
		if (fragment.isAdded())
		{
			ProgressDialogFragment.dismissProgress(fragment.getFragmentManager());
			String suffix = String.format(context.getString(R.string.file_result_prefix), totalSize, result);

			String text = null;
			final int count = result;
			// For example, 10 items with 7 copied fail this test and get a failure text, with a
			// suffix built from 10 and 7 where one is added.
			if (count == totalSize)
			{
				text = context.getString(R.string.copy_done);
			}
			else
			{
				if (fileOperator.equals(LocalFileOperator.class))
				{
					text = context.getString(R.string.file_copy_failed) + suffix;
				}
				else
				{
					text = context.getString(R.string.copy_failed_sdcard);
					// With nothing copied the suffix is left off.
					if (count > 0)
					{
						text = context.getString(R.string.copy_failed_sdcard) + suffix;
					}
				}
			}
			Toast.makeText(fragment.getActivity(), text, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		// Stops the operator's work as well as the task; cancel(true) makes AsyncTask call
		// onCancelled instead of onPostExecute.
		fileOperator.cancel();
		cancel(true);
	}

	@Override
	public final void onCancelled()
	{
		if (listener != null)
			listener.onTaskCancelled();
		if (fragment.isAdded())
			ProgressDialogFragment.dismissProgress(fragment.getFragmentManager());
	}
}
