/*
 * Extracts one archive item into destination on a background thread under a message-only progress
 * dialog. runTask reports 0 for success or 1 when the operator throws FileException. dismissDialog
 * turns that into a toast, notifies the listener and closes the dialog.
 */
package com.tf.thinkdroid.manager.local.task;

import android.app.Fragment;
import android.content.Context;
import android.widget.Toast;

import com.tf.thinkdroid.manager.dialog.ProgressDialogFragment;
import com.tf.thinkdroid.manager.file.FileException;
import com.tf.thinkdroid.manager.file.FileFilter3;
import com.tf.thinkdroid.manager.file.FileItem;

public final class ExtractTask extends ProgressTask
{
	public String destination;
	/**
	 * Declared here as well as in ProgressTask; the methods of this class read these fields, which
	 * the constructor sets.
	 */
	private Fragment fragment;
	private FileFilter3 fileOperator;
	private Context context;

	public ExtractTask(Context context, Fragment fragment,
			FileFilter3 fileOperator)
	{
		this.context = context;
		this.fragment = fragment;
		this.fileOperator = fileOperator;
	}

	@Override
	public final Integer runTask(FileItem... files)
	{
		// Only the first item is used; an empty array throws here.
		FileItem file = files[0];
		try
		{
			fileOperator.extract(file.file, destination );
		}
		catch (final FileException e)
		{
			return 1;
		}
		return 0;
	}

	@Override
	public final void setListener(TaskListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void onPreExecute()
	{
		if (fragment.isAdded())
		{
			// No cancel listener is passed, unlike the copy and delete dialogs.
			ProgressDialogFragment.showWithMessage(fragment.getFragmentManager(), null, R.string.operation_extract,
					context.getString(R.string.file_loading));
		}
	}

	@Override
	public final Object doInBackground(Object[] params)
	{
		return runTask((FileItem[]) params);
	}

	@Override
	public final void onPostExecute(Object result)
	{
		dismissDialog((Integer) result);
	}

	@Override
	public final void dismissDialog(Integer result)
	{
		if(listener!=null){
			listener.onTaskFinished();
		}
		if (fragment.isAdded())
		{
			if (result == 0)
				Toast.makeText(context, R.string.file_extract_done, Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(context, R.string.file_extract_failed, Toast.LENGTH_SHORT).show();

			ProgressDialogFragment.dismissProgress(fragment.getFragmentManager());
		}
	}
}
