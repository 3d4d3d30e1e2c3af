/*
 * Lists a directory off the main thread through the file operator and hands the result to the
 * listener. doInBackground passes the arguments to listFiles, onPostExecute forwards the list with
 * any stored exception through deliver, and onCancelled reports cancellation instead of a result.
 */
package com.tf.thinkdroid.manager.local.task;

import android.content.Context;
import android.os.AsyncTask;

import com.tf.thinkdroid.manager.file.FileException;
import com.tf.thinkdroid.manager.file.FileFilter2;
import com.tf.thinkdroid.manager.file.FileFilter3;
import com.tf.thinkdroid.manager.file.FileSorter;
import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.file.VirtualLocalRootFile;

import java.util.ArrayList;

/**
 * Lists one directory in the background and optionally filters it; a listing failure yields a null
 * result with the exception kept for the listener.
 */
public class ListTask extends AsyncTask
{
	private FileFilter3 fileOperator;
	/**
	 * Set only when listing throws, and read by deliver beside the null result.
	 */
	private Exception error;

	public FileListCallback listener;
	public Context context;
	public FileFilter2 filter;
	public FileSorter sorter;


	@Override
	public void onPreExecute()
	{
		//empty to override
	}

	@Override
	protected Object doInBackground(Object[] tempDir)
	{
		return listFiles((ManagedFile[])tempDir);
	}

	public ListTask(FileFilter3 fileOperator)
	{
		this.fileOperator = fileOperator;
	}

	private ArrayList listFiles(ManagedFile... files)
	{
		// Only the first directory passed to execute is listed.
		final ManagedFile targetDir = files[0];
		ArrayList subFiles;
		try
		{
			subFiles = fileOperator.list(targetDir);
		}
		catch (FileException e)
		{
			this.error = e;
			e.printStackTrace();
			// A null result rather than an empty list tells the listener that listing failed.
			return null;
		}

		if (this.filter != null)
		{
			ArrayList filtered = new ArrayList();
			// An item the filter rejects is still kept when it is a VirtualLocalRootFile, so those
			// entries outlast any filter.
			for (final ManagedFile file : (ArrayList<ManagedFile>) subFiles)
			{
				if (this.filter.accept(file))
				{
					filtered.add(file);
				}
				else if (file instanceof VirtualLocalRootFile)
				{
					filtered.add(file);
				}
			}
			subFiles = filtered;
		}
		return subFiles;
	}

	@Override
	public void onPostExecute(Object result)
	{
		deliver((ArrayList)result);
	}

	public void deliver(ArrayList result)
	{
		// With no listener set, the result is dropped.
		if (this.listener != null)
			this.listener.onListLoaded(result, this.error);
	}

	@Override
	public void onCancelled()
	{
		if (this.listener != null)
			this.listener.onListCancelled();
	}
}
