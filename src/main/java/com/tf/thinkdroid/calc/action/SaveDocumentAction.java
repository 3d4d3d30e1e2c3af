/*
 * Save-as action that runs in two passes. With no result code in the params, it opens a save-as
 * picker seeded with the current path and extension, started for a result under this action's id.
 * When the picker returns RESULT_OK, the bytes of the opened file are read again from the
 * activity's intent data through the document session. They are copied to the chosen path, and a
 * toast reports success or failure. Any other result code does nothing.
 */
package com.tf.thinkdroid.calc.action;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;

import com.seltatec.io.DocumentSession;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.calc.CalcActionBase;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.R;
import com.tf.thinkdroid.calc.util.CalcLog;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SaveDocumentAction extends CalcActionBase {

	public SaveDocumentAction(TFActivity activity, int actionIds) {
		super(activity, R.id.action_save_document);
	}

	protected final void doIt(ActionParams params) {
		Integer resultCode = getExtraResultCode(params);
		
		if (resultCode == null) {
			// save as
			CalcViewerActivity activity = this.getCalcActivity();

			String curPath = DocumentContext.forDocument(activity.getDocument()).getFilePath();
			String curExt = FileUtils.getExtension(curPath);
			Intent intent = IntentUtils.createSaveAsIntentForActivity(curPath, curExt, activity, 0);
			IntentUtils.startActivityForResultSafely(activity, intent, getActionID());

		} else if (resultCode == Activity.RESULT_OK) {
			CalcViewerActivity activity = this.getCalcActivity();

			Intent intent = getExtraIntent(params);

			// The picker's chosen path is read from the selected_dir extra and used as the output
			// file path.
			String returnedPath = intent.getStringExtra("selected_dir");
			ContentResolver resolver = activity.getContentResolver();
			Intent inputIntent = activity.getIntent();
			File outputFile = null;
			BufferedOutputStream out = null;
			outputFile = new File(returnedPath);
			DocumentContext docContext = DocumentContext.forDocument(activity.getDocument());
			DocumentSession session = docContext.getSession();
			// The bytes come from the activity's launch data, so the copy reproduces the opened
			// file rather than writing out the model.
			InputStream in = IntentUtils.openBinary(resolver, inputIntent.getData(), session).getInputStream();
			try {
				try {
					// A file already at that path is overwritten, since FileOutputStream opens it
					// without append.
					out = new BufferedOutputStream(new FileOutputStream(outputFile));
					com.seltatec.io.IoUtil.copy(in, out);
					String msg = activity.getString(R.string.f_file_has_been_saved_to,
					                                outputFile.getAbsolutePath());
					activity.showToast(msg, false);
				} catch (IOException ex) {
					// An IOException from opening or copying is logged and shown as a
					// save-as-failed toast, and the finally block below still runs.
					CalcLog.error("error on saving document", ex);
					String errorMsg = activity.getString(R.string.save_as_failed);
					activity.showToast(errorMsg, false);
				}
			} finally {
				com.seltatec.io.IoUtil.closeQuietly((Closeable) in);
				// out is still null here when the output file could not be opened.
				com.seltatec.io.IoUtil.closeQuietly(out);
			}
		}
	}
}
