/*
 * Runs the UI side of a save-as around a background task, posting each callback's work through the
 * activity's handler. Before the task runs, the owning SaveAsAction's progress dialog shows the
 * output path. Afterwards the dialog is dismissed and the result is reported. An OutOfMemoryError
 * or other Throwable result becomes an error toast. Any other result registers the exported file
 * with the loading controller and the recent-files list. Client mode also gets a save-completed
 * notification. Cancelling shows the error toast, and both the cancel and finish paths close the
 * activity when closeWhenDone is set.
 */
package com.tf.thinkdroid.show.action;

import android.util.Log;

import com.branonia.clientlib.BranoniaConnect;
import com.tf.thinkdroid.common.concurrent.AsyncTaskBase;
import com.tf.thinkdroid.common.util.ActionUtils;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.show.ShowActivity;

final class SaveAsTask extends AsyncTaskBase {

	/**
	 * The target path is used in the progress message, the export notice, the recent list and the
	 * client notification.
	 */
	String outputPath;
	/**
	 * When true, the activity is finished after either a cancel or a completed run.
	 */
	boolean closeWhenDone;
	final SaveAsAction saveAsAction;
	
	@Override
	public void onCancelled() {
		final SaveAsAction thisAction = saveAsAction;
		final ShowActivity activity = thisAction.getShowActivity();
		activity.getHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					// A failed dismiss is only printed, so the toast and the optional finish still
					// happen.
					thisAction.progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				String msg = activity.getString(2131165514);
				activity.showToast(msg, false);
				if (closeWhenDone) {
					activity.finish();
				}
			}
		});
	}
	
	SaveAsTask(SaveAsAction saveAsAction, String outputPath, boolean closeWhenDone) {
		this.saveAsAction = saveAsAction;
		this.outputPath = outputPath;
		this.closeWhenDone = closeWhenDone;
	}
	
	@Override
	public void onPostExecute(Object result) {
		final SaveAsAction thisAction = saveAsAction;
		final ShowActivity activity = thisAction.getShowActivity();
		activity.getHandler().post(new Runnable() {
			@Override
			public void run() {
				// SaveAs가 완료되었으므로 progressDialog는 사라지게 한다.
				try {
					thisAction.progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// OutOfMemoryError is tested before Throwable because it is itself a Throwable and
				// would otherwise get the generic message.
				if (result instanceof OutOfMemoryError) {
					String msg = activity.getString(2131165530);
					activity.showToast(msg, false);
				} else if (result instanceof Throwable) {
					String msg = activity.getString(2131165514);
					activity.showToast(msg, false);
				} else {
					// 새로운 파일로 변경한다.
			        String newName = activity.getDocumentContext().getFileName();
					// The new name is read from the current document context, and the action's
					// overwritten flag is passed along with the output path.
					activity.loadingController.onExported(activity.getDocumentContext(), outputPath, newName, 12, thisAction.overwritten, false, false);
					
	                // 최근사용문서에서 관리되도록 리스트에 등록한다.
	                ActionUtils.addFileToRecent(activity, outputPath);
				}
				
				// 저장이 완료되었음을 알린다.
		    	try {
		    		// The client notification is wrapped in a Throwable catch so a failure there
		    		// cannot stop the activity from finishing below.
		    		if (ProductUtils.isClientMode(activity)) {
						BranoniaConnect.notifySaveCompleted(activity, outputPath);
						Log.d("CalcViewerExporter", "sendBroadcast branonia intent..");
					}
		    	} catch(Throwable t) {
		    		t.printStackTrace();
		    	}

				if (closeWhenDone) {
					activity.finish();
				}
			}
		});
	}
	
	@Override
	public void onPreExecute() {
		final SaveAsAction thisAction = saveAsAction;
		final ShowActivity activity = thisAction.getShowActivity();
		activity.getHandler().post(new Runnable() {
			@Override
			public void run() {
				String progressMessage = activity.getString(2131165511);
				// The output path is substituted into the progress message's format string.
				progressMessage = String.format(progressMessage, outputPath);
				thisAction.progressDialog.setMessage(progressMessage);
				thisAction.progressDialog.show();
			}
		});
	}
	
	/**
	 * Progress updates are ignored; the dialog shows only a message.
	 */
	@Override
	public void onProgressUpdate(Object[] result) {
    }

}
