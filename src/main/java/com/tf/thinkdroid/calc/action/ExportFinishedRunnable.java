/*
 * Runs on the activity's handler once an export task has finished. It dismisses the progress
 * dialog and shows an error toast when the result is a Throwable. On success it reports the saved
 * file. It then either registers the file with the media scanner and the recent list when
 * openResult is set, or starts a share intent when sendMail is set and outputFormat is not 2. A
 * save-completed notification follows.
 */
package com.tf.thinkdroid.calc.action;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.branonia.clientlib.BranoniaConnect;
import com.tf.base.FeatureFlags;
import com.tf.thinkdroid.calc.R;
import com.tf.thinkdroid.calc.util.CalcLog;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.ActionUtils;
import com.tf.thinkdroid.common.util.FileProviderAuthority;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.MediaScanHelper;
import com.tf.thinkdroid.common.util.ProductUtils;

import java.io.File;

final class ExportFinishedRunnable implements Runnable {
	final ExportTask task;
	/**
	 * The value onPostExecute received; a Throwable here marks a failed export.
	 */
	final Object result;
	
	ExportFinishedRunnable(ExportTask task, Object result) {
		this.task = task;
		this.result = result;
	}
	
	@Override
	public void run() {
		this.task.owner.progressDialog.dismiss();
		
		if (this.result instanceof Throwable) {
			String err = this.task.owner.activity.getString(R.string.unable_to_print);
			this.task.owner.activity.showToast(err, false);
		} else {
			// Finally show the result
			if (this.task.owner.exportTask.pages.size() != 0) {
				// File has been saved to "fileName" message
				String saveMsg = String.format(this.task.owner.activity.getString(R.string.f_file_has_been_saved_to), this.task.fileName);
				// The saved message needs a non-empty pages list; with zero pages no toast
				// appears, but the steps below still run.
				this.task.owner.activity.showToast(saveMsg, false);
			}
			// The label lets the share code jump straight to the notification step with break
			// mail_block, leaving the rest of the mail branch.
			mail_block:
			if (this.task.owner.openResult) {				
				// With openResult set, the file is scanned and added to recents, and no share
				// intent is built.
				MediaScanHelper.scanPath(this.task.owner.activity, this.task.filePath);
				ActionUtils.addFileToRecent(this.task.owner.activity, this.task.filePath);
			} else if (this.task.sendMail && this.task.owner.exportTask.outputFormat != 2) {				
				// send mail with the attachment file
					ExportController controller = this.task.owner;
					String fileName = this.task.fileName;
					String filePathX = this.task.filePath;
					File fileX = new File(filePathX);

					if (FeatureFlags.useFileProvider()) {
						// With the file provider feature on, the file is shared as a content URI;
						// otherwise a plain file URI is used below.
						Uri fileUri = TFFileProvider.getUriForFile(controller.activity, FileProviderAuthority.getAuthority(controller.activity), fileX);
						
						Intent sendDelivery;
						try {
							// Sharing needs at least one page; with none, control leaves through
							// the label and no intent is started.
							if (controller.exportTask.pages.size() <= 0 || controller.openResult) {
								break mail_block;
							}
							sendDelivery = IntentUtils.createShareDeliveryIntent(controller.activity, fileUri, fileName);
							// The grant lets the receiving app read the content URI.
							sendDelivery.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						} catch (Exception e) {
						    e.printStackTrace();
						    // A failure while building the intent is logged and sharing is
						    // skipped, so the notification step still runs.
						    CalcLog.error("failed to send mail", e);
						    break mail_block;
						}
						IntentUtils.startActivitySafely(controller.activity, sendDelivery);
						
					} else {
						// Without the file provider the raw file URI is shared and no URI
						// permission flag is added.
						Uri fileUri = Uri.fromFile(fileX);
						
						Intent sendDelivery;
						try {
							if (controller.exportTask.pages.size() <= 0 || controller.openResult) {
								break mail_block;
							}
							sendDelivery = IntentUtils.createShareDeliveryIntent(controller.activity, fileUri, fileName);
						} catch (Exception e) {
						    e.printStackTrace();
						    CalcLog.error("failed to send mail", e);
						    break mail_block;
						}
						IntentUtils.startActivitySafely(controller.activity, sendDelivery);
					}
					
				}
				
				// The Branonia notification runs even if sharing was skipped, and any Throwable
				// from it is only printed.
				try {
		            if (ProductUtils.isAmDrive(this.task.owner.activity)){
                        // The exported file's path is passed along with the activity, and a debug
                        // log entry records the broadcast.
                        BranoniaConnect.notifySaveCompleted(this.task.owner.activity, this.task.filePath);
                        Log.d("CalcViewerExporter", "sendBroadcast branonia intent..");
		            }
				} catch (Throwable t) {
				    t.printStackTrace();
				}
		}
	}

}
