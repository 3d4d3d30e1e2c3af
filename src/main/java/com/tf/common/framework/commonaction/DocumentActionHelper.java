/*
 * Provides DocumentLoadAction's Android hooks around loading a document. Before a load already
 * marked failed, it may open the source file through the DRM handler. After a load it prepares a
 * thumbnail for plain local files, and it maps load error codes to localized messages. Errors and
 * window titles are shown by posting to the activity's handler; apiContext and every api argument
 * are cast to TFActivity.
 */
package com.tf.common.framework.commonaction;

import android.net.Uri;

import com.tf.base.FeatureFlags;
import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.api.DocumentHandle;
import com.tf.common.drm.DRMException;
import com.tf.common.framework.context.ContextManager;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.documentloader.DocumentLoadError;
import com.tf.io.BackupFile;
import com.tf.io.FileLockUtils;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.drm.DrmHandler;
import com.tf.thinkdroid.common.util.ThumbnailUtils;
import com.tf.thinkdroid.common.widget.ActionBarController;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;

import java.io.IOException;

public final class DocumentActionHelper extends DocumentLoadAction {

	@Override
	protected final void setWindowTitle(final String windowTitle) {
		final TFActivity activity = (TFActivity) apiContext;
		Runnable runnable = new Runnable() {
			@Override
			public final void run() {
				if (activity == null) {
					return;
				}
				ActionBarController actionbarManager = activity.getActionbarManager();
				if (actionbarManager != null) {
					if (windowTitle != null) {
						actionbarManager.setTitle(windowTitle);
					}

					if (ContextManager.getInstance().getContext(activity.getType()).isActive()) {
						actionbarManager.setChecked(true);
					}

					actionbarManager.dismiss();
				}
			}
		};
		activity.getHandler().post(runnable);
	}

	@Override
	protected final void beforeLoad(final DocumentLoadError error) {
		// Only a failed load goes on to DRM: if the handler is available and allows editing the
		// source name, it opens the document, and a DRMException propagates to the caller.
		if (error.failed) {
			DocumentContext docContext = DocumentContext.getContext(error.contextId);
			DocumentSession session = docContext.getDocumentSession();

			DrmHandler drmHandler = DrmHandler.getInstance2();

			// Null when the context has no session or when reading the name failed.
			String sourceFilePath = getSourceFileName(session);
			if (drmHandler != null && drmHandler.isAvailable((TFActivity) apiContext)
					&& drmHandler.isPathEditable(sourceFilePath)) {
				try {
					drmHandler.openDocument(sourceFilePath);
				} catch (DRMException e) {
					throw e;
				}
			}
		}
	}

	private static String getSourceFileName(DocumentSession session) {
		// a load that failed before its session was kept (or after the context was released) has no file
		if (session == null) {
			return null;
		}
		// The session's binary must be a FileRoBinary. Its file is turned into a file URI string
		// and decoded, so escapes such as %20 become plain characters again before BackupFile
		// takes the name.
		FileRoBinary binary = ((FileRoBinary) session.getBinary());
		String srcFilePath = Uri.decode(Uri.fromFile(binary.srcFile).toString());
		BackupFile backupFile = new BackupFile(srcFilePath);
		String srcFileName = null;
		try {
			srcFileName = backupFile.getName();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return srcFileName;
	}

	@Override
	protected final String createErrorMessage(DocumentHandle api, DocumentLoadError error, String stringId) {
        final TFActivity activity = (TFActivity) api;
		// Several codes share one message, e.g. 1001 and 1002. Unlisted codes get the same message
		// as 1005, and the incoming stringId is always replaced.
		switch (error.errorCode) {
			case 1001:
			case 1002: {
				stringId = activity.getString(2131165543);
				break;
			}
			case 1003: {
				stringId = activity.getString(2131165545);
				break;
			}
			case 1004: {
				stringId = activity.getString(2131165544);
				break;
			}
			case 1005:
			case 1006:
			case 1009:
			case 1010:
			case 3001:
			case 3002:
			case 3003:
			case 5000:
			case 10000: {
				stringId = activity.getString(2131165513);
				break;
			}
			case 1007: {
				// Code 1007 fills its message template with the file name of the context that
				// failed.
				String fileTitle = DocumentContext.getContext(error.contextId).getFileName();
				stringId = String.format(activity.getString(2131165275), fileTitle);
				break;
			}
			case 1008: {
				stringId = activity.getString(2131165546);
				break;
			}
			case 1012: {
				stringId = activity.getString(2131165537);
				break;
			}
			case 50001: {
				stringId = activity.getString(2131165628);
				break;
			}
			default: {
				stringId = activity.getString(2131165513);
				break;
			}
		}
		return stringId;
	}

	public DocumentActionHelper(DocumentHandle documentApiContext) {
		super(documentApiContext);
	}

	@Override
	protected final void afterLoad(DocumentHandle api) {
		
		DocumentContext currentDocumentContext = DocumentContext.getContext(api.getCountable());
		// Thumbnails are made only for documents that are not shared, snapshot, remote or
		// temporary, were not opened from a content URI, and only while FeatureFlags is off.
		if (!currentDocumentContext.isShared() && !currentDocumentContext.isSnapshot() && !currentDocumentContext.isRemote() && !currentDocumentContext.isTemporary()
				&& currentDocumentContext.getContentUri() == null && !FeatureFlags.isEnabled()) {
			ThumbnailUtils.prepareThumbnail((TFActivity) api);
		}
	}

	@Override
	protected final void showLoadError(DocumentHandle api, final DocumentLoadError error, final String errorMsgTitle, final String errorMsgContent) {
		final TFActivity activity = (TFActivity) api;
		// Posted, so finishWithOpenError runs on the activity's handler after this method has
		// returned.
		activity.getHandler().post(new Runnable() {
			@Override
			public void run() {
				activity.finishWithOpenError(error, errorMsgTitle, errorMsgContent);
			}
		});
    }

	@Override
	protected final boolean isValidFile(DocumentHandle api,
			BackupFile targetFile) {
		try {
			// take a lock for doc
			if (targetFile.needsLock()) {
				// A refused lock makes the file invalid; a file needing no lock, or an IOException
				// while locking, counts as valid.
				return FileLockUtils.lock(api, targetFile);
			}
		} catch (IOException e) {
			TFLog.info(Category.COMMON, "FileLock" + e.getMessage());
		}
		return true;
	}
}
