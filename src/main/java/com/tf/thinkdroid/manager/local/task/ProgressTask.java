/*
 * Base of the file tasks: an AsyncTask whose untyped callbacks forward to typed ones,
 * doInBackground to runTask, onProgressUpdate to handleProgress and onPostExecute to
 * dismissDialog. Subclasses call runTask first so that files and fileCount are recorded for
 * setProgress and their result messages. Dialog changes happen only while the fragment is added.
 * As the dialog's cancel listener it cancels the task, and onCancelled then closes the dialog.
 */
package com.tf.thinkdroid.manager.local.task;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.tf.thinkdroid.manager.dialog.ProgressDialogFragment;
import com.tf.thinkdroid.manager.file.FileItem;

public class ProgressTask extends AsyncTask implements DialogInterface.OnCancelListener
{
	/**
	 * Set only by runTask; 0 until then.
	 */
	protected int fileCount;

	public FileItem[] files;
	public Fragment fragment;
	public Context context;
	public TaskListener listener;

	public Integer runTask(FileItem... files)
	{
		this.files = files;
		this.fileCount = this.files.length;
		return 0;
	}

	@Override
	public void onPreExecute()
	{
		//empty to override
	}

	@Override
	public Object doInBackground(Object[] params)
	{
		// execute must be given a FileItem array, or this cast fails.
		return runTask((FileItem[]) params);
	}

	public void handleProgress(Integer... values)
	{
		//empty to override
	}

	@Override
	public void onProgressUpdate(final Object[] values)
	{
		handleProgress((Integer[]) values);
	}

	public void dismissDialog(Integer result)
	{
		if (fragment.isAdded())
			ProgressDialogFragment.dismissProgress(fragment.getFragmentManager());
	}

	// the dialog title is fixed; the argument is not used
	protected final void showDialog(int fileCution)
	{
		if (fragment.isAdded())
			ProgressDialogFragment.showProgress(fragment.getFragmentManager(), this, R.string.move_cution);
	}

	// the message is always the loading text; the second argument is not used
	public final void showProgressDialog(int fileCution, int fileCount)
	{
		if (fragment.isAdded())
		{
			ProgressDialogFragment.showWithMessage(fragment.getFragmentManager(),
					this, fileCution, context.getString(R.string.file_loading));
		}
	}

	@Override
	public void onPostExecute(final Object result)
	{
		dismissDialog((Integer) result);
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// With true, a running background thread is interrupted; AsyncTask then calls onCancelled
		// rather than onPostExecute.
		cancel(true);
	}

	public final void setFragment(Fragment fragment)
	{
		this.fragment = fragment;
		// The fragment must be attached when this is called, since getActivity is used; the
		// application context is kept rather than the activity.
		this.context = this.fragment.getActivity().getApplicationContext();
	}

	public void setListener(TaskListener listener)
	{
		this.listener = listener;
	}

	protected final void setProgress(int index)
	{
		if (fragment.isAdded())
			ProgressDialogFragment.updateProgress(fragment.getFragmentManager(), index, fileCount);
	}

	@Override
	public void onCancelled()
	{
		if (fragment.isAdded())
			ProgressDialogFragment.dismissProgress(fragment.getFragmentManager());
	}
}
