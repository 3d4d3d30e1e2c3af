/*
 * Wraps an AsyncTask in a download progress dialog and, when the task completes, dismisses the
 * dialog and reports to an optional FragmentCloser. The background step does no work and returns
 * null, so the dialog lasts only one round trip through the thread pool.
 */
package com.tf.thinkdroid.manager.online;

import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.tf.thinkdroid.manager.dialog.ProgressDialogFragment;

public final class OnlineProgressTask extends AsyncTask<OnlineService, Void, Object> implements DialogInterface.OnCancelListener {
	
	private Context context;
	private FragmentManager fragmentManager;

	/**
	 * Read only in onPostExecute, so it must be set before the task finishes; it always receives
	 * true.
	 */
	public FragmentCloser callback;

	@Override
	protected final void onPostExecute(Object obj) {
		ProgressDialogFragment.dismissProgress(fragmentManager);
		if(callback != null){
			callback.close(true);
		}
	}

	// ///////////////
	// Constructors //
	// /////////////
	public OnlineProgressTask(Context context, FragmentManager fragmentManager) {
		this.context = context;
		this.fragmentManager = fragmentManager;
	}
	
	@Override
	final protected Object doInBackground(OnlineService... params) {
		return null;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		cancel(true);
	}

	@Override
	protected final void onPreExecute() {
		
		// Without a context or fragment manager no dialog can be shown, so the task cancels itself
		// before doInBackground.
		if(context == null || fragmentManager == null){
			cancel(true);
		}else{
			ProgressDialogFragment.showMessage(fragmentManager, this, context.getString(R.string.doc_download_progress_text));
			if(this.callback != null){
			}
		}
	}
}
