/*
 * Runs on the thread whose looper it was created on and turns numbered messages into UI work for
 * one activity. That work is showing, updating and hiding a titled dialog, a two-bar progress
 * dialog, a plain progress dialog and a toast. The what code picks the action. For codes 5 to 7,
 * arg1 equal to 11 picks the titled dialog and any other value picks the two-bar one, and obj
 * carries the matching parameter object. Dialogs and the toast are built on first show and reused
 * afterwards, so update messages expect a show to have come first. Show and update cases do
 * nothing once the activity is finishing.
 */
package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.tf.thinkdroid.common.dialog.DualProgressDialog;
import com.tf.thinkdroid.common.dialog.ProgressDialog2;
import com.tf.thinkdroid.common.widget.VisibleProgressDialog;

public final class MessageHandler extends Handler {

	protected Activity activity;
	/**
	 * Created lazily on first show and kept for reuse by later show, update and hide messages.
	 */
	protected ProgressDialog2 titledDialog;
	protected DualProgressDialog progressBarDialog;
	protected Toast toast;
	protected ProgressDialog progressDialog;
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 7 : // hide dialog
				// arg1 11 means the titled dialog; any other value, including the default 0, means
				// the two-bar dialog.
				if(msg.arg1 == 11) {
					if(titledDialog != null && titledDialog.isShowing()) {
						titledDialog.dismiss();
					}
				} else {
					if(progressBarDialog != null && progressBarDialog.isShowing()) {
						progressBarDialog.dismiss();
					}
				}
				break;
			case 6 : // update progress
				// obj must be a ProgressUpdateParams for the titled dialog and a
				// ProgressDialogParams otherwise. updateProgress leaves arg1 at 0, so its updates
				// go to the two-bar dialog.
				if (isActivityAlive() && msg.obj != null) {
					if (msg.arg1 == 11) {
						ProgressUpdateParams params = (ProgressUpdateParams) msg.obj;
						titledDialog.setProgressVisible(true);
						titledDialog.setMessageText(params.progressMessage);
						titledDialog.setProgressValue(params.progress, params.max);
						titledDialog.setProgressLabel(params.progressText);
					} else {
						ProgressDialogParams params = (ProgressDialogParams) msg.obj;
						// first progress
						if (params.showPrimaryProgress) {
							progressBarDialog.setFirstProgressVisible(true);
							progressBarDialog.firstProgress.setIndeterminate(false);
							// Progress and max are written only when either differs from the bar's
							// current values.
							if (progressBarDialog.firstProgress.getProgress() != params.progress
								|| progressBarDialog.firstProgress.getMax() != params.max) {
								progressBarDialog.firstProgress.setProgress(params.progress);
								progressBarDialog.firstProgress.setMax(params.max);
							}
							progressBarDialog.firstLabel.setText(params.primaryText);
						} else {
							// A hidden bar keeps its last values; only its visibility changes.
							progressBarDialog.setFirstProgressVisible(false);
						}
						// second progress
						if(params.showSecondaryProgress) {
							progressBarDialog.setSecondProgressVisible(true);
							progressBarDialog.secondProgress.setIndeterminate(false);
							if (progressBarDialog.secondProgress.getProgress() != params.secondaryProgress
								|| progressBarDialog.secondProgress.getMax() != params.secondaryMax) {
								progressBarDialog.secondProgress.setProgress(params.secondaryProgress);
								progressBarDialog.secondProgress.setMax(params.secondaryMax);
							}
							progressBarDialog.setSecondLabelText(params.secondaryText);
						} else {
							progressBarDialog.setSecondProgressVisible(false);
						}
					}
				}
				break;
			case 5 : // show dialog
				if (isActivityAlive()) {
					DialogParams params = (DialogParams) msg.obj;
					if (msg.arg1 == 11) {
						if (titledDialog == null) {
							titledDialog = new ProgressDialog2(activity);
						}
						titledDialog.setTitle(params.title);
						titledDialog.setIcon(params.icon);
						titledDialog.setMessageText(params.message);
						titledDialog.setOnCancelListener(params.cancelListener);
						titledDialog.setProgressVisible(true);
						// The titled dialog opens with an indeterminate bar until progress updates
						// arrive.
						titledDialog.progressBar.setIndeterminate(true);
						titledDialog.setProgressLabel(params.subtitle);
						titledDialog.setCancellable(params.hasButton);
						titledDialog.show();
					} else {
						if (progressBarDialog == null) {
							progressBarDialog = new DualProgressDialog(activity);
						}
						progressBarDialog.messageView.setText(params.message);
						progressBarDialog.setOnCancelListener(params.cancelListener);
						progressBarDialog.setFirstProgressVisible(false);
						progressBarDialog.setSecondProgressVisible(true);
						progressBarDialog.secondProgress.setIndeterminate(true);
						progressBarDialog.setSecondLabelText(params.subtitle);
						// With a button, the dialog itself handles the negative button and outside
						// touches no longer cancel it. Without one, touching outside cancels it.
						// Back cancels in both cases.
						if (params.hasButton) {
							progressBarDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
								progressBarDialog.getContext().getString(2131165394), progressBarDialog);
							progressBarDialog.setCancelable(true);
							progressBarDialog.setCanceledOnTouchOutside(false);
						} else {
							progressBarDialog.setCancelable(true);
							progressBarDialog.setCanceledOnTouchOutside(true);
						}
						progressBarDialog.show();
					}
				}
				break;
			case 4 : // hide progress dialog
				// This hide case runs without the finishing check.
				Log.i(activity.getPackageName(), "MessageHandler.handleMessage : " + msg.what
					+ " (" + activity.getLocalClassName() + ")");
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						try {
							progressDialog.dismiss();
						} catch (Exception e) {
							// Dismiss errors are logged so the handler keeps running.
							Log.i("PROGRESS", e.getMessage(), e);
						}
					}
				}
				break;
			case 3 : // show progress dialog
				Log.i(activity.getPackageName(), "MessageHandler.handleMessage : " + msg.what
					+ " (" + activity.getLocalClassName() + ")");
				if (isActivityAlive()) {
					// An arg1 above 0 is read as a string resource id for the message; otherwise
					// the message is empty.
					String message = msg.arg1 > 0 ? activity.getString(msg.arg1) : "";
					if (progressDialog == null) {
						progressDialog = new VisibleProgressDialog(activity);
					}
					// obj is taken as the cancel listener.
					progressDialog.setOnCancelListener((DialogInterface.OnCancelListener) msg.obj);
					progressDialog.setMessage(message);
					progressDialog.show();
				}
				break;
			case 1 : // show toast
				Log.i(activity.getPackageName(), "MessageHandler.handleMessage : " + msg.what
					+ " (" + activity.getLocalClassName() + ")");
				if (isActivityAlive()) {
					Window window = activity.getWindow();
					// Shows nothing unless the activity window is active.
					if (window != null && window.isActive()) {
						String string = "";
						if (msg.arg1 > 0) {
							string = activity.getString(msg.arg1);
						}
						 // A string in obj overrides the resource text: with arg1 set and obj
						 // "Saved", the toast shows Saved.
						 if (msg.obj != null) {
							string = (String) msg.obj;
						}
						// One Toast is reused, so a new message replaces the current text instead
						// of queueing another toast.
						if (toast == null) {
							toast = Toast.makeText(activity.getApplicationContext(), string, Toast.LENGTH_SHORT);
						} else {
							toast.setText(string);
						}
						toast.show();
					}
				}
				break;
			case 2 : // hide toast
				if (toast != null) {
					toast.cancel();
				}
				break;
			case 9 : // update progress of the titled dialog
				if (isActivityAlive() && msg.obj != null) {
					ProgressUpdateParams params = (ProgressUpdateParams) msg.obj;
					titledDialog.setProgressVisible(true);
					titledDialog.setMessageText(params.progressMessage);
					titledDialog.setProgressValue(params.progress, params.max);
					titledDialog.setProgressLabel(params.progressText);
				}
				break;
			case 8 : // show the titled dialog
				if (isActivityAlive()) {
					if(titledDialog == null){
						titledDialog = new ProgressDialog2(activity);
					}
					DialogParams params = (DialogParams) msg.obj;
					titledDialog.setTitle(params.title);
					titledDialog.setIcon(params.icon);
					titledDialog.setMessageText(params.message);
					titledDialog.setOnCancelListener(params.cancelListener);
					titledDialog.setProgressVisible(false);
					titledDialog.setProgressVisible(true);
					titledDialog.setCancellable(params.hasButton);
					titledDialog.show();
				}
				break;
			case 10 : // hide the titled dialog
				if(titledDialog != null && titledDialog.isShowing()) {
					titledDialog.dismiss();
				}
				break;
		}
	}

	public MessageHandler(Activity activity) {
		// The no-argument Handler constructor binds to the current thread's looper, so this must
		// be built on a looper thread, normally the UI thread.
		super();
		this.activity = activity;
	}
	
	private boolean isActivityAlive() {
		return !activity.isFinishing();
	}
	
	/**
	 * Callable from a worker thread. arg1 stays 0, so this always updates the two-bar dialog,
	 * which must already exist.
	 */
	public final void updateProgress(ProgressDialogParams params) {
		// Send message and params to the handler's thread
		Message message = new Message();
		message.what = 6;
		message.obj = params;
		this.sendMessage(message);
	}

	/**
	 * Sends what 1 with arg1 0, so the given text is shown as is.
	 */
	public final void showToast(String msg) {
		Message message = new Message();
		message.what = 1;
		message.obj = msg;
		this.sendMessage(message);
	}

}
