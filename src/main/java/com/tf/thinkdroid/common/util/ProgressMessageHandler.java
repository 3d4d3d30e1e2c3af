/*
 * Handler that turns progress messages with codes 1 to 6 into calls on a MessageHandler built for
 * the same Activity. Code 1 opens a dialog for a file, 2 switches it to a secondary 0–100 bar, and
 * 3 moves that bar. Codes 4 to 6 may post message 7 to it and show a toast. The progressState
 * object persists between messages, so code 3 relies on the flags and maximum set by code 2.
 */
package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.text.NumberFormat;

final class ProgressMessageHandler extends Handler {
	private Activity activity;
	private MessageHandler progressDialog;
	private ProgressDialogParams progressState;
	
	/**
	 * Creates one MessageHandler and one progress state that every later message reuses.
	 */
	private ProgressMessageHandler(Activity activity) {
		progressState = new ProgressDialogParams();
		
		this.activity = activity;
		progressDialog = new MessageHandler(activity);
	}
	
	// Package-level entry point to the private constructor.
	ProgressMessageHandler(Activity activity, byte b) {
		this(activity);
	}
	
	/**
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// Reads the file name from the message bundle and forwards a dialog request with no button
		// and a null cancel listener as message 5.
		if (msg.what == 1) {
			String filename = msg.getData().getString("filename");
			MessageHandler progressDialog = this.progressDialog;
			String title = activity.getString(2131165560);
			String subtitle = activity.getString(2131165561);
			String message = filename;
			Message showMsg = new Message();
			showMsg.what = 5;
			DialogParams dialogParam = new DialogParams();
			dialogParam.title = title;
			dialogParam.message = message;
			dialogParam.cancelListener = null;
			dialogParam.subtitle = subtitle;
			dialogParam.hasButton = false;
			showMsg.obj = dialogParam;
			progressDialog.sendMessage(showMsg);
		} else if (msg.what == 2) {
			// Hides the primary bar and resets the secondary one to 0 of 100 before any code 3
			// arrives.
			progressState.showPrimaryProgress = false;
			progressState.showSecondaryProgress = true;
			progressState.secondaryProgress = 0;
			progressState.secondaryMax = 100;
			progressState.secondaryText = activity.getString(2131165565);
			progressDialog.updateProgress(progressState);
		} else if (msg.what == 3) {
			int percent = msg.arg1;
			// arg1 is a percentage; e.g. 42 becomes 0.42, which the default-locale percent format
			// renders as 42% in English.
			float fPercent = percent / 100f;
			progressState.secondaryProgress = percent;
			progressState.secondaryText = activity.getString(2131165565) + NumberFormat.getPercentInstance().format(fPercent);
			progressDialog.updateProgress(progressState);
		} else if (msg.what == 4) {
			// Message 7 is posted only on success, but the toast from the string resource id in
			// arg2 shows either way.
			boolean success = (msg.arg1 == 1) ? true : false;
			if (success) {
				progressDialog.sendEmptyMessage(7);
			}
			
			int msgId = msg.arg2;
			String toastMsg = activity.getString(msgId);
			progressDialog.showToast(toastMsg);
		} else if (msg.what == 5) {
			// On failure this code posts nothing and shows no toast.
			boolean success = msg.arg1 == 1 ? true : false;
			if (success) {
				progressDialog.sendEmptyMessage(7);
				
				String toastMsg = activity.getString(2131165566);
				progressDialog.showToast(toastMsg);
			}
		} else if (msg.what == 6) {
			// Posts message 7 and shows a toast with no condition.
			progressDialog.sendEmptyMessage(7);
			String toastMsg = activity.getString(2131165564);
			progressDialog.showToast(toastMsg);
		}
		
	}
}
