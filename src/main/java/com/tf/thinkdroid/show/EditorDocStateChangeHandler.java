/*
 * Drives the editor's reaction to document state codes. stateChanged passes every event to a fixed
 * sequence of private steps, and each step acts only on the codes it handles: import errors,
 * memory limits, progress UI, preferences, undo listeners, lazy UI, edit mode, save button, save
 * results, thumbnails, action bar and flow mode. Three boolean fields limit some steps to a single
 * run per handler instance. Widget work goes through the activity's post method, and thumbnail
 * generation runs on new background threads.
 */
package com.tf.thinkdroid.show;

import android.app.AlertDialog;
import android.content.Intent;

import com.tf.common.framework.context.DocumentContext;
import com.tf.show.doc.Slide;
import com.tf.show.filter.ShowFileFormat;
import com.tf.thinkdroid.common.app.DocumentEventCallbacks;
import com.tf.thinkdroid.common.upload.UploadUtil;
import com.tf.thinkdroid.common.util.RunTimeProperties;
import com.tf.thinkdroid.common.util.ThumbnailUtils;
import com.tf.thinkdroid.common.util.Uploader;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;

import java.io.File;

class EditorDocStateChangeHandler implements StateChangeListener<Integer> {

    /**
     * These are once-only guards: the switch to edit mode, the action bar reveal and the first
     * thumbnail pass each run at most once for this handler.
     */
    private boolean modeUpdatePosted = false;
    private boolean actionbarUpdatePosted = false;
    private boolean updateThumbnail = false;

    private final ShowEditorActivity showEditorActivity;

    EditorDocStateChangeHandler(ShowEditorActivity showEditorActivity) {
        this.showEditorActivity = showEditorActivity;
    }

    /**
     * notifyImportError runs before updateProgressUI, so the listener hears of a state -1 failure
     * before finishWithErrorConfirm may close the activity. updateEditability is called on every
     * event, whatever the code.
     */
    public void stateChanged(StateChangeEvent<Integer> e) {
        int newState = e.getNewState();
        int oldState = e.getOldState();

        notifyImportError(newState, oldState);
        updateAvailableMemoryState(newState);
        updateProgressUI(newState, oldState);
        updateWithPreferences(newState);
        updateTextUndoableListeners(newState, e.getValue());
        initializeLazyUI(newState, oldState);
        showEditorActivity.updateEditability();
        updateEditMode(newState, oldState);
        updateToolBarSaveButtonState(newState);
        updateAfterSave(newState, oldState);
        updateThumbnail(newState, oldState);
        updateActionbar(newState);
        updateFlowSlideViewProvider(newState);
        updateUIForFlowMode(newState);
    }

    /**
     * State 2 posts the lazy UI setup. State 4 reveals the action bar items when a manager exists
     * and its items are hidden, then rebuilds the options menu.
     */
    private void initializeLazyUI(int docState, int oldState) {
        switch (docState) {
            case 2:
                showEditorActivity.post(new Runnable() {
                    public void run() {
                        showEditorActivity.lazyInitUI();
                    }
                });
                break;
            case 4:
                IActionbarManager actionbarManager = showEditorActivity.getActionbarManager();
                if (actionbarManager != null && !actionbarManager.isShowActionbarItems()) {
                    actionbarManager.showActionbarItems();
                }

                showEditorActivity.invalidateOptionsMenu();
                break;
        }
    }

    private void updateAvailableMemoryState(int newState) {
        switch (newState) {
            case 8: // OutOfMemoryError has occurred
                showEditorActivity.getActionbarManager().setLimitedMode(true);
                showEditorActivity.initalizeItemStates();

                showEditorActivity.setEditbarProgressIndicator(false);

                showEditorActivity.modeHandler.setMode(2);
                String message = showEditorActivity.getResources().getString(
                        R.string.show_title_app);
                showEditorActivity.showOutOfMemoryError(message, false);

                // The active index is clamped to the last loaded slide. For example, with 3 slides
                // loaded and index 5 active, 5 > 2, so the editor goes to slide 2.
                int loadedSlideCount = showEditorActivity.getCore().getDocument().getLoadedSlideCount();
                int activeSlideIndex = showEditorActivity.getCore().getActiveSlideIndex();

                if (activeSlideIndex > loadedSlideCount - 1) {
                    showEditorActivity.getCore().gotoSlide(loadedSlideCount - 1);
                }
                break;
        }
    }

    /**
     * The "newfile" intent extra turns off title progress for states 1 and 2. Unlisted codes leave
     * it off, and the final value is also stored in isLoading.
     */
    private void updateProgressUI(int docState, int oldState) {
        boolean showProgressInTitle = false;
        Intent intent = showEditorActivity.getIntent();
        boolean newfile = intent.getBooleanExtra("newfile", false);
        switch (docState) {
            case -2:
                postHideAnyProgressDialog();
                break;
            case 1:
                if (!newfile) {
                    showProgressInTitle = true;
                    showEditorActivity.setEditbarProgressIndicator(true);
                }
                break;
            case 2:
                if (!newfile) {
                    showProgressInTitle = true;
                }
                break;
            case 3:
                showEditorActivity.setEditbarProgressIndicator(false);
                break;
            case 4:
                postHideAnyProgressDialog();
                // Arriving at 4 from 5 is handled as a save in updateAfterSave. Every other
                // arrival at 4 is treated here as load completion: the indicator stops, the
                // optional timer is shown and the model-loaded callback fires.
                if (oldState != 5) {
                    showEditorActivity.setEditbarProgressIndicator(false);

                    // The debug timer divides by 10 and then by 100f, which gives seconds with two
                    // decimals. For example, 1234 ms becomes 123 and then 1.23.
                    if (RunTimeProperties.showLoadingEllapseTime()) {
                        long ellapsedTime = System.currentTimeMillis();
                        ellapsedTime = (ellapsedTime - showEditorActivity.time);
                        ellapsedTime /= 10;
                        float ellapsedTimeF = ellapsedTime / 100f;
                        String timeText = "Elapsed time : " + ellapsedTimeF + " second.";

                        AlertDialog.Builder builder = new AlertDialog.Builder(showEditorActivity);
                        builder.setMessage(timeText);
                        builder.create().show();
                    }
                    // Throwables from the listener are swallowed, so the remaining steps of
                    // stateChanged still run.
                    try {
                        showEditorActivity.getImportExportListener().onModelLoadCompleted(
                                showEditorActivity.core.getDocument().getDocument());
                    } catch (Throwable e) {
                    }
                }
                break;
            case -1:
                postHideAnyProgressDialog();
                showProgressInTitle = false;
                Throwable t = showEditorActivity.core.getDocument().getError();
                if (t instanceof OutOfMemoryError) {
                    showEditorActivity.showToastMessage("msg_not_enough_memory");
                } else {
                    showEditorActivity.finishWithErrorConfirm(R.string.msg_failed_to_open, t);
                }
                break;
            case 5:
                showProgressInTitle = false;
                // State 5 stamps time, which is the start point for the elapsed-time display in
                // updateAfterSave.
                showEditorActivity.time = System.currentTimeMillis();
                break;
            case 9:
                showProgressInTitle = true;
                postShowPrintSaveProgressDialog();
                break;
            default:
                showProgressInTitle = false;
                break;
        }
        showEditorActivity.isLoading = showProgressInTitle;
        showEditorActivity.setProgressBarIndeterminateVisibility(showProgressInTitle);
    }

    private void updateWithPreferences(int docState) {
        switch (docState) {
            case 2:
                showEditorActivity.updateWithPreferences();
                break;
        }
    }

    /**
     * For state 3 the event value is read as a slide index, and that slide gets a text undo
     * listener if it exists.
     */
    private void updateTextUndoableListeners(int docState, int slideIdx) {
        switch (docState) {
            case 3: {
                Slide slide = showEditorActivity.core.getDocument().getSlide(slideIdx);
                if (slide != null) {
                    showEditorActivity.getShowAndroidUndoContext().getUndoSupport()
                    .addTextUndoableListener(slide);
                }
                break;
            }
        }
    }

    /**
     * At state 3 editability is reported only while exactly one slide has loaded, so it is
     * reported once during loading rather than for every slide.
     */
    private void updateEditMode(int newState, int oldState) {
        switch (newState) {
            case 3:
                updateEditMode();
                try {
                    AsyncShowDoc doc = showEditorActivity.core.getDocument();
                    if (doc.getLoadedSlideCount() == 1) {
                        showEditorActivity.getImportExportListener().onEditable(
                                doc.getDocument());
                    }
                } catch (Throwable e) {
                }
                break;
            case 4:
                // Arrivals from 5 or 9 are skipped, so finishing a save or a state-9 job does not
                // repeat the mode switch or the editability report.
                if (oldState != 5 && oldState != 9) {
                    updateEditMode();
                    showEditorActivity.modeHandler.updateToolbarState();
                    try {
                        // A document without slides becomes editable once loading stops
                        AsyncShowDoc doc = showEditorActivity.core.getDocument();
                        if (doc.getTotalSlideCount() == 0) {
                            showEditorActivity.getImportExportListener().onEditable(
                                    doc.getDocument());
                        }
                    } catch (Throwable e) {
                    }
                }
                break;
        }
    }

    private void updateEditMode() {

        // The switch is posted at most once per handler. Mode 1 is set only for an EDIT intent,
        // and only when the editor is neither already editing nor in preview.
        if (modeUpdatePosted) {
            return;
        }

        if (!showEditorActivity.modeHandler.isEditMode() && !showEditorActivity.isPreviewMode()
                && "android.intent.action.EDIT".equals(showEditorActivity.getIntent().getAction())) {
            showEditorActivity.post(new Runnable() {
                public void run() {
                    showEditorActivity.modeHandler.setMode(1);
                }
            });
            modeUpdatePosted = true;
        }
    }

    /**
     * States 3, 4, 5 and 7 refresh the save button and invalidate the action bar in a single
     * posted runnable.
     */
    private void updateToolBarSaveButtonState(int docState) {
        switch (docState) {
            case 3:
            case 4:
            case 5:
            case 7:
                showEditorActivity.post(new Runnable() {
                    public void run() {
                        showEditorActivity.modeHandler.updateToolbarSaveButtonState();
                        showEditorActivity.getActionbarManager().invalidate();
                    }
                });
                break;
        }
    }

    private void notifyImportError(int newState, int oldState) {
        if (newState == -1) {
            Show core = showEditorActivity.core;
            AsyncShowDoc asyncShowDoc = core.getDocument();
            DocumentEventCallbacks importExportListener = showEditorActivity.getImportExportListener();
            // The import error is reported with -1 as its code, together with the document's
            // stored error.
            importExportListener.onImportError(
                    asyncShowDoc.getDocument(), core.getFilePath(), -1,
                    asyncShowDoc.getError());
        }
    }

    /**
     * Runs only when state 5 gives way to 4, which this handler treats as save completion.
     */
    private void updateAfterSave(int newState, int oldState) {
        switch (newState) {
            case 4:
                if (5 == oldState) {
                    if (RunTimeProperties.showSavingEllapseTime()) {
                        long ellapsedTime = System.currentTimeMillis();
                        ellapsedTime = ellapsedTime - showEditorActivity.time;
                        ellapsedTime /= 10;
                        float ellapsedTimeF = ellapsedTime / 100f;
                        String timeText = "Elapsed time : " + ellapsedTimeF + " second.";

                        AlertDialog.Builder builder = new AlertDialog.Builder(showEditorActivity);
                        builder.setMessage(timeText);
                        builder.create().show();
                    }

                    Show core = showEditorActivity.core;
                    AsyncShowDoc asyncShowDoc = core.getDocument();
                    Throwable error = asyncShowDoc.getError();
                    DocumentEventCallbacks importExportListener = showEditorActivity.getImportExportListener();
                    DocumentContext docContext = showEditorActivity.getDocumentContext();

                    // A requested finish happens only on success, after thumbnails are generated
                    // in this thread. On error the flag is cleared and the editor stays open.
                    if (showEditorActivity.finishAfterSave) {
                        if (error == null) {
                            SlideSnapshotManager.getInstance().generateThumbnails(showEditorActivity);
                            ThumbnailUtils.prepareThumbnail(showEditorActivity);
                            showEditorActivity.finish(false);
                        } else {
                            showEditorActivity.finishAfterSave = false;
                        }
                    }

                    if (error == null) {
                        updateDocumentContext(docContext);

                        // A null overwrite choice gives type 11 and is then taken as true, so the
                        // export callback receives false for the negated flag; a non-null choice
                        // gives type 12 and passes its negation. Only type 11 saves of online
                        // files start an upload of the saved path to the "selected_dir"
                        // destination.
                        Boolean overwrite = asyncShowDoc.getSavingAsOverwrite();
                        int saveType;
                        if (overwrite != null) {
                            saveType = 12;
                        } else {
                            saveType = 11;
                            overwrite = Boolean.valueOf(true);
                        }

                        boolean isOnlineFile = docContext.isOnlineFile();
                        if (isOnlineFile && saveType == 11) {
                            Intent intent = showEditorActivity.getIntent();
                            intent.putExtra(UploadUtil.SAVED_FILE_PATH, docContext.getFilePath());
                            intent.putExtra(UploadUtil.DEST_FILE_PATH,
                                            intent.getStringExtra("selected_dir"));
                            Uploader.startUpload(showEditorActivity, intent);
                        }

                        showEditorActivity.setFileListChanged(true);
                        showEditorActivity.setChangedFileName(core.getFileName());

                        // After a successful save the "templatefile" extra is reset to false, so
                        // later saves no longer see it as set.
                        if (showEditorActivity.getIntent().getBooleanExtra("templatefile", false)) {
                            showEditorActivity.getIntent().putExtra("templatefile", false);
                        }

                        importExportListener.onExported(docContext, core.getFilePath(), core.getFileName(),
                                saveType, !overwrite.booleanValue(), true, false);
                    } else {
                        // A failed save reports only onExportError; the context, file list and
                        // intent are left unchanged.
                        importExportListener.onExportError();
                    }
                }
                break;
        }
    }

    /**
     * The action bar reveal is posted on the first state 3 only.
     */
    private void updateActionbar(int docState) {
        switch (docState) {
            case 3:
                if (!actionbarUpdatePosted) {
                    showEditorActivity.post(new Runnable() {
                        public void run() {
                            showEditorActivity.getActionbarManager()
                            .showActionbarItems();
                        }
                    });
                    actionbarUpdatePosted = true;
                }
                break;
        }
    }

    /**
     * For a new file, the file at the context's current path is deleted before that path is
     * replaced, with deletion at JVM exit as the fallback. Modified and password are then cleared.
     * Local files take their name, path and filter type from core; online files keep their context
     * values.
     */
    private void updateDocumentContext(DocumentContext docContext) {
        Show core = showEditorActivity.core;

        if (docContext.isNewFile()) {
            docContext.setNewFile(false);
            File f = new File(docContext.getFilePath());

            if (!f.delete()) {
                f.deleteOnExit();
            }
        }

        docContext.setModified(false);
        docContext.setPassword(null);

        if (!docContext.isOnlineFile()) {
            docContext.setDocumentName(core.getFileName());
            docContext.setFilePath(core.getFilePath());
            docContext.setFilterType(ShowFileFormat.getDocumentFilterType(core.getFilePath()));
            showEditorActivity.updateIntent();
        }
    }

    private void postShowSaveProgressDialog() {
        showEditorActivity.post(new Runnable() {
            public void run() {
                showEditorActivity.showSaveProgressDialog();
            }
        });
    }

    private void postShowPrintSaveProgressDialog() {
        showEditorActivity.post(new Runnable() {
            public void run() {
                showEditorActivity.showPrintSaveProgressDialog();
            }
        });
    }

    private void postHideAnyProgressDialog() {
        showEditorActivity.post(new Runnable() {
            public void run() {
                showEditorActivity.hideAnyProgressDialog();
            }
        });
    }

    private void updateFlowSlideViewProvider(int docState) {
        switch (docState) {
            case 2:
                showEditorActivity.post(new Runnable() {
                    public void run() {
                        showEditorActivity.getFlowModeManager().onDocumentReady();
                    }
                });
                break;
        }
    }

    /**
     * In flow mode, states 3 and 4 refresh the toolbar, and core is checked for null when the
     * runnable runs rather than when it is posted.
     */
    private void updateUIForFlowMode(int docState) {
        switch (docState) {
            case 3:
            case 4:
                if (showEditorActivity.getFlowModeManager().isFlowMode()) {
                    showEditorActivity.post(new Runnable() {
                        public void run() {
                            if (showEditorActivity.core != null) {
                                showEditorActivity.modeHandler.updateToolbarState();
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * The first state 3 starts a one-time background thumbnail pass if the activity allows one.
     * After a successful save of a local file the pass runs again, unless finishAfterSave is set,
     * because in that case updateAfterSave already generated thumbnails before finishing.
     */
    private void updateThumbnail(int newState, int oldState) {
        switch (newState) {
            case 3:
                if (!updateThumbnail && showEditorActivity.canMakeThumbnail()) {
                    updateThumbnail = true;

                    Thread t = new Thread() {
                        @Override
                        public void run() {
                            SlideSnapshotManager.getInstance().generateThumbnails(showEditorActivity);
                            ThumbnailUtils.prepareThumbnail(showEditorActivity);
                        }
                    };
                    t.start();
                }
                break;
            case 4:
                if (5 == oldState) {
                    Intent intent = showEditorActivity.getIntent();
                    // Online status here comes from the intent extra, not from the document
                    // context that updateAfterSave consults.
                    boolean isOnlineFile = intent.getBooleanExtra(UploadUtil.IS_ONLINE_FILE, false);

                    if (!isOnlineFile) {
                        AsyncShowDoc asyncShowDoc = showEditorActivity.core.getDocument();
                        Throwable error = asyncShowDoc.getError();

                        if (error == null && !showEditorActivity.finishAfterSave) {
                            Thread t = new Thread() {
                                @Override
                                public void run() {
                                    SlideSnapshotManager.getInstance().generateThumbnails(showEditorActivity);
                                    ThumbnailUtils.prepareThumbnail(showEditorActivity);
                                }
                            };
                            t.start();
                        }
                    }
                }
                break;
        }
    }
}
