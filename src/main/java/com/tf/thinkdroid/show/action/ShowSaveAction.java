/*
 * Prepares the show editor for a save and hands off to the shared SaveAction. It first ends any
 * active state and takes comments out of edit mode. It then marks the parameters for save-as or
 * for the sesame save, whose automatic form sets the static skipSave flag. The overrides let the
 * save flow clear undo history through discardEdits and build slide thumbnails through
 * createThumbnail. For a local file, createThumbnail first points the activity's intent at the
 * document's backup path.
 */
package com.tf.thinkdroid.show.action;

import android.content.Intent;
import android.net.Uri;

import com.tf.base.FeatureFlags;
import com.tf.common.api.DocumentHandle;
import com.tf.common.framework.commonaction.SaveAction;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.util.FileTypeDetector;
import com.tf.io.BackupFile;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowSlideController;
import com.tf.thinkdroid.show.SlideSnapshotManager;
import com.tf.thinkdroid.show.doc.ShowDocController;
import com.tf.thinkdroid.show.undo.UndoManager2;

import java.io.File;

public class ShowSaveAction extends
		SaveAction {

	/**
	 * The flag is static and shared by all instances. It is reset to false at the start of every
	 * action call, before any case may set it.
	 */
	protected static boolean skipSave = false;

	public ShowSaveAction(TFActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	public void action(ActionParams actionParams) {
		ShowActivity activity = (ShowActivity)getActivity();
		// The state manager is deactivated first so no pending state is left open during the save.
		if (activity.getStateManager().isActive()) {
			activity.getStateManager().deactivate();
		}
		if (activity.getCommentManager().editMode.isEnabled()) {
			activity.getCommentManager().editMode.setMode(1);
		}
		
		skipSave = false;
		if (actionParams == null) {
			// When no parameters are given, a fresh set created with argument 2 is used, so the
			// setters below always have a target.
			actionParams = new ActionParams(2);
		}
		
		// make the parameters
		int id = getActionID();
		if (id == R.id.ID_MENU_WRITE_SAVE_AS) {
			setSaveAs(actionParams, true);
			if (ProductUtils.isAmDrive(getActivity())) {
				set1DriveSaveAs(actionParams, true);
			}
		} else if (id == R.id.ID_MENU_SESAME_SAVE) {
			setSesameSave(actionParams, true);
			boolean isAutoSave;
			// With no interval parameter the save is treated as automatic. With the parameter, the
			// save is automatic only when the parameter is false.
			if (actionParams == null || !actionParams.hasParam("action.save.interval")) {
				isAutoSave = true;
			} else {
				isAutoSave = !(Boolean)actionParams.getParam("action.save.interval");
			}
			if (isAutoSave) {
					skipSave = true;
			}
		}
		
		super.action(actionParams);
	}
	
	@Override
	public final void discardEdits(DocumentHandle handle) {
		ShowActivity activity = (ShowActivity)handle;
		final UndoManager2 undoManager2 = activity.getUndoManager2();
		// The current edit is cleared along with the whole history, so nothing in progress can be
		// recorded after the discard.
		undoManager2.currentEdit = null;
        undoManager2.undoManager.discardAllEdits();
        // Toggling the controls is posted to the activity's handler, so it runs later instead of
        // inside the discard call.
        activity.postToHandler(new Runnable() {
			@Override
			public void run() {
				activity.onControlsToggled(true);
			}
		});
	}

	@Override
	public final void createThumbnail(DocumentHandle handle) {
		DocumentContext documentContext = DocumentContext.get(handle.getCountable());

		// No thumbnails are made for read-only, temporary, new, shared or remote documents, or
		// when the restricted flag is set.
		if (documentContext.isReadOnly() 
				|| documentContext.isTemporary() 
				|| documentContext.isNewDocument()
				|| documentContext.isShared()
				|| documentContext.getRemoteSource() != null
				|| FeatureFlags.isRestricted()) {
			return;
		}
		
		ShowActivity activity = (ShowActivity)handle;
		   
		// A document opened with the is_cache_file extra also gets no thumbnails.
		if (activity.getIntent().getBooleanExtra("is_cache_file", false)) {
			return;
		}
		
		// The intent is copied, so changing its data does not alter the original intent object.
		Intent intent = new Intent(activity.getIntent());
		
	    // for a local document, point the intent at its backup file
		ShowSlideController slideController = activity.getSlideController();
		
		if (slideController != null) {
		    ShowDocController dc = slideController.getDocumentHolder().state;
		    if (dc != null) {
		    	// The document context is taken again from the slide controller's document, so the
		    	// path comes from the document now being shown.
		    	documentContext = DocumentContext.get(dc.document);
		    	if (documentContext != null) {
		    		String path = documentContext.getFilePath();
		    		// Only a local path is redirected to its backup file. Otherwise the copied
		    		// intent keeps its original data.
		    		if (path != null && FileTypeDetector.isLocalPath(path)) {
                        BackupFile backupFile = new BackupFile(path);
		    			String pathToBackup = backupFile.getBackupPath();
		    			intent.setData(Uri.fromFile(new File(pathToBackup)));
		    		}
		    	}
	    		
		    }
		}
		
	    // The possibly redirected intent is installed before thumbnails are generated, because
	    // generation receives the activity.
	    activity.setIntent(intent);
	    
	    //generate thumbnails
        final SlideSnapshotManager ssm = SlideSnapshotManager.getInstance();
        ssm.generateThumbnails(activity);
	}
}
