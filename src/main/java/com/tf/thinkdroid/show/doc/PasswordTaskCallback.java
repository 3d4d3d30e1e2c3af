/*
 * Sets the controller's documentName to the given path on construction and sets state 10 before
 * the task runs. After the task completes or is cancelled, it clears documentName and sets state
 * 5. Progress updates are ignored.
 */
package com.tf.thinkdroid.show.doc;

import com.tf.thinkdroid.common.concurrent.AsyncTaskBase;

public final class PasswordTaskCallback extends AsyncTaskBase {

	@Override
	public void onPreExecute() {
		controller.setState(10, -1);
	}

	@Override
	public void onProgressUpdate(Object[] values) {
	}

	@Override
	public void onCancelled() {
		controller.documentName = null;
		controller.setState(5, -1);
	}

	@Override
	public void onPostExecute(Object result) {
		controller.documentName = null;
		controller.setState(5, -1);
	}

	private final ShowDocController controller;

	public PasswordTaskCallback(ShowDocController controller, String path) {
		this.controller = controller;
		this.controller.documentName = path;
	}
}
