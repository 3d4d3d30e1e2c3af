/*
 * Runs Save As in two calls to doIt. The first call has no result code: it records the current
 * path and the save callback, then opens a location chooser, first showing a warning dialog when
 * the document has a password. The second call carries the chooser's result. It either re-exports
 * through the inherited save, touches the file when the same path was picked, or copies the source
 * bytes to the new location. onSaveFinished then deletes a new document's old file, clears the
 * template flag and the password, and reports to the import/export listener. The fields carry
 * state from the request to the result, so onRequest must run before onResult and onSaveFinished.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lordedor.pansy3d.R;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.util.CdLog;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.seltatec.io.DocumentSession;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lombok.SneakyThrows;

public class SaveAs extends AbstractSave {

	/**
	 * Stops a second chooser from opening while one is pending. It is set again when a result
	 * arrives or when the password dialog is cancelled.
	 */
	private boolean enableSave = true;
	/**
	 * Taken from the chooser result's "overwrited_file" flag and passed on to every onExported
	 * call. It is reset to false when no result intent arrives.
	 */
	private boolean overwrite;

	/**
	 * The document's path when the chooser was requested. After a successful save of a new
	 * document, onSaveFinished deletes the file at this path.
	 */
	private String oldPath;
	/**
	 * Callback read from the request's extras and kept here, because the result arrives in a
	 * separate doIt call with its own extras.
	 */
	private Runnable callback;

	public SaveAs(TFActivity activity, int actionId, int stringResId) {
		super(activity, actionId, stringResId);
	}

	@Override
	protected void doIt(final TFAction.Extras extras) {
		// A null result code means a new request from the menu. A non-null code means this call
		// delivers the chooser's activity result.
		Integer resultCode = getExtraResultCode(extras);
		if (resultCode == null) {
			if (!enableSave) return;
			enableSave = false;
			DocumentContext docContext = getActivity().getDocumentContext();
			if (docContext != null) {
				if (docContext.getPassword() != null) {
					showPasswordWarningDialog(extras);
				} else {
					onRequest(extras);
				}
			}
		} else {
			if (resultCode == Activity.RESULT_OK) {
				onResult(extras);
			}
			// Reset for every result code, so a cancelled chooser does not block the next request.
			enableSave = true;
		}
	}

	/**
	 * Only OK continues to the chooser. Both the Cancel button and dismissing the dialog re-enable
	 * Save As. The warning fits onSaveFinished, which clears the document password after a
	 * successful save.
	 */
	private void showPasswordWarningDialog(final TFAction.Extras extras) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.msg_lost_password);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				onRequest(extras);
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				enableSave = true;
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				enableSave = true;
			}
		});
		builder.show();
	}
	
	private void onRequest(TFAction.Extras extras) {
		final CalcEditorActivity activity = getActivity();

		oldPath = activity.getDocumentContext().getFilePath();

		String filePath = getExtraFilePath(extras);
		if (filePath == null) {
			// The current document path is the default when the request extras carry none.
			filePath = oldPath;
		}

		boolean istemplateFile = activity.getIntent().getBooleanExtra("templatefile", false);
		// Template, cached and online documents get a default path under the external home
		// directory with the document's name, instead of their current location.
		if (istemplateFile || filePath.indexOf(FileUtils.getCacheRootDir()) != -1 || filePath.indexOf(activity.getCacheDir().getAbsolutePath()) != -1 || activity.getDocumentContext().isOnlineFile()) {
            filePath = FileUtils.getExtDir() + FileUtils.getHomeDir() + "/" + activity.getDocumentFileName();
		}
		callback = getExtraCallback(extras);
		
		callSaveAsActivity(activity, filePath);
	}

	@SneakyThrows
	private void onResult(TFAction.Extras extras) {
		final CalcEditorActivity activity = getActivity();

		Intent data = getExtraIntent(extras);
		if (data != null) {
			// The chooser reports whether the user chose to overwrite an existing file.
			overwrite = data.getExtras().getBoolean(
					"overwrited_file", false);
		} else {
			overwrite = false;
			return;
		}

		String path = data.getStringExtra("selected_dir");

		int type;
		// Only the suffix decides the filter type: "book.xls" gets 252, while "book.xlsx" or any
		// other name gets 254.
		if (path.endsWith("xls")) {
			type = 252;
		} else {
			type = 254;
		}

		DocumentContext ctx = activity.getDocumentContext();
		activity.getImportExportListener().onBeforeExport(
					activity.getCountable(), path, new File(path).getName(), false);

		// A real write is needed when the content is new or changed, or when the filter type
		// differs from the one last used for this document.
		if (ctx.isNewFile() || ctx.isModified()
				|| ctx.getFilterType() != type) {
			save(type, path, callback, true);
		} else {
			// Same path and unchanged content: only the modification time is updated, and the
			// listener is told through the activity's handler.
			if (path.equals(ctx.getFilePath())) {
				new File(ctx.getFilePath()).setLastModified(System
						.currentTimeMillis());
				activity.getHandler().post(new Runnable() {
					public void run() {
						CalcEditorActivity act = getActivity();
						DocumentContext ctx = act.getDocumentContext();
						act.getImportExportListener().onExported(ctx,
								ctx.getFilePath(), new File(ctx.getFilePath()).getName(),
								12, overwrite, false, false);
					}
				});
			} else if (!FileUtils.getExtension(ctx.getFilePath()).equals(
						FileUtils.getExtension(path))) {
				// cross format copy and no new, modified
				save(type, path, callback, true);
			} else {
				// The document is unchanged, has the same extension and goes to a new path. The
				// source bytes are copied as they are, without writing the sheet again.
				String dirPath = null;
				File destDir = null;
				dirPath = FileUtils.getParentPath(path);
				destDir = new File(dirPath);
				if (destDir.exists() && destDir != null) {

					InputStream is = null;
					OutputStream os = null;
					ContentResolver content = activity.getContentResolver();
					Intent cintent = activity.getIntent();

					String fileName = FileUtils.getFileNameFromPath(path);
					File destFile = new File(destDir, fileName);
					DocumentSession session = activity.getDocumentContext()
							.getDocumentSession();

					// The bytes come from the URI the activity was started with, read through the
					// document session, not from the current file path.
					Uri uri = cintent.getData();
					is = IntentUtils.getRoBinary(content, uri, session)
							.createInputStream();
					// On a copy failure the method returns after reporting the error, so the path
					// is not changed and the callback does not run. The finally block closes both
					// streams and ignores any error while closing.
					try {
						os = new BufferedOutputStream(new FileOutputStream(
								destFile));

						FileUtils.copy(is, os);
						activity.showToastMessage(activity.getString(
								R.string.msg_saved_to,
								destFile.getAbsolutePath()));
					} catch (IOException e) {
						CdLog.e("error on saving document", e);
						activity
								.showToastMessage(activity
										.getString(R.string.msg_failed));
						activity.getImportExportListener().onExportError();
						return;
					} finally {
						try {
							if (is != null) {
								is.close();
							}
							if (os != null) {
								os.close();
							}
						} catch (IOException e) {
						}
					}
					// Online documents keep their original path. Local ones now point at the copy.
					if (!activity.getDocumentContext().isOnlineFile()) {
						ctx.setFilePath(path);
					}
					if(callback != null) {
						activity.runOnUiThread(callback);
					}
					// Posted after the path update, so the listener and the "saved" event see the
					// new path from the context.
					activity.getHandler().post(new Runnable() {
						public void run() {
							CalcEditorActivity act = getActivity();
							DocumentContext ctx = act.getDocumentContext();
							act.getImportExportListener().onExported(ctx,
									ctx.getFilePath(), new File(ctx.getFilePath()).getName(),
									12, overwrite, false, false);
							if(!ctx.isOnlineFile()) {
								fireEvent(act, "saved", null, ctx.getFilePath());
							}
						}
					});
				} else {
					// A missing parent directory only shows a toast: the listener gets no error
					// and the callback does not run.
					activity.showToastMessage(activity.getString(
							R.string.calc_msg_invalid_dir, dirPath));
					CdLog.d("invalid directory: " + dirPath);
				}
			}
		}
	}

	@Override
	protected void onSaveFinished(boolean succeeded, Throwable error) {
		CalcEditorActivity activity = getActivity();
		// The file list refresh is requested whether the save succeeded or failed.
		activity.requestFileListRefresh();
		
		DocumentContext ctx = activity.getDocumentContext();
        // A new document's file at oldPath is removed once the copy at the chosen path exists.
        // When delete fails, the file is marked for deletion when the virtual machine exits.
        if (succeeded && ctx.isNewFile()) {
        	ctx.setNewFile(false);
            File file = new File(oldPath);
            boolean deleted = file.delete();
            if (!deleted) {
                file.deleteOnExit();
            }
        }

		if (succeeded) {
			activity.getImportExportListener().onExported(ctx, ctx.getFilePath(), new File(ctx.getFilePath()).getName(), 12, overwrite, false, false);
			Intent intent = activity.getIntent();
			boolean istemplateFile = intent.getBooleanExtra("templatefile", false);
			if (istemplateFile) {
				// Clearing the template flag on the intent means later Save calls no longer send
				// this document to Save As.
				intent.putExtra("templatefile", false);
			}
			ctx.setPassword(null);
		} else {
			activity.getImportExportListener().onExportError();
		}
	}

}
