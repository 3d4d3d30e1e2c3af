/*
 * Watches a content provider URI for the recent or favorite file lists and debounces its change
 * notifications. Each change starts a RefreshTask that sleeps for delayMillis and then runs the
 * callback on the main thread. A newer change cancels a task that is still running, so a burst of
 * changes yields one callback. The registered flag is set by registerObserver and cleared by
 * unregisterObserver, and it gates both the start of a task and the final callback.
 */
package com.tf.thinkdroid.manager.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;

import com.tf.thinkdroid.common.provider.RecentFilesProvider;

/**
 * Observes a files provider URI and runs a callback after a short delay when it changes.
 */
public final class RecentFilesObserver extends ContentObserver
{
	public static int MODE_RECENT_FILES   = 1;
	public static int MODE_FAVORITE_FILES = 2;
	public static int MODE_OTHER          = 3;
	
	public int mode;
	private Uri uri;
	/**
	 * Delay used for MODE_OTHER, which also leaves uri null; the two list modes lower it to 100
	 * ms.
	 */
	long delayMillis = 300;
	
	Runnable callback;
	boolean registered;
	
	public RecentFilesObserver(Context context, int mode, Runnable callback) {
		super(new Handler());
		this.mode = mode;
		this.callback = callback;
		
		if (this.mode == MODE_RECENT_FILES) {
			uri = RecentFilesProvider.getRecentFilesUri(context);
			delayMillis = 100;
		} else if (this.mode == MODE_FAVORITE_FILES) {
			uri = RecentFilesProvider.getFavoriteFilesUri(context);
			delayMillis = 100;
		}
	}
	
	public final void registerObserver(Context context) {
		context.getContentResolver().registerContentObserver(uri, true, this);
		registered = true;
	}
	
	public final void unregisterObserver(Context context) {
		registered = false;
		context.getContentResolver().unregisterContentObserver(this);
	}
	
	private RefreshTask refreshTask;
	
	@Override
	public final void onChange(boolean selfChange, Uri uri) {
		super.onChange(selfChange, uri);
		
		if (registered) {
			if (refreshTask == null) {
				refreshTask = new RefreshTask(this, (byte) 0);
				refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				if (refreshTask.getStatus() == AsyncTask.Status.RUNNING) {
					refreshTask.cancel(true);
				}
				refreshTask = new RefreshTask(this, (byte) 0);
				refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}
}
