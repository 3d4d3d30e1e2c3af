/*
 * Turns UI requests into Messages so that toasts and progress dialogs are shown, updated and
 * dismissed on the thread whose Looper this Handler is bound to. The public methods pack their
 * arguments into msg.what, arg1 and obj and post the message. handleMessage then switches on what
 * and drives one shared Toast and three lazily created dialogs, each reused across requests. The
 * up/down and one-line dialogs follow the order prepare, update and hide. Each update message
 * works on the dialog that its prepare message created.
 */
package com.tf.thinkdroid.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.thinkdroid.common.dialog.OneLineProgressDialog;
import com.tf.thinkdroid.common.dialog.TwoLineProgressDialog;

public class MessageHandler extends Handler {

	// Toast
	private static final int MSG_SHOW_TOAST = 1;
	/**
	 * Every code must stay unique in this class, because handleMessage picks its branch from
	 * msg.what alone and a clash would run the wrong case.
	 */
	private static final int MSG_HIDE_TOAST = 2;

	// Progress Dialog
	private static final int MSG_SHOW_PROGRESS = 3;
	private static final int MSG_HIDE_PROGRESS = 4;

	// File Progress Dialog (upload / download)
	private static final int MSG_PREPARE_UPDOWN_PROGRESS = 5;
	private static final int MSG_UPDATE_UPDOWN_PROGRESS = 6;
	private static final int MSG_HIDE_UPDOWN_PROGRESS = 7;
 
	// File Progress Dialog (one line)
	private static final int MSG_PREPARE_ONELINE_PROGRESS = 8;
	private static final int MSG_UPDATE_ONELINE_PROGRESS = 9;
	private static final int MSG_HIDE_ONELINE_PROGRESS = 10;

	/**
	 * Supplies strings, the context for the dialogs and the finishing and window checks that guard
	 * the show and update branches.
	 */
	private Activity activity;

	/**
	 * Reused across show requests, so a newer message replaces the text of the existing toast
	 * rather than creating another one.
	 */
	private Toast toast;
	/**
	 * Created on the first show request and kept afterwards; hiding only dismisses it, so the next
	 * show reuses the same instance.
	 */
	private ProgressDialog progressDlg; 
	// 두 줄 진행 표시용(twoline)
	private TwoLineProgressDialog upDownProgressDlg;
	// 퍼센트 표시용(단일라인)
	private OneLineProgressDialog oneLineProgressDlg; 

	public MessageHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_SHOW_TOAST: {
			Log.i(activity.getPackageName(), "MessageHandler.handleMessage : "+msg.what+" ("+activity.getLocalClassName()+")");

			// The toast shows only while the activity is not finishing and its window exists and
			// reports itself active; otherwise the request is dropped without a retry.
			if (checkActivity() && isValidToastContext()) {
				String toastMsg = "";

				// A positive arg1 is read as a string resource id, and 0 means there is none;
				// showToast(String) never sets arg1, so it stays 0 there.
				if (msg.arg1 > 0) {
					toastMsg = activity.getString(msg.arg1);
				}

				// Text in obj wins over the resource id because it is assigned second, so a
				// message carrying both shows the obj text.
				if (msg.obj != null) {
					toastMsg = (String)msg.obj;
				}

				// The first toast is built on the application context and later requests only swap
				// its text with setText.
				if (toast == null) {
					toast = Toast.makeText(activity.getApplicationContext(), toastMsg, Toast.LENGTH_SHORT);
				} else {
					toast.setText(toastMsg);
				}

				// A text toast has no view of its own on newer systems, and the message view may be
				// absent, so centering is skipped when either is missing.
				TextView txt = toast.getView() == null ? null
						: (TextView)toast.getView().findViewById(android.R.id.message);
				if(txt != null){
					txt.setGravity(Gravity.CENTER);
				}

				toast.show();
			}
			break;
		}
		case MSG_HIDE_TOAST: {
			// Does nothing if no toast was ever created.
			if (toast != null) {
				toast.cancel();
			}
			break;
		}
		case MSG_SHOW_PROGRESS: {
			Log.i(activity.getPackageName(), "MessageHandler.handleMessage : "+msg.what+" ("+activity.getLocalClassName()+")");

			if (checkActivity()) {
				String progressMsg = "";

				// Same rule as for toasts: arg1 of 0 leaves the dialog message as an empty string.
				if (msg.arg1 > 0) {
					progressMsg = activity.getString(msg.arg1);
				}

				if (progressDlg == null) {
					progressDlg = new ProgressDialog(activity);
				}

				// The cancel listener is replaced on every show, so a listener from an earlier
				// request does not carry over to this one.
				progressDlg.setOnCancelListener((DialogInterface.OnCancelListener)msg.obj);
				progressDlg.setMessage(progressMsg);
				progressDlg.show();

			}
			break;
		}
		case MSG_HIDE_PROGRESS: {
			Log.i(activity.getPackageName(), "MessageHandler.handleMessage : "+msg.what+" ("+activity.getLocalClassName()+")");
			// The isShowing check makes a hide that comes before any show, or a second hide, do
			// nothing.
			if (progressDlg != null && progressDlg.isShowing()) {
				progressDlg.dismiss();
			}
			break;
		}
		// The dialog opens with bar 1 hidden and bar 2 indeterminate, showing initMsg until the
		// first update sets real values.
		case MSG_PREPARE_UPDOWN_PROGRESS: {
			if (checkActivity()) {
				if (upDownProgressDlg == null) {
					upDownProgressDlg = new TwoLineProgressDialog(activity);
				}

				// obj must be the FileProgressInitMsg that showFileUpDownProgressDialog builds, or
				// this cast throws ClassCastException.
				FileProgressInitMsg data = (FileProgressInitMsg)msg.obj;
				upDownProgressDlg.setHeaderText(data.title);
				upDownProgressDlg.setName(data.fileName);
				upDownProgressDlg.setOnCancelListener(data.onCancelListener);
				upDownProgressDlg.setVisibleProgress1(false);
				upDownProgressDlg.setVisibleProgress2(true);
				upDownProgressDlg.setIndeterminate2(true);
				upDownProgressDlg.setProgressText2(data.initMsg);
				upDownProgressDlg.setCancelButton(data.isCancelAble);

				upDownProgressDlg.show();
			}
			break;
		}
		case MSG_HIDE_UPDOWN_PROGRESS: {
			if (upDownProgressDlg != null && upDownProgressDlg.isShowing()) {
				upDownProgressDlg.dismiss();
			}
			break;
		}
		case MSG_UPDATE_UPDOWN_PROGRESS: {
			// A null obj is ignored. Otherwise each bar is shown or hidden per its flag, and a
			// shown bar gets position, max and text together.
			if (checkActivity() && msg.obj != null) {
				FileProgressMsg data = (FileProgressMsg)msg.obj;

				// Example: useProgress1 true, progress1 512 and progressMax1 1024 pass 512 and
				// 1024 to setProgress1, and progressText1 becomes the line's text.
				if (data.useProgress1) {
					upDownProgressDlg.setVisibleProgress1(true);
					upDownProgressDlg.setProgress1(data.progress1, data.progressMax1);
					upDownProgressDlg.setProgressText1(data.progressText1);
				} else {
					upDownProgressDlg.setVisibleProgress1(false);
				}

				if (data.useProgress2) {
					upDownProgressDlg.setVisibleProgress2(true);
					upDownProgressDlg.setProgress2(data.progress2, data.progressMax2);
					upDownProgressDlg.setProgressText2(data.progressText2);
				} else {
					upDownProgressDlg.setVisibleProgress2(false);
				}
			}
			break;
		}
		case MSG_PREPARE_ONELINE_PROGRESS: {
			if (checkActivity()) {
				if (oneLineProgressDlg == null) {
					oneLineProgressDlg = new OneLineProgressDialog(activity);
				}

				// Same init object as the up/down case; the one-line dialog uses its title, file
				// name, listener and cancel flag.
				FileProgressInitMsg data = (FileProgressInitMsg)msg.obj;
				oneLineProgressDlg.setTitle(data.title);
				oneLineProgressDlg.setName(data.fileName);
				oneLineProgressDlg.setOnCancelListener(data.onCancelListener);
				oneLineProgressDlg.setVisibleProgress(false);
				oneLineProgressDlg.setVisibleProgress(true);
				oneLineProgressDlg.setCancelButton(data.isCancelAble);

				oneLineProgressDlg.show();
			}
			break;
		}
		case MSG_HIDE_ONELINE_PROGRESS: {
			if (oneLineProgressDlg != null && oneLineProgressDlg.isShowing()) {
				oneLineProgressDlg.dismiss();
			}
			break;
		}
		case MSG_UPDATE_ONELINE_PROGRESS: {
			if (checkActivity() && msg.obj != null) {
				OneLineProgressMsg data = (OneLineProgressMsg)msg.obj;

				oneLineProgressDlg.setVisibleProgress(true);
				// The name changes only for multi-file runs that supply a non-null fileName; a
				// single file keeps the name set at prepare time.
				if(!data.isSingleFile && data.fileName != null){
					oneLineProgressDlg.setName(data.fileName);		
				}
				oneLineProgressDlg.setProgress(data.progress, data.progressMax);
				oneLineProgressDlg.setProgressText(data.progressText);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Used by every show, prepare and update branch; the hide branches don't call it.
	 */
	private boolean checkActivity() {
		return !activity.isFinishing();
	}

	private boolean isValidToastContext() {
		Window window = activity.getWindow();
		if (window != null && window.isActive()) {
			return true;
		}
		return false;
	}

	/**
	 * Posts to the queue and returns at once; the toast appears when the handler's thread
	 * processes the message.
	 */
	public void showToast(int resId) {
		Message msg = new Message();
		msg.what = MSG_SHOW_TOAST;
		msg.arg1 = resId;
		sendMessage(msg);
	}

	public void showToast(String message) {
		Message msg = new Message();
		msg.what = MSG_SHOW_TOAST;
		msg.obj = message;
		sendMessage(msg);
	}

	/**
	 * The delay is in milliseconds and passes straight to sendMessageDelayed.
	 */
	public void showToast(int resId, long delay) {
		Message msg = new Message();
		msg.what = MSG_SHOW_TOAST;
		msg.arg1 = resId;
		sendMessageDelayed(msg, delay);
	}

	public void showProgressDialog(int resId, OnCancelListener onCancelListener) {
		Message msg = new Message();
		msg.what = MSG_SHOW_PROGRESS;
		msg.obj = onCancelListener;
		msg.arg1 = resId;
		sendMessage(msg);
	}

	public void hideToast() {
		sendEmptyMessage(MSG_HIDE_TOAST);
	}

	public void hideProgressDialog() {
		sendEmptyMessage(MSG_HIDE_PROGRESS);
	}

	/**
	 * Overload that passes false for isCancelAble.
	 */
	public void showFileUpDownProgressDialog(String title, Drawable icon, String fileName, String initMsg, OnCancelListener onCancelListener) {
		showFileUpDownProgressDialog(title, icon, fileName, initMsg, onCancelListener, false);
	}

	public void showFileUpDownProgressDialog(String title, Drawable icon, String fileName, String initMsg, OnCancelListener onCancelListener, boolean isCancelAble) {
		Message msg = new Message();
		msg.what = MSG_PREPARE_UPDOWN_PROGRESS;
		FileProgressInitMsg data = new FileProgressInitMsg();
		data.title = title;
		data.fileName = fileName;
		data.onCancelListener = onCancelListener;
		data.initMsg = initMsg;
		data.isCancelAble = isCancelAble;
		msg.obj = data;
		sendMessage(msg);
	}

	/**
	 * The caller's object goes into the message as is, so changing it before the handler runs
	 * changes what is displayed.
	 */
	public void updateFileUpDownProgressDialog(FileProgressMsg fileProgressMsg) {
		Message msg = new Message();
		msg.what = MSG_UPDATE_UPDOWN_PROGRESS;
		msg.obj = fileProgressMsg;
		sendMessage(msg);
	}

	public void hideFileUpDownProgressDialog() {
		sendEmptyMessage(MSG_HIDE_UPDOWN_PROGRESS);
	}

	/**
	 * Overload that passes false for isCancelAble.
	 */
	public void showOneLineProgressDialog(String title, Drawable icon, String fileName, String initMsg, OnCancelListener onCancelListener) {
		showOneLineProgressDialog(title, icon, fileName, initMsg, onCancelListener, false);
	}

	public void showOneLineProgressDialog(String title, Drawable icon, String fileName, String initMsg, OnCancelListener onCancelListener, boolean isCancelAble) {
		Message msg = new Message();
		msg.what = MSG_PREPARE_ONELINE_PROGRESS;
		FileProgressInitMsg data = new FileProgressInitMsg();
		data.title = title;
		data.fileName = fileName;
		data.onCancelListener = onCancelListener;
		data.initMsg = initMsg;
		data.isCancelAble = isCancelAble;
		msg.obj = data;
		sendMessage(msg);
	}

	public void updateOneLineProgressDialog(OneLineProgressMsg oneLineProgressMsg) {
		Message msg = new Message();
		msg.what = MSG_UPDATE_ONELINE_PROGRESS;
		msg.obj = oneLineProgressMsg;

		sendMessage(msg);
	}

	public void hideOneLineProgressDialog() {
		sendEmptyMessage(MSG_HIDE_ONELINE_PROGRESS);
	}

	/**
	 * Describes the two bars of the up/down dialog. The defaults hide both bars, so only the flags
	 * set to true make a bar visible.
	 */
	public static class FileProgressMsg {
		public boolean useProgress1 = false;
		public int progress1 = 0;
		public int progressMax1 = 0;
		public String progressText1 = null;
		public boolean useProgress2 = false;
		public int progress2 = 0;
		public int progressMax2 = 0;
		public String progressText2 = null;
	}

	/**
	 * isSingleFile true, or a null fileName, keeps the dialog's current name during the update.
	 */
	public static class OneLineProgressMsg {
		public boolean isSingleFile = false; 
		public String fileName = null;
		public int progress = 0;
		public String progressText = null;
		public int progressMax = 0;
	}

	/**
	 * Carries the prepare parameters from the show methods to handleMessage.
	 */
	class FileProgressInitMsg {
		String title;
		String fileName;
		OnCancelListener onCancelListener;
		String initMsg;
		Drawable icon;
		boolean isCancelAble;
	}
}
