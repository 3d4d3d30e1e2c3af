/*
 * Delay step for RecentFilesObserver: sleeps for the owner's delayMillis on a pool thread, then on
 * the main thread runs the owner's callback only if the observer is still registered; a cancelled
 * task skips onPostExecute.
 */
package com.tf.thinkdroid.manager.observer;

import android.os.AsyncTask;

final class RefreshTask extends AsyncTask<Void, Void, Void>
{
	final RecentFilesObserver owner;
	
	private RefreshTask(RecentFilesObserver observer) {
		this.owner = observer;
	}
	
	RefreshTask(RecentFilesObserver observer, byte unused) {
		this(observer);
	}
	
	@Override
	protected final Void doInBackground(Void... params) {
		try {
			Thread.sleep(owner.delayMillis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected final void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (owner.registered) {
			if (owner.callback != null)
				owner.callback.run();
		}
	}
}
