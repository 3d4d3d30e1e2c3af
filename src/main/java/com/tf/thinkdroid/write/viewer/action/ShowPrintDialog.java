/*
 * Prints the open document. It either hands the document file straight to a print intent, or first
 * writes its pages as PNG files. doIt chooses between the two with isSupportedFilterType and
 * starts an activity under write_action_print. startPrint later takes a result Intent and, on the
 * image path, runs a PageImageWritingTask over the directory that createTempFiles made. The task
 * field holds the one running task: print refuses to start while it is set, and Handler clears it
 * when the task ends or is cancelled.
 */
package com.tf.thinkdroid.write.viewer.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.Toast;

import com.lordedor.pansy3d.R;
import com.tf.base.TFLog;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.concurrent.TaskListener;
import com.tf.thinkdroid.common.util.PrintUtils;
import com.tf.thinkdroid.common.widget.TFProgressDialog;
import com.tf.thinkdroid.write.WriteAction;
import com.tf.thinkdroid.write.WriteActivity;
import com.tf.thinkdroid.write.viewer.PageImageWritingTask;
import com.tf.write.view.DocumentView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShowPrintDialog extends WriteAction {

	/**
	 * Extras keys for the first page, last page and scale that startImageWritingPrint(Extras)
	 * reads.
	 */
	public static final String EXTRA_RANGE_FROM = "thinkdroid.write.action.extra.range.FROM";
	public static final String EXTRA_RANGE_TO = "thinkdroid.write.action.extra.range.TO";
	public static final String EXTRA_SCALE = "thinkdroid.write.action.extra.scale";
	/**
	 * Directory of the page images. createTempFiles sets it and print(Integer) reads it, so
	 * createTempFiles must run before startImageWritingPrint(int, Intent).
	 */
	protected String mImagePath;
	/**
	 * Handler launches this under write_action_print_chooser once the page images are written.
	 */
	protected Intent resultIntent;
	private PageImageWritingTask task;

	public ShowPrintDialog(WriteActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(TFAction.Extras extras) {

		final WriteActivity activity = getActivity();
		final DocumentContext dc = activity.getDocumentContext();
		final String filePath = dc.getFilePath();
		final int filterType = dc.getFilterType();
		// The extension is the text after the last dot. A path with no dot yields the whole path,
		// because lastIndexOf returns -1 and substring then starts at 0.
		final String extension = filePath.substring(filePath.lastIndexOf('.')+1);
		boolean isPS = this.isSupportedFilterType(filterType, extension);
		
		Intent intent = null;
		if (!isPS) {
			// On the image path, createTempFiles sets mImagePath, which the print intent then
			// receives together with the file name.
			createTempFiles(activity, activity.getRootView().getDocumentView().getViewCount());
			intent = PrintUtils.createPrintIntent(mImagePath, activity.getFileName());
		} else {
			final String mimeType = PrintUtils.getMimeTypeFromExtension(filePath.substring(filePath.lastIndexOf('.')+1));
			intent = PrintUtils.createPrintIntent(new File(filePath), mimeType, false);
		}
		
		activity.startActivityForResult(intent, R.id.write_action_print);
	}
	
	/**
	 * Precedence groups this as (not "dotx" and type 111) or type 101 or type 103 or extension
	 * "txt". The dotx exclusion therefore applies only to type 111, a "txt" extension passes for
	 * any type, and both string checks are case-sensitive.
	 */
	protected boolean isSupportedFilterType(final int filterType, final String extension) {
		return !extension.equals("dotx") && filterType == 111 || filterType == 101 ||
				filterType == 103 || extension.equals("txt"); 
	}

	public void startPrint(Intent resultIntent) {
		
		final WriteActivity activity = getActivity();
		final DocumentContext dc = activity.getDocumentContext();
		final String filePath = dc.getFilePath();
		final int filterType = dc.getFilterType();
		final String extension = filePath.substring(filePath.lastIndexOf('.')+1);
		// Uses the same check as doIt so both paths agree.
		boolean isPS = this.isSupportedFilterType(filterType, extension);
		
		final String filename =  activity.getFileName();
		if (!isPS) {
			int pageCount = activity.getRootView().getDocumentView().getViewCount();
			// Renders pages 0 to pageCount - 1; the result Intent is launched only after that task
			// finishes.
			startImageWritingPrint(pageCount, resultIntent);
		} else {
			// On the direct path, the result Intent starts at once under the chooser request code.
			activity.startActivityForResult(resultIntent, R.id.write_action_print_chooser);
		}
	}

	protected void createTempFiles(WriteActivity activity, int pageCount) {
		
		// The millisecond timestamp gives each call its own "print/<millis>" folder under the
		// session's transient directory. Two calls in the same millisecond hit the exists check
		// and throw.
		long currentTime = System.currentTimeMillis();
		String path = "print" + File.separator + currentTime;
		DocumentContext dc = activity.getDocumentContext();
		File printDir = new File(dc.getDocumentSession().getTransientDir(), path);
		if (printDir.exists()) {
			throw new IllegalStateException("The directory already exists: " + printDir);
		} 
		// mkdirs also creates the "print" parent if needed; each of these three checks throws
		// IllegalStateException rather than returning.
		if (!printDir.mkdirs()) {
			throw new IllegalStateException("Cannot create a directory: " + printDir);
		} 
		if (!printDir.canWrite()) {
			throw new IllegalStateException("Not allowed to write to the directory: " + printDir);
		}
		
		mImagePath = printDir.getAbsolutePath();
		FileOutputStream out = null;
		for (int i=0; i<pageCount; i++) {
			File target = new File(mImagePath, "page_" + i + ".png");
			try {

				// Page files that already exist are kept, and each missing one gets a single byte
				// written. A FileNotFoundException is logged as a warning and the loop moves on.
				if (target.exists()) {
					continue;
				}
				
				out = new FileOutputStream(target);
				out.write(0x20);
				
			} catch (FileNotFoundException e) {
				TFLog.warn(TFLog.Category.WRITE, "Cannot create a image file : " + target);
			} catch (IOException e) { 
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	protected void startImageWritingPrint(int pageCount, Intent resultIntent) {
		
		this.resultIntent = resultIntent;
		// Example: 5 pages give end 4, so print(end) renders pages 0 through 4 at scale 1.
		int end = pageCount - 1;
		print(end);
	}
	
	private void print(Integer end) {
		
		// Only one task may run at a time; Handler sets the field back to null in onPostExecute or
		// onCancelled.
		if (task != null) {
			throw new IllegalStateException("Printing in progress.");
		}

		final WriteActivity activity = getActivity();
		PageImageWritingTask task = new PageImageWritingTask();
		// PrintHandler is added before Handler, so the progress-dialog listener is registered
		// first.
		task.addListener(new PrintHandler());
		task.addListener(new Handler(mImagePath));
		// Arguments are the activity, the output directory, scale 1, first page 0 and last page
		// end.
		task.execute(activity, mImagePath, 1f, 0, end);
		// The field is set only after execute; until then, the local task shadows it.
		this.task = task;
	}

	
	protected void startImageWritingPrint(TFAction.Extras extras) {
		
		Integer from = null;
		Integer to = null;

		if (extras == null) {
			from = null;
			to = null;
		} else {
			from = (Integer) extras.get(EXTRA_RANGE_FROM);
			to = (Integer) extras.get(EXTRA_RANGE_TO);
		}
		
		// With null extras or no range, the range dialog opens instead of printing. If only one
		// bound is set, print gets the other bound as null.
		if (from == null && to == null) {
			
			showOptions();
			
		} else {

			Float scale = null;
			if (extras != null) {
				scale = (Float) extras.get(EXTRA_SCALE);
			}
			// Scale defaults to 1 when the extras carry none.
			if (scale == null) {
				scale = 1f;
			}
			print(scale, from, to);
		}
	}

	private void print(Float scale, Integer from, Integer to) {
		
		if (task != null) {
			throw new IllegalStateException("Printing in progress.");
		}

		final WriteActivity activity = getActivity();
		// Unlike print(Integer), this makes its own "print/<millis>" directory with the same three
		// checks and leaves mImagePath unchanged.
		long currentTime = System.currentTimeMillis();
		String path = "print" + File.separator + currentTime;
		DocumentContext dc = activity.getDocumentContext();
		File printDir = new File(dc.getDocumentSession().getTransientDir(), path);
		if (printDir.exists()) {
			throw new IllegalStateException("The directory already exists: " + printDir);
		} 
		if (!printDir.mkdirs()) {
			throw new IllegalStateException("Cannot create a directory: " + printDir);
		} 
		if (!printDir.canWrite()) {
			throw new IllegalStateException("Not allowed to write to the directory: " + printDir);
		}
		
		final String dir = printDir.getAbsolutePath();

		PageImageWritingTask task = new PageImageWritingTask();
		task.addListener(new PrintHandler());
		task.addListener(new Handler(dir));
		task.execute(activity, dir, scale, from, to);
		this.task = task;
	}

	public void cancel() {
		// Does nothing when no task is running; otherwise the task is cancelled with true as its
		// interrupt flag.
		if (task != null) {
			task.cancel(true);
		}
	}

	private void showOptions() {

		final WriteActivity activity = getActivity();
		showDialog(activity);
	}

	private Dialog showDialog(Context context) {
		Dialog dialog = buildDialog(context);
		dialog.show();
		
		return dialog;
	}
	
	private AlertDialog buildDialog(final Context context) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final AlertDialog dialog = builder.create();
		final PrintRangeView rangeView = buildDialogView(context, dialog);
		
		final Resources res = context.getResources();
		CharSequence title ;
		// If label_print_range is missing from the resources, the app name string becomes the
		// title.
		try {
			title = res.getText(R.string.label_print_range);
		} catch (Resources.NotFoundException e) {
			title = res.getText(R.string.app_tfwrite);
		}
		dialog.setTitle(title);
		
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The chosen bounds go into fresh Extras under the range keys, which are passed to
				// doIt.
				int from = rangeView.getFrom();
				int to = rangeView.getTo();
				TFAction.Extras extras = new TFAction.Extras(2);
				extras.put(EXTRA_RANGE_FROM, from);
				extras.put(EXTRA_RANGE_TO, to);
				ShowPrintDialog.this.doIt(extras);
			}
		};
		
		if (listener != null) {
			String text = context.getString(R.string.label_ok);
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
		}
		
		String text = context.getString(R.string.label_cancel);
		// With a null listener, the Cancel button only closes the dialog.
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, (DialogInterface.OnClickListener) null);
		
		if (rangeView != null) {
			dialog.setView(rangeView);
		}
		return dialog;
	}
	
	private PrintRangeView buildDialogView(Context context, Dialog dialog) {
		WriteActivity activity = getActivity();
		DocumentView view = activity.getRootView().getDocumentView();
		int pageCount = view.getViewCount();
		int currentPage = view.getCurPageIndex();
		// Example: a 10-page view passes 9 as pageCount - 1, together with the view's current page
		// index.
		return new PrintRangeView(context, pageCount -1, currentPage);
	}
	
	/**
	 * Shows a progress dialog naming the file while the task runs, and dismisses it when the task
	 * finishes or is cancelled. Each print call creates its own instance, so the dialog field
	 * belongs to that one run.
	 */
	private class PrintHandler extends TaskListener.Adapter<Integer, Object> {

		private ProgressDialog progressDialog;
		
		PrintHandler() {}
		
		@Override
		public void onPreExecute() {

			final WriteActivity activity = getActivity();
			final String filename = activity.getFileName();
			final String msg = activity.getString(R.string.msg_printing, filename);
			progressDialog = new TFProgressDialog(activity);
			progressDialog.setMessage(msg);
			progressDialog.setTitle(R.string.tfwrite);
			progressDialog.show();
		}

		@Override
		public void onProgressUpdate(Integer... progress) { }

		@Override
		public void onPostExecute(final Object result) {
			progressDialog.dismiss();
		}

		@Override
		public void onCancelled() { progressDialog.dismiss(); }
	}
	
	private class Handler extends TaskListener.Adapter<Integer, Object> {
		
		private final String directory;
		
		Handler(String directory) {
			this.directory = directory;
		}
		
		@Override
		public void onPreExecute() { }

		@Override
		public void onProgressUpdate(Integer... values) { }

		@Override
		public void onPostExecute(Object result) {
		
			// task is cleared first, so print can run again after this task whatever its result.
			task = null;
			WriteActivity activity = getActivity();
			// A Throwable result shows a short failure toast; any other result, null included,
			// launches resultIntent under the chooser request code.
			if (result instanceof Throwable) {
				 Toast toast = Toast.makeText(activity, R.string.msg_print_fail, Toast.LENGTH_SHORT);
				 toast.show();
			} else {
				activity.startActivityForResult(resultIntent, R.id.write_action_print_chooser);
			}
		}

		@Override
		public void onCancelled() {
			// Cancellation also frees task and reports the print as failed.
			task = null;
			
			Toast toast = Toast.makeText(getActivity(), R.string.msg_print_fail, Toast.LENGTH_SHORT);
			toast.show();
		} 
	}
}
