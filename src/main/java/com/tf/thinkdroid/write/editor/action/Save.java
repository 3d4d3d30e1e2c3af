/*
 * Implements the editor's save command: it chooses between saving in place and a save-as round
 * trip through a chooser activity, then exports the document on a background thread. A first call
 * to doIt with no result in its extras launches the chooser, using the action ID as the request
 * code. A later call carrying the chooser's result intent and code performs or abandons the save.
 * While that chooser is pending, the temp flag keeps the action disabled. SaveWorkerRunnable
 * writes to a temporary file with an RTF or OpenXML exporter, renames it onto the target, and
 * updates document properties, the session and the activity's intent. It then posts dialog
 * dismissal, the callback and any exit to the UI thread, and beforeSave/afterSave bracket the
 * export with the WriteExportHint flag.
 */
package com.tf.thinkdroid.write.editor.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lordedor.pansy3d.R;
import com.tf.base.TFLog;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.manager.UserInformationProfileManager;
import com.tf.io.XFUtil;
import com.tf.io.native_.NativeFileOutputStream;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.dialog.SaveAsRadioItem;
import com.tf.thinkdroid.common.upload.UploadUtil;
import com.tf.thinkdroid.common.upload.Uploader;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.RunTimeProperties;
import com.tf.thinkdroid.common.util.ThumbnailUtils;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.write.export.WriteExportHint;
import com.tf.write.export.WriteExporter;
import com.tf.write.export.WriteExporterCreator;
import com.tf.write.filter.xmlmodel.util.XMLFilterUtil;
import com.tf.write.model.properties.DocumentProperties;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.DocumentSessionAdapter;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Save extends WriteEditorAction {

	private static final String TAG = "action.save";

	/**
	 * Callback taken from the "thinkdroid.action.savecallback" extra. Once set it is kept and
	 * passed to later saves until another extra replaces it.
	 */
	private Runnable callBack;

	/** EXTRAS Key for save as */
	private static String EXTRA_SAVEAS = "write.action.save.saveas";
	/** Save & Exit */
	private static String EXTRA_EXIT = "write.action.save.exit";

	/**
	 * True while a save-as chooser is outstanding. isEnabled then reports false so the action
	 * cannot be fired twice.
	 */
	private boolean temp = false;

	/** progress dialog */
	private ProgressDialog mProgressDialog = null;

	/**
	 * The Constructor
	 * 
	 * @param activity
	 */
	public Save(WriteEditorActivity activity, int actionID) {
		super(activity, actionID);
		// Only shown in print mode. Back is overridden without calling super, so it cannot cancel
		// the dialog: it shows a toast and re-shows the dialog.
		mProgressDialog = new ProgressDialog(activity) {
			@Override
			public void onBackPressed() {
				final WriteEditorActivity activity = getActivity();
				activity.runOnUiThread(new Runnable() {
					public void run() {
						activity.showToastMessage(activity.getResources()
								.getString(R.string.msg_cannot_cancel_save));
						mProgressDialog.show();
					}
				});
			}
		};
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setTitle(R.string.tfwrite);
	}

	@Override
	public boolean isEnabled() {
		// The base state is narrowed: with a document loaded, saving is offered only when it is
		// modified, new or opened from a template. A missing DocumentContext counts as none of
		// these.
		boolean enable = super.isEnabled();
		
		WriteEditorActivity activity = getActivity();
		
		if(temp) {
			enable = false;
		} else if (activity.getDocument() != null) {
			final DocumentContext context = DocumentContext.getContext(activity
					.getDocument());
			boolean modified = false;
			boolean newfile = false;
			boolean templateFile = false;

			if (context != null) {
				modified = context.isModified();
				newfile = context.isNewFile();
				templateFile = context.isTemplateFile();
			}
			enable = enable && (modified || newfile || templateFile);
		}
		return enable;
		
		
	}

	@Override
	public void onPrepareActionState() {
		setEnabled(isEnabled());
	}

	@Override
	protected void doIt(TFAction.Extras extras) {
		final WriteEditorActivity activity = getActivity();

		// getExtraCallback needs non-null extras, so the key check must come first.
		if (extras != null && extras.containsKey("thinkdroid.action.savecallback")) {
			callBack = getExtraCallback(extras);
		}

		/**
		 * Save checking. If saving save as, set intent extra. So get some data
		 * using this intent object.
		 **/
		Intent intent = getExtraIntent(extras);
		Integer resultCode = getExtraResultCode(extras);

		// A cancelled chooser only clears the pending flag and refreshes the action bar; nothing
		// is written.
		if (resultCode != null && resultCode == Activity.RESULT_CANCELED) {
			temp = false;
			setEnabled(isEnabled());
			activity.getActionbarManager().invalidate();
		} else {

			DocumentContext doccontext = activity.getDocumentContext();

			// A password-protected document is always routed to save-as, with a warning shown
			// before the chooser opens.
			final boolean encrypted = (doccontext.getPassword() != null) ? true
					: false;
			final boolean template = doccontext.isNewFile();
			final boolean onTemplate = doccontext.isTemplateFile();
			final boolean onlineFile = activity.isOnlineFile;
			// Both checks lower-case the name, so "NOTES.DOCX" counts as docx. Any other extension
			// makes validFormat false, which forces save-as and marks the type unsupported for the
			// worker.
			final boolean doc = activity.getFileName().toLowerCase()
					.endsWith(".doc");
			final boolean docx = activity.getFileName().toLowerCase()
					.endsWith(".docx");
			final boolean validFormat = doc || docx ? true : false;

			// A current file that no longer exists on disk also forces save-as.
			File f = new File(activity.getFilePath());
			boolean fileExist = f.exists();

			// && binds tighter than ||, so the first term needs both a result intent and its
			// save-as flag. Any later condition alone is enough: a non-local URI, new or template
			// document, password, unsupported extension, or missing file.
			boolean isSaveAs = intent != null 
					&& intent.getBooleanExtra(EXTRA_SAVEAS, false)
					|| getExtraSaveAs(extras)
					|| !IntentUtils.isLocalFileUri(activity.getIntent().getData())
					|| template || onTemplate || encrypted || !validFormat 
					|| !fileExist;

			if (isSaveAs) {
				temp = true;
				setEnabled(isEnabled());
				activity.getActionbarManager().invalidate();

				// A result intent or result code means this call is the chooser's reply. Only
				// RESULT_OK with an intent saves, to the "selected_dir" path; every other reply
				// just clears the pending state.
				if (intent != null || resultCode != null) {
					if (intent != null && resultCode != null
							&& resultCode == Activity.RESULT_OK) {
						save(intent.getStringExtra("selected_dir"),
								intent.getBooleanExtra(EXTRA_EXIT, false),
								true, callBack, validFormat, extras);

						temp = false;
						setEnabled(isEnabled());
					} else {

						temp = false;
						setEnabled(isEnabled());
						activity.getActionbarManager().invalidate();
					}
				} else {
					
					// Proposes the target path for the chooser. A document living in the app's
					// cache roots, or a new, online or template document, is proposed as external
					// dir + home dir + "/" + file name. For example, a cached "a.docx" becomes
					// <ext><home>/a.docx.
					String targetpath = activity.getFilePath();
					if(targetpath.startsWith(FileUtils.getCacheRootDir())
							|| targetpath.startsWith(activity.getCacheDir().getAbsolutePath())) {
						targetpath = FileUtils.getExtDir()
								+ FileUtils.getHomeDir() + "/"
								+ activity.getFileName();
					} else {
						if (template || onlineFile || onTemplate) {
							targetpath = FileUtils.getExtDir()
									+ FileUtils.getHomeDir() + "/"
									+ activity.getFileName();
						}
					}
					
					// Both formats are always offered. The preselected entry follows the current
					// extension, so anything that is not ".doc" preselects the docx item.
					SaveAsRadioItem[] saveAsItems = {
							new SaveAsRadioItem(
									153, R.string.write_filter_type_doc,
									".doc"),
							new SaveAsRadioItem(
									161, R.string.write_filter_type_docx,
									".docx") };
					
					int selectFilterType;

					if (doc) {
						// doc
						selectFilterType = 153;
					} else {
						// docx
						selectFilterType = 161;
					}

					Intent saveAsIntent = IntentUtils.createForSaveAs(
							activity, targetpath, selectFilterType,
							saveAsItems, saveAsItems.length);

					// Carrying the save-as and exit flags on the chooser intent lets the reply
					// call recover them.
					saveAsIntent.putExtra(EXTRA_SAVEAS, true);
					saveAsIntent.putExtra(EXTRA_EXIT,
							getExtraExit(extras));

					if (encrypted) {
						String msg = activity.getString(R.string.msg_lost_password);
						showAlertAndStartActivity(msg, saveAsIntent);
					} else {
						activity.startActivityForResult(saveAsIntent,
								getActionID());
					}
				}
			} else {
				boolean isExit = getExtraExit(extras);
				save(activity.getFilePath(), isExit, false, callBack, validFormat, extras);
			}
		}
		
	}

	/**
	 * if encrypted is true, show warning message.
	 */
	private final void showAlertAndStartActivity(String msg, final Intent intent) {
		// The OK button starts the chooser for a result. Cancel has no listener, so temp stays
		// true until another result arrives.
		final WriteEditorActivity activity = getActivity();
		final AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		final AlertDialog dlg = ad.create();
		dlg.setMessage(msg);
		DialogInterface.OnClickListener ok = null;
		if (intent != null) {
			ok = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					activity.startActivityForResult(intent, getActionID());
				}
			};
		}
		dlg.setButton(DialogInterface.BUTTON_POSITIVE,
				activity.getString(R.string.ok), ok);
		dlg.setButton(DialogInterface.BUTTON_NEGATIVE,
				activity.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
		dlg.show();
	}

	/**
	 * Each call starts its own thread. All results are reported back through the worker's posted
	 * UI tasks.
	 */
	private void save(String path, boolean exit, boolean saveas,
			Runnable callback, boolean supportedType, final TFAction.Extras extras) {
		Thread t = new Thread(new SaveWorkerRunnable(path, exit, saveas, callback,
				supportedType, extras));
		t.start();
	}
	
	/**
	 * Used for printing: it always saves as a supported type without exiting. Print mode shows the
	 * progress dialog, leaves the modified flag alone and keeps the activity's file path.
	 */
	public void printSave(String path, Runnable callback, TFAction.Extras extras) {
		SaveWorkerRunnable savRunnable = new SaveWorkerRunnable(path, false, true, callback,
				true, extras);
		savRunnable.setPrintMode(true);
		Thread t = new Thread(savRunnable);
		t.start();
	}

	/**
	 * Marks the export as running.
	 */
	private void beforeSave() {
		WriteExportHint.setOnSave(true);
	}
	
	/**
	 * isEnabled runs on the UI thread because it touches action and action-bar state. The export
	 * flag is cleared immediately on the calling thread.
	 */
	private void afterSave() {
		final WriteEditorActivity activity = getActivity();

		activity.runOnUiThread(new Runnable() {
			public void run() {
				setEnabled(isEnabled());
				if (AndroidUtils.isSmallScreen(activity))
					activity.getActionbarManager().invalidate();
			}
		});
		WriteExportHint.setOnSave(false);
	}

	/**
	 * Returns false for null extras or a missing key. A present value must be a Boolean, or the
	 * cast throws.
	 */
	public static boolean getExtraExit(TFAction.Extras extras) {
		return extras != null && extras.containsKey(EXTRA_EXIT) ? ((Boolean) extras
				.get(EXTRA_EXIT)).booleanValue() : false;
	}

	public static void setExtraExit(TFAction.Extras extras, boolean exit) {
		extras.put(EXTRA_EXIT, exit);
	}

	public static boolean getExtraSaveAs(TFAction.Extras extras) {
		return extras != null && extras.containsKey(EXTRA_SAVEAS) ? ((Boolean) extras
				.get(EXTRA_SAVEAS)).booleanValue() : false;
	}

	public static void setExtraSaveAs(TFAction.Extras extras, boolean saveas) {
		extras.put(EXTRA_SAVEAS, saveas);
	}

	/**
	 * extras must be non-null. A non-Runnable value yields null rather than an exception.
	 */
	public static Runnable getExtraCallback(TFAction.Extras extras) {
		Runnable callback = null;
		Object o = extras.get("thinkdroid.action.savecallback");
		if (o != null && o instanceof Runnable) {
			callback = (Runnable) o;
		}
		return callback;
	}

	/**
	 * Runs one save end to end off the UI thread. mSuccess becomes true only after every step in
	 * the try block has finished, and the finally block uses it to pick cleanup and UI follow-up.
	 */
	private class SaveWorkerRunnable implements Runnable {

		private String mPath = null;
		private boolean mSuccess = false;
		private boolean mExit = false;
		private boolean mSaveAs = false;
		private Runnable mCallback = null;
		private boolean mSupportedType = false;
		private boolean mIsPrintMode = false;
		private TFAction.Extras mExtras = null;

		private SaveWorkerRunnable(String path, boolean exit, boolean saveas,
				Runnable callback, boolean supportedType, TFAction.Extras extras) {
			mPath = path;
			mExit = exit;
			mSaveAs = saveas;
			mCallback = callback;
			mSupportedType = supportedType;
			mExtras = extras;
		}

		@Override
		public void run() {
			final WriteEditorActivity activity = getActivity();
			final File file = new File(mPath);

			final DocumentContext doccontext = activity.getDocumentContext();

			/* If the original file is deleted, new session path. */
			String oldFilePath = doccontext.getFilePath();
			// If the document's file has vanished, the session binary's path serves as the source
			// for the extension and for copying. The cast assumes that binary is a FileRoBinary.
			File oldfile = new File(oldFilePath);
			if (!oldfile.exists()) {
				FileRoBinary roBin = (FileRoBinary) doccontext
						.getDocumentSession().getBinary();
				oldFilePath = roBin.getFilePath();
			}

			// Takes the text after the last dot. Without a dot, lastIndexOf gives -1 and the whole
			// path is used. iext is lower-cased but oext is not, so "a.DOCX" compared with "docx"
			// counts as a different extension.
			final String iext = oldFilePath.substring(
					oldFilePath.lastIndexOf(".") + 1, oldFilePath.length())
					.toLowerCase();
			final String oext = mPath.substring(mPath.lastIndexOf(".") + 1,
					mPath.length());

			// Posted rather than run directly because this method is on a worker thread and
			// dialogs must be shown on the UI thread.
			activity.getHandler().post(new Runnable() {
				public void run() {
					if (mIsPrintMode) { // print mode 일 경우에만 저장 프로그래스 바를 띄운다.
						String msg = activity.getString(R.string.msg_printing, file.getName());
						mProgressDialog.setMessage(msg);
						mProgressDialog.show();
					}
				}
			});

			NativeFileOutputStream nfis = null;
			File tmpNewFile = null;

			// for restore
			final DocumentProperties props = activity.getDocument()
					.getPropertiesPool().getDocumentProperties();
			// Snapshot of the properties the export rewrites, restored in the Exception handler if
			// the save fails.
			final String oldAuthor = props.getAuthor(true);
			final String oldAuthorLast = props.getLastAuthor(true);
			final long oldLastSaved = props.getLongLastSaved(true);
			final int oldRevision = props.getRevision(true);

			// An unmodified document still needs exporting when a supported type changes
			// extension. For example, an unmodified "a.doc" saved as "a.docx" gives needToSave =
			// true, while the same name goes to the copy-or-touch branch.
			final boolean needToSave = doccontext.isModified()
					|| (mSupportedType && !oext.equals(iext)) ? true : false;
			final boolean template = doccontext.isNewFile();
			final boolean onTemplate = doccontext.isTemplateFile();
			final boolean onlineFile = activity.isOnlineFile;

			long saveStart = System.currentTimeMillis();
			try {
				// A backup of the original binary is made only for plain local saves when the
				// preference is on, before anything overwrites the target.
				boolean backup = PreferenceManager.getDefaultSharedPreferences(
						activity.getApplicationContext()).getBoolean(
						"write_pref_key_create_backup", false);
				if (!onlineFile && (!mSaveAs && backup)) {
					ContentResolver resolver = activity.getContentResolver();
					Uri intentUri = activity.getIntent().getData();
					DocumentSession session = doccontext.getDocumentSession();
					RoBinary orgBinary = IntentUtils.getRoBinary(resolver,
							intentUri, session);
					FileUtils.createBackup(orgBinary, mPath);
					activity.requestFileListRefresh();
				}
				
				activity.getImportExportListener().onBeforeExport(
						activity.getDocument(), mPath, null, false);
				
				// Without changes, the existing bytes are reused. A different path gets a file
				// copy unless the two File objects compare equal, and the same path only gets its
				// modification time bumped.
				if (!needToSave && mSupportedType) {

					if (!oldFilePath.equals(mPath)) {
						File oldFile = new File(oldFilePath);
						if (oldFile.compareTo(file) != 0) {
							FileUtils.copyFile(oldFile, file);
						}
					} else {
						if (oldFilePath.equals(mPath)) {
							File toBeSaved = new File(mPath);
							toBeSaved.setLastModified(System.currentTimeMillis());
						}
					}

				} else {
					// Export goes to a temp file first, so the target is replaced only after
					// write() completes. With no session, a fixed name at the external storage
					// root is used.
					DocumentSession sesstion = doccontext.getDocumentSession();
					if (sesstion != null) {
						tmpNewFile = new File(sesstion.createTempFilePath("saving"));
					} else {
						tmpNewFile = new File(Environment.getExternalStorageDirectory().getPath() + "/writeroid.tmp.$$$");
					}

					nfis = NativeFileOutputStream.create$(tmpNewFile.getAbsolutePath());
					if (nfis == null) {
						throw new FileNotFoundException("file not found : "
								+ tmpNewFile.getAbsolutePath());
					}

					// Sets the export-in-progress flag. afterSave in finally clears it on every
					// outcome past this point.
					beforeSave();

					UserInformationProfileManager manager = UserInformationProfileManager
							.getManager();

					String workUserName = manager.getUsername();

					// Only new and template documents take the current user as author. Last
					// author, save time and revision (old + 1) are set on every export.
					if (template || onTemplate) {
						props.setAuthor(workUserName);
					}
					props.setLastAuthor(workUserName);
					props.setLastSaved(saveStart);
					props.setRevision(oldRevision + 1);

					WriteExporter exporter;

					// The ".doc" check ignores case, so "X.DOC" also goes through the RTF
					// writer.
					if (mPath.toLowerCase().endsWith(".doc")) {
						// if save as doc, export as RTF.
						exporter = WriteExporterCreator.getRtfWriter(nfis,
								activity.getDocument());
					} else {
						XMLFilterUtil.setMode(2);
						exporter = WriteExporterCreator
								.getOpenXMLWriter(nfis, activity.getDocument());
					}

					System.err.println("save start: " + tmpNewFile + " to " + file);
					exporter.write();
					System.err.println("save end: " + tmpNewFile + " to " + file);

					// A failed rename makes the save fail.
					if (!XFUtil.smartRenameTo(tmpNewFile.getAbsolutePath(),
							file.getAbsolutePath())) {
						throw new IOException("failed to rename: " + tmpNewFile + " to " + file);
					}
					System.err.println("pass move");
					// <Online>
					if (onlineFile && !mSaveAs) {
						final Intent intent = activity.getIntent();
						intent.putExtra(UploadUtil.SAVED_FILE_PATH,
								file.getPath());
						intent.putExtra(UploadUtil.DEST_FILE_PATH, activity
								.getIntent().getStringExtra("selected_dir"));
						
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Uploader uploader = new Uploader(activity, intent);
								uploader.upload();
							}
						});
					} // </Online>
				}

				// Elapsed time is rounded down to hundredths. For example, 2345 ms becomes 2345/10
				// = 234 and then 234/100.0 = 2.34 seconds.
				final long saveEnd = System.currentTimeMillis();
				if (RunTimeProperties.showSavingEllapseTime()) {
					long dummy = 10L;
					Log.d(TAG, "start Saving Dialog");
					long full = (saveEnd - saveStart) / dummy;
					final String msg = "Elapsed time : " + (full / 100.0f) + " second.";
					Runnable runnable = new Runnable() {

						public void run() {
							AlertDialog.Builder ad = new AlertDialog.Builder(activity);
							ad.setMessage(msg);

							AlertDialog dialog = ad.create();
							dialog.show();
							Log.d(TAG, "endShow Saving Dialog");
						}
					};

					getActivity().runOnUiThread(runnable);

				}
				
				/* clear document modified flag */
				if (!mIsPrintMode) // print 모드 일 경우에는 document 에 Modified Flag 를 놓지 않는다.
					activity.getDocument().setModified(false);
				
				// After a local save-as, the intent data, path and name move to the new file so
				// later saves target it. Online files keep their original intent.
				final Uri uri = Uri.fromFile(file);
				if (mSaveAs && !onlineFile) {
					Intent newintent = new Intent(activity.getIntent());
					newintent.setData(uri);
					activity.setIntent(newintent);

					if (!mIsPrintMode) // print 모드 일 경우에는 Intent 값만 변경되면 된다.
						activity.setFilePath(mPath);

					activity.setFileName(file.getName());
					activity.requestFileListRefresh();
				}

				// 문서 세션을 변경한다.
				final DocumentSession tmpDocumentSession = 
						DocumentSessionAdapter.create$(uri.toString(), new AndroidDocumentSession(
								activity, uri.toString()));
				// The session is rebuilt on the saved file's URI after every successful save,
				// including in-place ones.
				doccontext.setDocumentSession(tmpDocumentSession);
				
				// Clearing both flags lets later doIt calls save in place instead of forcing
				// save-as again.
				if (template || onTemplate) {
					doccontext.setNewFile(false);
					doccontext.setTemplateFile(false);
					// 템플릿 파일 삭제.
					File oldFileOnTemplate = new File(oldFilePath);
					// 파일 삭제 실패 시 exit 시점에 삭제되도록 한다.
					if (!oldFileOnTemplate.delete()) {
						oldFileOnTemplate.deleteOnExit();
					}
				}

				mSuccess = true;
			} catch (OutOfMemoryError e) {
				activity.processOutOfMemory();
				processExportError(e);
			} catch (Exception e) {
				TFLog.error(TFLog.Category.WRITE, e.getMessage(), e);
				processExportError(e);
				// Only this Exception handler restores the snapshot; the OutOfMemoryError handler
				// leaves the properties as set.
				props.setAuthor(oldAuthor);
				props.setLastAuthor(oldAuthorLast);
				props.setLastSaved(oldLastSaved);
				props.setRevision(oldRevision);
			} finally {
				final int saveType = mSaveAs ? 12 : 11;
				final Intent intent = TFAction.getExtraIntent(mExtras);
				// Defaults to true with no result intent. Otherwise it follows the
				// "overwrited_file" extra and is passed negated to onExported.
				boolean overwrite = true;
				if (null != intent) {
					intent.getBooleanExtra("overwrited_file", false);
					if (intent.getBooleanExtra("overwrited_file", false)) {
						overwrite = true;
					} else {
						overwrite = false;
					}
				}
				// Save가 끝났음을 알린다.
				afterSave();

				// The stream is closed on every outcome; a close failure is only printed.
				if (nfis != null) {
					try {
						nfis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// A failed save leaves no temp file behind. tmpNewFile is null when the
				// copy-or-touch branch ran.
				if (!mSuccess && tmpNewFile != null) {
					tmpNewFile.delete();
				}
				// Thumbnails are refreshed only for local files. When exiting, the static helper
				// is used instead of the activity's own method.
				if (mSuccess && !doccontext.isOnlineFile()) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							if (mExit) {
								ThumbnailUtils.saveThumbnail(activity);
							} else {
								activity.saveThumbnail();
							}
						}
					});
				}
				
				if (mSuccess) {
					activity.getImportExportListener().onExported(doccontext,
							mPath, new File(mPath).getName(), saveType, false, !overwrite, true);
				}
				
				// Always dismissed, so a print-mode dialog closes even on failure. The callback
				// and action-bar refresh run only on success.
				activity.getHandler().post(new Runnable() {
					public void run() {

						mProgressDialog.dismiss();
						if (mSuccess) {
							activity.isLocalFile(true);
							activity.getActionbarManager().setActionbarTitle(activity.getFileName());

							if (mCallback != null) {
								activity.runOnUiThread(mCallback);
							}

							int[] visibleList = { R.id.write_action_save,
									R.id.write_action_save_in_options_menu,
									R.id.write_action_send,
									R.id.write_action_show_properties_activity,
									R.id.write_action_optionmenu_go_view };
							activity.getRootView().updateActionbar(visibleList);
						}

						// Exit runs only after a successful save, so a failed save keeps the
						// editor open.
						if (mExit && mSuccess) {
							// When the editor was opened from the viewer, the viewer is relaunched
							// for this file before the editor finishes.
							if (activity.isGotoView) {
								Intent intent = activity.getIntent();
								activity.startActivity(IntentUtils
										.createForExchangeWrite(
												intent,
												2,
												activity.getFileName(), activity));
							}
							activity.finish();
						}
					}
				});
			}
		}
		
		private void setPrintMode(boolean isPrintMode) {
			mIsPrintMode = isPrintMode;
		}
		
		private void processExportError(Throwable th) {
			final WriteEditorActivity activity = getActivity();		
			activity.getImportExportListener().onImportError(
					activity.getDocument(), mPath,
					0, th);
		}
	}
}
