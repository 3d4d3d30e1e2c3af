/*
 * Sets up and shows the controller's shared progress dialog before an export runs. Archive exports
 * (outputFormat 0) get the printing message with indeterminate mode off. Other formats get an
 * indeterminate spinner whose message names the output file.
 */
package com.tf.thinkdroid.calc.action;

import android.app.ProgressDialog;

import com.tf.thinkdroid.calc.R;

final class ShowProgressRunnable implements Runnable {
	final ExportTask task;
	
	ShowProgressRunnable(ExportTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		if (this.task.owner.exportTask.outputFormat == 0) {
			// Archive export
			String title = this.task.owner.activity.getString(R.string.printing);
			this.task.owner.progressDialog.setMessage(title);
			this.task.owner.progressDialog.setIndeterminate(false);
			this.task.owner.progressDialog.setCanceledOnTouchOutside(false);
			this.task.owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.task.owner.progressDialog.show();
		} else {
			this.task.owner.progressDialog.setIndeterminate(true);
			this.task.owner.progressDialog.setCanceledOnTouchOutside(false);
			this.task.owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// saving_pdf is formatted with the task's file name, for example the document name
			// ending in .pdf.
			String msg = String.format(this.task.owner.activity.getString(R.string.saving_pdf), this.task.fileName);
			this.task.owner.progressDialog.setMessage(msg);
			this.task.owner.progressDialog.show();
		}
	}
}
