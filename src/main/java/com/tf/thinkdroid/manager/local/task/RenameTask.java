package com.tf.thinkdroid.manager.local.task;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tf.thinkdroid.manager.dialog.ProgressDialogFragment;
import com.tf.thinkdroid.manager.file.FileException;
import com.tf.thinkdroid.manager.file.FileFilter3;
import com.tf.thinkdroid.manager.file.ManagedFile;

/**
 * Renames a single target to the first string passed to execute, or, in new-folder mode, creates a
 * folder of that name inside the target; the result is true unless the operator throws
 * FileException.
 */
public final class RenameTask extends AsyncTask
{
	public ManagedFile target;
	/**
	 * Creates a folder named by the parameter inside target instead of renaming target.
	 */
	public boolean newFolder;
	private Context context;
	private Fragment fragment;
	private FileFilter3 fileOperator;
	/**
	 * Must be set before execute if completion should be reported.
	 */
	protected TaskListener listener;

	public RenameTask(Context context, Fragment fragment,
			FileFilter3 fileOperator)
	{
		this.context = context;
		this.fragment = fragment;
		this.fileOperator = fileOperator;
	}

	@Override
	protected final Object doInBackground(Object[] params)
	{
		return rename((String[]) params);
	}

	private Boolean rename(String... name)
	{
		Boolean result = true;
		String name2 = name[0];
		try
		{
			if (newFolder)
				fileOperator.createFolder(target, name2);
			else
				fileOperator.rename(target, name2);
		}
		catch (final FileException e)
		{
			result = false;
		}
		return result;
	}

	public final void setListener(TaskListener listener){
		this.listener = listener;
	}

	@Override
	protected final void onPreExecute()
	{
		if (fragment.isAdded())
			ProgressDialogFragment.showWithMessage(fragment.getFragmentManager(), null, R.string.operation_rename,
					context.getString(R.string.file_loading));
	}

	@Override
	protected final void onPostExecute(final Object result)
	{
		boolean result2 = (Boolean) result;
		if(listener!=null){
			listener.onTaskFinished();
		}
		if (fragment.isAdded())
		{
			// The toast is shown before the dialog is dismissed; both are skipped when the
			// fragment is detached, but the listener still runs.
			if (newFolder)
				Toast.makeText(context, (result2 ? R.string.msg_newfolder_completed : R.string.msg_newfolder_failed), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(context, (result2 ? R.string.file_rename_done : R.string.file_rename_failed), Toast.LENGTH_SHORT).show();
			ProgressDialogFragment.dismissProgress(fragment.getFragmentManager());
		}
	}
}
