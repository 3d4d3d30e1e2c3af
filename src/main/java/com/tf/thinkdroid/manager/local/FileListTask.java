/*
 * Lists a directory in the background and passes the result to the cache service, keeping the
 * static current pointed at the newest listing. Starting a new listing cancels the previous one if
 * it is still running. A task clears current only when current is still itself, so a finished
 * older task cannot drop the newer one.
 */
package com.tf.thinkdroid.manager.local;

import android.content.Context;
import android.os.AsyncTask;

import com.tf.thinkdroid.manager.file.FileFilter3;
import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.local.task.ListTask;
import com.tf.thinkdroid.manager.util.FileTypeFilter;
import com.tf.thinkdroid.manager.util.ManagerUtils;

import java.util.ArrayList;

public final class FileListTask extends ListTask
{
	
	private static FileListTask current = null;

	@Override
	public final void onPreExecute()
	{
	}

	@Override
	public final void deliver(ArrayList result)
	{
		ManagerUtils.notifyCacheService(context, result);
		if (current == this)
			current = null;
	}

	@Override
	public final void onCancelled()
	{
		if (current == this)
			current = null;
	}

	public static final void start(final Context context,
			final FileFilter3 fileOperator, ManagedFile dir)
	{
		if (current != null && current.getStatus() == AsyncTask.Status.RUNNING)
		{
			//cancel the previous task
			current.cancel(true);
		}
		current = new FileListTask(fileOperator);
		FileTypeFilter typeFilter = new FileTypeFilter(false);
		typeFilter.fileType = 3;
		current.filter = typeFilter;
		// The filter is set before execute, so it is in place before any background work starts.
		current.execute(new ManagedFile[] { dir });
	}

	private FileListTask(final FileFilter3 fileOperator)
	{
		super(fileOperator);
	}
}
