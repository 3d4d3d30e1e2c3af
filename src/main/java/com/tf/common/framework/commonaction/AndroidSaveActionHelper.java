/*
 * Supplies SaveActionBase's Android hooks for a save: DRM wrapping of the written file, file
 * locking, starting a save-as screen, and refreshing the action bar. Every DocumentHandle passed
 * in is cast to TFActivity, so it must be one. requestFilePath returns no path: it launches a
 * save-as activity and returns null, and the user's choice comes back later as that activity's
 * result. updateWindowTitle posts its UI change to the activity's handler instead of applying it
 * immediately.
 */
package com.tf.common.framework.commonaction;

import android.content.Intent;

import com.tf.base.DebugFlags;
import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.api.DocumentHandle;
import com.tf.common.framework.context.ContextManager;
import com.tf.common.framework.context.DocumentContext;
import com.tf.io.BackupFile;
import com.tf.io.FileLockUtils;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.dialog.SaveAsRadioItem;
import com.tf.thinkdroid.common.drm.DrmHandler;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.widget.ActionBarController;
import com.seltatec.document.SaveResult;

import java.io.File;
import java.io.IOException;

public class AndroidSaveActionHelper extends SaveActionBase {

	@Override
	protected void hideSplash(DocumentHandle api, String filePath, String backupPath, int jobKey,
			boolean isOverWritten, boolean macroWarningEnabled) {

	}

	@Override
	protected void showSplash(DocumentHandle api, String filePath, String backupPath, int jobKey,
			boolean isOverWritten, boolean macroWarningEnabled) {

	}

	@Override
	protected void notifyToApplet(DocumentHandle api, SaveResult result) {

	}

	@Override
	protected BackupFile applyDrmFile(DocumentHandle api, DocumentContext docCxt, BackupFile targetFile) {

		// The target is changed only when a DRM handler exists and is enabled; otherwise the same
		// BackupFile is returned.
		DrmHandler drmHandler = DrmHandler.getInstance2();

		if (drmHandler != null && drmHandler.isEnabled()) {

			File originFile = new File(targetFile.getPath());
			File originDir = new File(targetFile.getDirectory());

			// The plain file is renamed aside and the handler writes a protected copy back under
			// the original name. If the rename fails, the target is returned unchanged.
			File nonDrmFile = new File(originDir, targetFile.getBaseName() + ".nonDrmFile");

			if (originFile.renameTo(nonDrmFile)) {
				drmHandler.copyDocument(nonDrmFile, originFile);
				targetFile = new BackupFile(originFile.getAbsolutePath());
			}
		}
		return targetFile;
	}

	@Override
	protected boolean lock(DocumentHandle api, BackupFile targetFile) {
		try {
			// take a lock for doc
			if (targetFile.needsLock()) {
				// The outcome of FileLockUtils decides. A file that needs no lock, or an
				// IOException while locking, counts as locked, so neither blocks the save.
				return FileLockUtils.lock(api, targetFile);
			}
		} catch (IOException e) {
			DebugFlags.log("AndroidSaveActionHelper", "FileLock " + e.getMessage());
		}
		return true;
	}

	@Override
	protected void releaseLock(DocumentHandle api, BackupFile targetFile) {
		try {
			if (targetFile.needsLock()) {
				FileLockUtils.unlock(api, targetFile.getPath());
			}
        } catch (IOException e) {
            TFLog.d(Category.COMMON, e.getMessage(), e);
        }
	}

	@Override
	protected String[] requestFilePath(DocumentHandle api, DocumentContext docCxt, String backupFilePath, boolean isSaveAs) {

		TFActivity activity = (TFActivity) api;
		final DocumentActionSupport action = getActionDelegator(api.getType());
        boolean isRemoteDoc = docCxt.isRemote();
        boolean isTemp = docCxt.isTemporary();
        boolean isShared = docCxt.isShared();
        boolean isFromMailApp = docCxt.isFromMailApp();
        boolean isAmDrive = ProductUtils.isAmDrive(activity);

		String docPath = docCxt.getFilePath();
		// Only remote documents use their trimmed display name; an empty or missing name falls
		// back to the context's file name.
		String newDocName = isRemoteDoc ? action.getDisplayName(api, docCxt).trim() : null;
		if (newDocName == null || "".equals(newDocName)) {
			newDocName = docCxt.getFileName();			
		}

        // Documents without a lasting local place are redirected to the same name in the documents
        // folder under the external root, e.g. remote "a.docx" becomes externalRoot +
        // documentsFolder + "/a.docx". This covers remote, shared and temporary documents, cache
        // copies, and attachments from the two listed apps. Any other path is kept.
        if (isRemoteDoc || isShared || isTemp) {
			docPath = FileUtils.getExternalRootPath() + FileUtils.getDocumentsFolderName() + "/" + newDocName;
		} else if (docPath != null && (docPath.startsWith(activity.getCacheDir().getAbsolutePath()) || (docPath.startsWith(FileUtils.getCacheRootPath()) && !isAmDrive))) {
			docPath = FileUtils.getExternalRootPath() + FileUtils.getDocumentsFolderName() + "/" + newDocName;
		} else if (docPath != null && isFromMailApp) {
			if (docPath.contains("com.android.email") || docPath.contains("com.google.android.apps.docs")) {
				docPath = FileUtils.getExternalRootPath() + FileUtils.getDocumentsFolderName() + "/" + newDocName;
			}
		}

		final SaveAsRadioItem[] saveData = activity.getSaveAsItems();
		int actionId = activity.getExtraActionId();

		BackupFile targetFile = new BackupFile(docPath);
        final String path = targetFile.getPath();

		if (DebugFlags.isEnabled()) {
			DebugFlags.log("AndroidSaveActionHelper","targetAbsPath is " + path);
			DebugFlags.log("AndroidSaveActionHelper","documentName is " + backupFilePath);
		}

		Intent intent = null;
		// Save-as and AmDrive use the plain save-as screen; an ordinary save uses the radio
		// screen, which also carries the action id, the document type and the backup path.
		if (isSaveAs || isAmDrive) {
			intent = IntentUtils.createNetffliceSaveAsIntent(path, saveData,
					isRemoteDoc);
		} else {
			intent = IntentUtils.createSaveAsRadioIntentWithName(activity, path,
					actionId, saveData, activity.getType(), backupFilePath);
		}
		int actionbarId = activity.getSaveAsActionId();
		IntentUtils.startActivityForResultSafely(activity, intent, actionbarId);
		// The result comes back to the activity under actionbarId as the request code.
		return null;
	}

	@Override
	protected void updateWindowTitle(DocumentHandle api, final String filePath) {

		final TFActivity activity = (TFActivity) api;
		// The title change runs later on the activity's handler, not inside this call.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				ActionBarController actionbarManager = activity.getActionbarManager();
				if (actionbarManager != null) {
					if (filePath != null) {
						actionbarManager.setTitle(filePath);
					}

					// The check mark is set only while the document context for this activity's
					// type is active.
					if (ContextManager.getInstance().getContext(activity.getType()).isActive()) {
						actionbarManager.setChecked(true);
					}

					actionbarManager.dismiss();
				}
			}
		};

		activity.getHandler().post(runnable);
	}

}
