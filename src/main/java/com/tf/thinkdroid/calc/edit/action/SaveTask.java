/*
 * Runs a document save on a background thread and then reports on the UI thread. start sets the
 * parameters and clears the result, then starts a thread on this object. The first run calls
 * save(), which writes to a hidden temp file next to the target. It optionally backs up the
 * existing file, renames the temp file over the target, then uploads or updates the document
 * context. Every way out of save() posts this object with runOnUiThread. The second run calls
 * onSaveFinished, may fire a "saved" event and re-enables the save item. start must not be called
 * again before that report, because it overwrites the shared fields.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.lordedor.pansy3d.R;
import com.seltatec.document.SaveResult;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.calc.edit.CalcAndroidSaveActionDelegator;
import com.tf.io.XFUtil;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.util.CdLog;
import com.tf.thinkdroid.common.upload.UploadUtil;
import com.tf.thinkdroid.common.upload.Uploader;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.File;

/**
 * Saving thread delegator
 */
class SaveTask implements Runnable {

	/**
	 * Supplies the activity and receives onSaveFinished and fireEvent.
	 */
	private final AbstractSave saver;
	
	/**
	 * whether running at first or not
	 */
	private boolean atFirst;
	
	// used as parameters
	private int type;
	private String path;
	private Runnable callback;
	private boolean onlineFile;
	private boolean saveAs;
	// result
	private boolean success;
	private Throwable error;
	private boolean printable = false;

	/**
	 * @param saver
	 *            the calling save action
	 */
	SaveTask(AbstractSave saver) {
		this.saver = saver;
	}

	/**
	 *  Starts to save document to the given path.
	 * @param type a filter type
	 * @param path an output file path
	 * @param callback a callback running after saving done
	 * @param online online file
	 * @param saveAs save as file
	 */
	void start(int type, String path, Runnable callback, boolean online, boolean saveAs) {
		// With atFirst true, the thread's run does the work. The later run on the UI thread sees
		// it false and takes the reporting branch.
		this.atFirst = true;
		this.success = false;
		this.error = null;
		this.type = type;
		this.path = path;
		this.onlineFile = online;
		this.saveAs = saveAs;
		this.callback = callback;
		new Thread(this, "calc-save").start();
	}

	@Override
	public void run() {
		if (atFirst) {
			atFirst = false;
			save();
		} else {
			final CalcEditorActivity activity = saver.getActivity();
			saver.onSaveFinished(success, error);
			// No "saved" event is fired for printable output or for a Save As of an online file.
			if (success && !printable && !(onlineFile && saveAs)) {
				saver.fireEvent(activity, "saved", null, path);
			}
			// The save item is enabled again when the document is still modified or new after the
			// save.
			if (activity.getDocumentContext() != null && (activity.getDocumentContext().isModified() || activity.getDocumentContext().isNewFile())) {
				activity.getActionbarManager().setItemEnabled(R.id.calc_menu_save, true);
				activity.getActionbarManager().refresh();
			}
		}
	}

	private void save() {
		final CalcEditorActivity activity = saver.getActivity();

		File exportFile = new File(path);
		// For "/sdcard/a.xlsx" the temp file is "/sdcard/.~a.xlsx.tmp", in the same directory as
		// the target.
		File tempFile = new File(exportFile.getParent(), ".~" + exportFile.getName() + ".tmp");

		try {
			// Writing to the temp file first means a failed write does not touch an existing
			// target.
			SaveResult result = new CalcAndroidSaveActionDelegator().saveToFile(activity, tempFile.getAbsolutePath(), type, false);
			if (!result.succeeded) {
				// An unsuccessful result becomes an IOException, so one catch handles it and
				// thrown errors alike.
				throw new java.io.IOException("failed to write " + tempFile, result.exception);
			}
		} catch (Exception e) {
			CdLog.e("failed to save", e);

			success = false;
			error = e;
			if (!tempFile.delete()) {
				tempFile.deleteOnExit();
			}

			// finish() process
			activity.runOnUiThread(this);
			return;
		}

		ContentResolver resolver = activity.getContentResolver();
		Uri uri = activity.getIntent().getData();
		DocumentSession session = activity.getDocumentContext().getDocumentSession();

		RoBinary original = IntentUtils.getRoBinary(resolver, uri, session);

		// A backup is made only when the target already exists, is outside the cache root and
		// backups are enabled. A backup failure is logged and the save goes on.
		if (exportFile.exists() && !path.startsWith(FileUtils.getCacheRootDir())
				&& CalcPreferences.isMakeBackup(activity)) {
			try {
				FileUtils.createBackup(original, path);
			} catch (Exception ignore) {
				Log.d("test", "failed to make a backup");
			}
		}

		// A failed rename shows a toast and the save is marked as failed.
		if (!XFUtil.smartRenameTo(tempFile.getAbsolutePath(), exportFile.getAbsolutePath())) {
			activity.showToastMessage(activity.getString(R.string.msg_failed));
			Log.d("test", "failed to rename: " + tempFile + " to " + exportFile);
			success = false;
			error = new java.io.IOException("failed to rename " + tempFile + " to " + exportFile);
			if (!tempFile.delete()) {
				tempFile.deleteOnExit();
			}
			activity.runOnUiThread(this);  // finish() process
			return;
		}

		// Printable output leaves the document context unchanged and is not uploaded.
		if (!printable) {
			DocumentContext ctx = activity.getDocumentContext();
			// Online files get the saved path in the intent and are uploaded, and their context
			// path stays as it was. Local files record the new path and filter type for later
			// plain saves.
			if (onlineFile) {
				Intent intent = activity.getIntent();
				intent.putExtra(UploadUtil.SAVED_FILE_PATH, path);
				Uploader uploader = new Uploader(activity, intent);
				uploader.upload();
			} else {
				ctx.setFilePath(path);
				ctx.setFilterType(type);
			}
		}

		success = true;
		// Posted before the callback, so the report, including onSaveFinished, runs on the UI
		// thread before the callback.
		activity.runOnUiThread(this);  // finish() process

		if (callback != null) {
			activity.runOnUiThread(callback);
		}
	}

	public boolean isPrintable() {
		return printable;
	}

	/**
	 * Must be set before start, because save() and the report read it on their own threads.
	 */
	public void setPrintable(boolean printable) {
		this.printable = printable;
	}

}
