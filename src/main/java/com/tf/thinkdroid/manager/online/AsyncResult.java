package com.tf.thinkdroid.manager.online;

import android.content.Intent;

/**
 * What ProcessLogInAsyncTask hands on: the log-in screen's result intent, and whether the service
 * is used in its offline mode.
 */
public class AsyncResult {
	private final Intent intent;
	public final boolean isAlternative;

	public AsyncResult(Intent intent, boolean isAlternative) {
		this.intent = intent;
		this.isAlternative = isAlternative;
	}

	public Intent getIntent() {
		return intent;
	}
}
