/*
 * Saves the calc editor's document in place, or sends it to the Save As action when it cannot be
 * overwritten. It redirects when the file is missing or read-only, new, a template, read-only in
 * the context, password-protected, or not an xls/xlsx file. Otherwise it notifies the
 * import/export listener and passes the path and the preferred filter type to the inherited save.
 * onSaveFinished reports the result to that listener, and the menu item is enabled only for new or
 * modified documents.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.view.MenuItem;

import com.lordedor.pansy3d.R;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;

import java.io.File;

public class Save extends AbstractSave {

	public Save(TFActivity activity, int actionId, int stringResId) {
		super(activity, actionId, stringResId);
	}

	@Override
	protected void doIt(TFAction.Extras extras) {
		CalcEditorActivity activity = getActivity();
		// A document that is not editable is left alone, and nothing is reported.
		if (activity.isEditable()) {
			boolean istemplateFile = activity.getIntent().getBooleanExtra(
					"templatefile", false);
			DocumentContext ctx = activity.getDocumentContext();

			String path = ctx.getFilePath();

			File file = path != null ? new File(path) : null;

			String extension = "";
			// The extension is the text after the last dot, compared case-sensitively below. With
			// no dot, lastIndexOf gives -1, so "/sdcard/book" yields the whole path as its
			// extension. That path then fails the xls/xlsx check and goes to Save As, as does
			// "BOOK.XLS".
			if (path != null)
				extension = path.substring(path.lastIndexOf(".") + 1);
			
            // A null path gives a null file, so requireSaveAs is true and the first operand of the
            // check below already forces Save As.
            boolean requireSaveAs = file == null || !file.exists() || !file.canWrite();
			boolean cantOverwrite = requireSaveAs || ctx.isNewFile()
					|| istemplateFile || ctx.isReadOnly()
					|| ctx.getPassword() != null
					|| !("xls".equals(extension) || "xlsx".equals(extension));

			if (cantOverwrite) {
				// unwritable, new, template, read-only, encrypted or non-Excel documents go through Save As
				activity.executeAction(R.id.calc_menu_save_as, extras);
				return;
			}

			int type = getPrefferedFilterType(ctx);

			// A fresh Extras object is created so getExtraCallback has a map to read from when the
			// caller passed none.
			if (extras == null) {
				extras = new TFAction.Extras();
			}
			
			activity.getImportExportListener().onBeforeExport(activity.getCountable(), path, new java.io.File(path).getName(), false);
			save(type, path, getExtraCallback(extras), false);
		}
	}

	@Override
	protected void onSaveFinished(boolean succeeded, Throwable error) {
		CalcEditorActivity activity = getActivity();
		DocumentContext ctx = activity.getDocumentContext();
		if (succeeded) {
			activity.getImportExportListener().onExported(
					ctx, ctx.getFilePath(), new java.io.File(ctx.getFilePath()).getName(), 11, false, false, false);
		} else {
			activity.getImportExportListener()
					.onExportError();
		}
	}

	@Override
	public void onPrepareMenuItem(MenuItem menuItem) {
		CalcEditorActivity activity = getActivity();
		// New documents stay saveable even when unmodified, because they have not been written to
		// their own location yet.
		menuItem.setEnabled(activity.getDocumentContext().isNewFile() || activity.isModified());
	}
}
