/*
 * Cancels the controller's running export task, marks it cancelled and dismisses the progress
 * dialog.
 */
package com.tf.thinkdroid.calc.action;

final class CancelExportRunnable implements Runnable {
	final ExportController outer;
	
	CancelExportRunnable(ExportController outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		outer.exportTask.cancel(true);
		outer.exportTask.cancelled = true;
		outer.progressDialog.dismiss();
	}
}
