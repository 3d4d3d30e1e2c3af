/*
 * Runs one document save and the steps that follow it. run reads the document context's state
 * (new, read-only, shared, external, template, file type, cache location) and, with the
 * constructor flags, chooses one SaveAction method on outer: save under the intent name, save as
 * to a chosen path, save as to a new unused name in the application folder, save with defaults, or
 * save in place. The resulting SaveResult and the forReplace flag drive the rest: intent extras,
 * board service, upload, recent files, backup entry, discarding edits and thumbnail on success,
 * then the save callback and the exit or send handler. The ActionContext running flag is shared
 * state, set for the whole run and cleared in a finally block. The constructor only stores its
 * arguments; all work happens in run.
 */
package com.tf.common.framework.commonaction;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tf.base.DebugFlags;
import com.tf.common.api.Countable;
import com.tf.common.api.DocumentHandle;
import com.tf.common.framework.context.ActionContext;
import com.tf.common.framework.context.DocumentContext;
import com.tf.io.BackupFile;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.common.util.ActionUtils;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.common.util.Uploader;
import com.seltatec.document.SaveResult;

/**
 * Runs one save off the UI thread and then does the follow-up work: upload, recent files, board,
 * thumbnail, callback, and exit or send.
 */
final class SaveRunnable implements Runnable {
    
    /**
     * Supplies cache and files directories, package name, services and broadcasts; run also casts
     * it to TFActivity, so it must be one.
     */
    final ActionFrameWorkActivity activity;
    final DocumentHandle target;
    /**
     * Chooses the intent-name or chosen-path branch, but only when isSaveAs is false.
     */
    final boolean saveAsFlag;
    /**
     * Full destination path, split at its last '/' into folder and name; null selects the
     * intent-name save instead.
     */
    final String sourcePath;
    /**
     * Together with a modified document, selects the branch that may pick a new name; it is also
     * passed through to saveDocument and saveAsDocument.
     */
    final boolean isSaveAs;
    final boolean sesameSave;
    /**
     * Passed to saveAsDocument in the chosen-path branch and stored as "file_display_name" in the
     * activity intent after a replacing save.
     */
    final String displayName;
    final boolean saveAsOneDrive;
    final boolean saveToBoard;
    /**
     * Checked only after a successful save.
     */
    final boolean exitAfterSave;
    final boolean sendAfterSave;
    /**
     * Supplies the save methods, the activity, the action context and the thumbnail and discard
     * steps.
     */
    final SaveAction outer;

    /**
     * Does everything on the calling thread, and the UI work is posted to handlers. The callback
     * and the exit or send runnables are queued here and never run directly.
     */
    @Override
    public final void run() {
        // The context is fetched before the check so that the finally block clears the flag on the
        // same object it set.
        final ActionContext context = ActionContext.get(target);
        // The running flag on the action context prevents a second save from starting while one is
        // in progress; a run that finds it set does nothing.
        if (!context.isRunning()) {
            context.setRunning(true);
            try {
            // With no countable or no document context, nothing is saved and only the running flag
            // is reset.
            final Countable documentHandle = target.getCountable();
            if (documentHandle != null) {
                final DocumentContext dc = DocumentContext.get(documentHandle);
                if (dc != null) {
                    // true only for a saved document whose file still exists
                    boolean existFile = false;
                    // existFile is true only for a document that is not new and whose file is
                    // still on disk.
                    if (!dc.isNewFile()) {
                        String filePath = dc.getFilePath();
                        if (filePath != null) {
                            // A path that is set but no longer on disk counts the same as a new
                            // file.
                            existFile = new BackupFile(filePath).exists();
                        }
                    }

                    // saveResult stays null if no branch below saves. forReplace marks saves that
                    // write a new or replacing file, which later changes the intent name, the
                    // refresh, recent files and upload.
                    SaveResult saveResult = null;
                    boolean forReplace = false;

                    // saveAsFlag with no chosen path saves under the intent name; with a path the
                    // text after the last '/' is split off, and if there is no '/', the folder is
                    // "" and the whole path is the name.
                    if (saveAsFlag && sourcePath == null && !isSaveAs) {
                        // sesameSave is passed through unchanged; the folder and name come from
                        // the launching intent inside outer.
                        saveResult = outer.saveWithIntentName(target, sesameSave);
                        forReplace = true;
                    } else if (saveAsFlag && sourcePath != null && !isSaveAs) {
                        // save as into the selected directory
                        String folder = sourcePath.substring(0, sourcePath.lastIndexOf('/') + 1);
                        // For example, "/sdcard/Docs/a.docx" gives folder "/sdcard/Docs/" and name
                        // "a.docx". A path ending in '/' gives an empty name.
                        String name = sourcePath.substring(sourcePath.lastIndexOf('/') + 1, sourcePath.length());

                        String[] paths = { folder, name };

                        // displayName, saveAsOneDrive and saveToBoard come from the constructor;
                        // the last two flags are always false on this path.
                        saveResult = outer.saveAsDocument(target, paths, displayName, -1, saveAsOneDrive, saveToBoard, false,
                                false);
                        forReplace = true;
                    } else {
                        // The delegator for the target's type supplies the application folder and
                        // default display name used only in the new-name branch.
                        DocumentActionSupport actionDelegator = ActionRegistry.getSaveAction()
                                .getActionDelegator(target.getType());
                        boolean modifiedFlag = dc.isModified();
                        boolean readOnlyFlag = dc.isReadOnly();
                        boolean templateFile = dc.isTemplate();
                        
                        TFActivity act = (TFActivity) outer.getActivity();
                        // originalUri must not be null here, or this throws.
                        boolean fromContentFile = act.originalUri.toString().startsWith("content://");

                        // A document counts as a cache file when it has no path, or its path
                        // contains the app cache or files directory anywhere, or the shared cache
                        // root when the product is not AmDrive.
                        boolean isCacheFile = false;
                        String currrentDocumentFilePath = dc.getFilePath();
                        if (currrentDocumentFilePath == null) {
                            isCacheFile = true;
                        } else {
                            boolean isAmDrive = ProductUtils.isAmDrive(activity);
                            if (currrentDocumentFilePath.indexOf(activity.getCacheDir().getAbsolutePath()) != -1
                                    || currrentDocumentFilePath.indexOf(activity.getFilesDir().getAbsolutePath()) != -1
                                    || (currrentDocumentFilePath.indexOf(FileUtils.getCacheRootPath()) != -1 && !isAmDrive)) {
                                isCacheFile = true;
                            }
                        }
                        
                        // file types that cannot be saved in place
                        int curType = dc.getFileType();
                        // Any of these file types forces a save with defaults, or a new name on
                        // save as, instead of an in-place save.
                        boolean nonExportableFilter = curType == 302
                                                    || curType == 305
                                                    || curType == 303
                                                    || curType == 306
                                                    || curType == 202
                                                    || curType == 204
                                                    || curType == 205
                                                    || curType == 206
                                                    || curType == 207
                                                    || curType == 208
                                                    || curType == 211
                                                    || curType == 212
                                                    || curType == 262
                                                    || curType == 263
                                                    || curType == 213 ||
                                                    curType == 214;
                        // A null path skips the extension check and leaves only the type list.
                        if (currrentDocumentFilePath != null) {
                            // Template extensions are matched at the end of the path in any case,
                            // so for example "report.XLTX" is not saved in place.
                            nonExportableFilter = nonExportableFilter 
                                                    || currrentDocumentFilePath.toLowerCase().endsWith("xlt")
                                                    || currrentDocumentFilePath.toLowerCase().endsWith("xltx")
                                                    || currrentDocumentFilePath.toLowerCase().endsWith("pot")
                                                    || currrentDocumentFilePath.toLowerCase().endsWith("potx");
                        }

                        // Logs every input of the branch choice below, plus the directories used
                        // for the cache test.
                        if (DebugFlags.isEnabled()) {
                            Log.d("TF-AndroidSaveAction", "modified=" + modifiedFlag);
                            Log.d("TF-AndroidSaveAction", "readOnly=" + readOnlyFlag);
                            Log.d("TF-AndroidSaveAction", "templateFile=" + templateFile);
                            Log.d("TF-AndroidSaveAction", "fromContentFile=" + fromContentFile);
                            Log.d("TF-AndroidSaveAction", "isCacheFile=" + isCacheFile);
                            Log.d("TF-AndroidSaveAction", "nonExportableFilter=" + nonExportableFilter);
                            Log.d("TF-AndroidSaveAction", "currrentDocumentFilePath=" + currrentDocumentFilePath);
                            Log.d("TF-AndroidSaveAction", "FileUtils.getCacheRootDir()=" + FileUtils.getCacheRootPath());
                            Log.d("TF-AndroidSaveAction", "activity.getCacheDir().getAbsolutePath()=" + activity.getCacheDir().getAbsolutePath());
                            Log.d("TF-AndroidSaveAction", "(activity.getFilesDir().getAbsolutePath()=" + activity.getFilesDir().getAbsolutePath());
                            Log.d("TF-AndroidSaveAction", dc.toString());
                        }

                        if(isSaveAs && modifiedFlag) {
                            // A modified save-as of a missing, read-only, template or
                            // non-exportable file goes to a new, unused name in the application
                            // folder; otherwise it saves in place.
                            if (!existFile || readOnlyFlag || templateFile || nonExportableFilter) {
                                // The application name from the delegator is used as the
                                // destination folder.
                                String folderUrl = actionDelegator.getApplicationName();

                                // calculate default file name.
                                String fileName = actionDelegator.getDisplayName(target, dc);
                                // ext stays empty for any target type other than 1, 2 or 3, so the
                                // name is then used without an extension.
                                String ext = "";
                                int type = target.getType();
                                int documentType = -1;
                                switch(type) {
                                case 1:
                                    documentType = 254;
                                    break;
                                    
                                case 2:
                                    documentType = 161;
                                    break;
                                    
                                case 3:
                                    documentType = 304;
                                    break;
                                }
                                
                                // Only for missing or non-exportable files is a known extension
                                // removed, so that the new extension is not added after the old
                                // one.
                                if (!existFile || nonExportableFilter) {
                                    // For example, "Report.DOCX" lowercases to "report.docx",
                                    // matches, and is cut at the last dot to "Report"; an unlisted
                                    // extension such as ".doc" stays in the name.
                                    String lower = fileName.toLowerCase();
                                    if (lower.endsWith(".docx") || lower.endsWith(".csv") || lower.endsWith(".txt") || lower.endsWith(".xlt") || lower.endsWith(".xlsx") || 
                                            lower.endsWith(".xltx") || lower.endsWith(".xlsm") || lower.endsWith(".pot") || lower.endsWith(".potx") || 
                                            lower.endsWith(".pps") || lower.endsWith(".ppsx") || lower.endsWith(".pptx")) {
                                        fileName = fileName.substring(0, fileName.lastIndexOf("."));
                                    }
                                }
                                // Type 1 maps to 254 (.xlsx), 2 to 161 (.docx), 3 to 304 (.pptx);
                                // any other type gets no extension.
                                if (documentType == 161){
                                    ext = ".docx";
                                } else if(documentType == 254) {
                                    ext = ".xlsx";
                                } else if(documentType == 304) {
                                    ext = ".pptx";
                                }
                                
                                // calculate default path.
                                if (!folderUrl.endsWith("/") && !folderUrl.endsWith("\\")) {
                                    folderUrl = folderUrl + "/";
                                }
                                
                                // number counts the suffixes tried; it stays 0 when the plain name
                                // is free.
                                int number = 0;
                                BackupFile dir = new BackupFile(folderUrl);
                                BackupFile tempFile = new BackupFile(dir, fileName + ext);
                                // Numbers are added until the name is free: with "a.docx" and
                                // "a1.docx" taken, the result is "a2.docx".
                                while(tempFile.exists()) {
                                    String uniqueName = fileName + ++number;
                                    tempFile = new BackupFile(dir, uniqueName + ext);
                                }
                                // For example, number 2 with fileName "a" and ext ".docx" gives
                                // "a2.docx"; number 0 gives "a.docx".
                                String defaultPath = number == 0? fileName + ext : fileName + number + ext;
                                
                                String[] results = { folderUrl, defaultPath };
                                // No display name is passed here, so outer works from the computed
                                // path alone; OneDrive is off and isSaveAs is passed through.
                                saveResult = outer.saveAsDocument(target, results, null, -1, false, saveToBoard, isSaveAs, false);
                                forReplace = true;
                            } else {
                                // A modified save as of an existing, writable, ordinary file saves
                                // in place, with isSaveAs set.
                                saveResult = outer.saveDocument(target, dc, isSaveAs);
                            }
                        } else if (readOnlyFlag){
                            saveResult = outer.saveWithDefaults(target);
                            forReplace = true;
                        } else if (dc.isShared()) {
                            saveResult = outer.saveWithDefaults(target);
                            forReplace = true;
                        } else if (dc.isExternal()) {
                            saveResult = outer.saveWithDefaults(target);
                            forReplace = true;
                        } else if (!existFile) {
                            saveResult = outer.saveWithDefaults(target);
                            forReplace = true;
                        } else if (templateFile) {
                            saveResult = outer.saveWithDefaults(target);
                            forReplace = true;
                        } else if (nonExportableFilter) { // templates and non-exportable types
                            saveResult = outer.saveWithDefaults(target);
                            forReplace = true;
                        } else if (fromContentFile && isCacheFile) {
                            saveResult = outer.saveWithDefaults(target);
                            forReplace = true;
                        } else if(modifiedFlag) {
                            saveResult = outer.saveDocument(target, dc, false);
                        }

                        // Nothing was saved, for example an unmodified document in place, so a
                        // failure with code 10000 is made up to keep the steps below working.
                        if (saveResult == null) {
                            Countable dh = documentHandle;
                            SaveResult saveResult2 = new SaveResult(false, dh, -1, 10000, null, null, false, new IllegalStateException("save fail"));
                            saveResult = saveResult2;
                        }
                    }

                    // The follow-up steps read the context of the countable in the result rather
                    // than dc. For the made-up failure this is the original handle.
                    final DocumentContext newContext = DocumentContext.get(saveResult.countable);
                  
                    // On failure only the callback check below uses tfActivity.
                    TFActivity tfActivity = (TFActivity)activity;
                    
                    if (saveResult.success) {
                        // A replacing save stores the new display name in the launching intent and
                        // clears the pending save-as name so it is not used again.
                        if (forReplace) {
                            // The name goes into the activity's own intent, so later reads of
                            // "file_display_name" see the new value.
                            final Intent intent = tfActivity.getIntent();
                            intent.putExtra("file_display_name", displayName);
                            if (outer.actionContext != null) {
                                final Intent extraIntent = ViewAction.getExtraIntent(outer.actionContext);
                                if (extraIntent != null) {
                                    extraIntent.removeExtra("saveas_new_name");
                                }
                            }
                        }

                        // The board decision comes from the extra intent's "is_save_to_board", not
                        // from the saveToBoard field. Without an extra intent it stays false, and
                        // the file can then still be added to recent files.
                        boolean saveToBoard2 = false;
                        Intent intent = ViewAction.getExtraIntent(outer.actionContext);
                        if(intent != null) {
                            saveToBoard2 = intent.getBooleanExtra("is_save_to_board", false);
                                if(saveToBoard2 ) {
                                    Intent addToBoard = new Intent();
                                    // Without debug flags the board intent is limited to this
                                    // package.
                                    if (!DebugFlags.isEnabled()) {
                                        addToBoard.setPackage(activity.getPackageName());
                                    }
                                    addToBoard.setAction("com.tf.intent.action.ADDTO_BOARD");
                                    // Extras from the activity intent are added second, so on a
                                    // duplicate key its value overwrites the extra intent's.
                                    addToBoard.putExtras(intent);
                                    addToBoard.putExtras(tfActivity.getIntent());
                                    activity.startService(addToBoard);
                                }
        
                                if(saveToBoard2 && ProductUtils.isAmDrive(activity)) {
                                    Intent savedCollectionIntent = new Intent("com.tf.intent.action.SAVED_COLLECTION_FILE");
                                    savedCollectionIntent.putExtras(intent);
                                    // Only receivers holding this permission get the broadcast.
                                    activity.sendBroadcast(savedCollectionIntent, "com.tf.thinkdroid.permission.THINKDROID_BROADCAST");
                                }
                        }

                        // Only an unsaved, non-replacing result is uploaded, using the saved path
                        // and the directory chosen in the picker.
                        if (newContext.isUnsaved() && !forReplace) {
                            // This local activity comes from outer and hides the field of the same
                            // name inside this block.
                            Activity activity = outer.getActivity();
                            final Intent startedIntent = activity.getIntent();
                            startedIntent.putExtra("savedFilePath", newContext.getSavedFilePath());
                            // The directory picked earlier is copied under the key the uploader
                            // reads.
                            startedIntent.putExtra("destFileDirForUpload", startedIntent.getStringExtra("selected_dir"));
                            Uploader.startUpload(activity, startedIntent);
                        }

                        if (forReplace) {
                            // Only replacing saves mark the activity result for refresh.
                            tfActivity.setRefreshResult();
                        }
                        // Board saves and unsaved results are not added to recent files.
                        if (forReplace && !saveToBoard2 && !newContext.isUnsaved()) {
                            String filePath = newContext.getFilePath();
                            ActionUtils.addFileToRecent(activity, filePath);
                        }

                        // A new delegate is created for the target type. When it backs up on save,
                        // the backup path stored in the new context, if any, is also added to
                        // recent files.
                        DocumentActionSupport support = SaveAction.createDelegate(target.getType());
                        if (support != null && support.isBackupOnSaveEnabled(target)) {
                            String backupFilePath = newContext.getStringValue("BackupFilePath", null);
                            if (backupFilePath != null) {
                            	ActionUtils.addFileToRecent(activity, backupFilePath);
                            }
                        }

                        if (DebugFlags.isEnabled()) {
                            Log.d("AndroidSaveAction", "processDocumentExportResult isNewFile : " + newContext.isNewFile());
                        }
                        
                        // Edits are discarded and the thumbnail is made only after a successful
                        // save; a failed save keeps the pending edits.
                        outer.discardEdits(target);
                        outer.createThumbnail(target);
                    }
                  
                    // The callback is posted once and then cleared; it runs on failure as well,
                    // except for error 1007.
                    if (SaveAction.saveCallback != null && saveResult.errorCode != 1007) {
                        if (DebugFlags.isEnabled()) {
                            Log.d("AndroidSaveAction", "SAVECALLBACK action call");
                        }
                        // The callback is cast to Runnable and queued on the activity's handler,
                        // so it runs later on that handler's thread.
                        tfActivity.getHandler().post((Runnable) SaveAction.saveCallback);
                        // The static field is cleared right after posting, so one registered
                        // callback serves a single save.
                        SaveAction.saveCallback = null;
                    }
                    // Exit takes priority over send; both post to the UI handler and only after a
                    // successful save.
                    if(exitAfterSave && saveResult.success) {
                        ((TFActivity)target).getHandler().post(new SaveCompleteRunnable(this));
                    } else if (sendAfterSave && saveResult.success) {
                        ((TFActivity)target).getHandler().post(new ExitAfterSaveRunnable(this));
                    } 
                }
            }
            } finally {
                // The running flag is cleared even if any step above throws.
                context.setRunning(false);
            }
        }
    }

        /**
         * Stores the arguments only and checks none of them. Null checks and casts happen when run
         * executes.
         */
        SaveRunnable(final SaveAction outer, final DocumentHandle target, final boolean saveAsFlag, final String sourcePath, final boolean isSaveAs, final boolean sesameSave,
                final String displayName, final boolean saveAsOneDrive, final boolean saveToBoard, final ActionFrameWorkActivity activity, final boolean exitAfterSave, final boolean sendAfterSave){
            this.outer = outer;
            this.target = target;
            this.saveAsFlag = saveAsFlag;
            this.sourcePath = sourcePath;
            this.isSaveAs = isSaveAs;
            this.sesameSave = sesameSave;
            this.displayName = displayName;
            this.saveAsOneDrive = saveAsOneDrive;
            this.saveToBoard = saveToBoard;
            this.activity = activity;
            this.exitAfterSave = exitAfterSave;
            this.sendAfterSave = sendAfterSave;
            
        }
        
}
