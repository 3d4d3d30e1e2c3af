/*
 * Puts the controller into state 7 before a task runs and back into state 5 when it completes or
 * is cancelled, whichever comes first. Progress updates are ignored, so the controller sees only
 * these two transitions.
 */
package com.tf.thinkdroid.show.doc;

import com.tf.thinkdroid.common.concurrent.AsyncTaskBase;

public final class PreExecuteController extends AsyncTaskBase {
	public void onCancelled() {
		controller.setState(5, -1);
	}

	public void onPostExecute(Object result) {
		controller.setState(5, -1);
	}

	public void onPreExecute() {
		controller.setState(7, -1);
	}
	
	public void onProgressUpdate(Object[] values) {
	}

	private final ShowDocController controller;

	public PreExecuteController(ShowDocController controller) {
		this.controller = controller;
	}
}
