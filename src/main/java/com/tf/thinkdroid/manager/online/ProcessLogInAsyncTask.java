package com.tf.thinkdroid.manager.online;

import android.content.Intent;
import android.os.AsyncTask;

/**
 * Takes the answer of a service's log-in screen off the UI thread: the result intent, and whether
 * the service was opened in its offline mode (the offlineMode extra).
 */
public abstract class ProcessLogInAsyncTask extends AsyncTask<Intent, Void, AsyncResult> {
	@Override
	protected AsyncResult doInBackground(Intent... answers) {
		Intent intent = answers.length > 0 ? answers[0] : null;
		boolean offline = intent != null && intent.getBooleanExtra("offlineMode", false);
		return new AsyncResult(intent, offline);
	}
}
