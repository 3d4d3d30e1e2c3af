/*
 * Listener for one export, registered on the print task by ExportController. It carries the
 * controller, output name and path, and whether to share the result. Start and finish callbacks
 * are posted to the activity's handler as the progress and finished runnables.
 */
package com.tf.thinkdroid.calc.action;

import com.tf.thinkdroid.common.concurrent.AsyncTaskBase;

public final class ExportTask extends AsyncTaskBase {
	
	final ExportController owner;
	String fileName;
	String filePath;
	boolean sendMail;
	
	public ExportTask(final ExportController owner, String fileName, final String filePath, boolean sendMail) {
		this.owner = owner;
		this.fileName = fileName;
		this.filePath = filePath;
		this.sendMail = sendMail;
	}

	@Override
	public final void onPreExecute() {
		// Posting rather than calling directly puts the dialog setup on the handler's thread.
		owner.activity.getHandler().post(new ShowProgressRunnable(this));
	}
	
	@Override
	public final void onPostExecute(Object result) {
		owner.activity.getHandler().post(new ExportFinishedRunnable(this, result));
	}

	@Override
	public final void onProgressUpdate(Object[] progress) {
		// Progress arrives as Integers: index 0 is the total page count and index 1 the current
		// page, so {5, 2} sets the dialog to 2 of 5.
		Integer[] values = (Integer[]) progress;
		int totalPage = values[0];
		int currPage = values[1];

		owner.progressDialog.setMax(totalPage);
		owner.progressDialog.setProgress(currPage);
	}

	@Override
	public final void onCancelled() {
		// nothing to do..
	}
}
