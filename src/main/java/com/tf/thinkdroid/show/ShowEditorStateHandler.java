/*
 * Translates editor state-change events into UI updates and document-lifecycle calls on the owning
 * ShowEditorActivity. onStateChanged reads the new and previous state as integers and runs several
 * switch passes over the new state in a fixed order. The first pass does state-specific work. The
 * second chooses action-bar visibility and reports load results. After setActionbarVisible and
 * onBeforeLayout, later passes register the document once, post save-state tasks, and finish a
 * save when state 5 follows state 6. Two flags keep some steps to a single run per handler, and
 * most UI work is deferred through postToHandler.
 */
package com.tf.thinkdroid.show;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageButton;

import com.tf.common.drm.DRMException;
import com.tf.common.framework.context.ContextManager;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.documentloader.DocumentLoadError;
import com.tf.show.doc.ShowDoc;
import com.tf.thinkdroid.common.app.DocumentEventCallbacks;
import com.tf.thinkdroid.common.util.Uploader;
import com.tf.thinkdroid.show.doc.ShowDocController;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;

import java.io.File;
import java.io.FileNotFoundException;

final class ShowEditorStateHandler implements StateChangeListener {
    final ShowEditorActivity activity;
    /**
     * Set once the first state-4 event has posted its runnable, so later state-4 events post
     * nothing.
     */
    private boolean documentLoadPosted = false;
    /**
     * Set only after registerDocument returns without throwing, whether from state 4 or state 5.
     * If registration throws, it stays false and a later event tries again.
     */
    private boolean documentRegistered = false;

    ShowEditorStateHandler(ShowEditorActivity act) {
        this.activity = act;
    }

    @Override
    public final void onStateChanged(StateChangeEvent event) {
        boolean refreshActionbar = true;
        // Both states must be boxed Integers: any other type throws ClassCastException, and null
        // throws NullPointerException during unboxing.
        int state = ((Integer) event.newState).intValue();
        int previousState = ((Integer) event.oldState).intValue();
        ShowLog.logCheckTime("[ShowEditorActivity] stateChanged state :: " + state + ", slideId :: " + event.value);
        switch (state) {
            case 2:
                SlideBitmapStorage slideBitmap = SlideBitmapStorage.getInstance();
                if (!slideBitmap.hasBitmapSize) {
                    // The paper size at scale 1.0 is fetched and the bitmap size rewritten only on
                    // the first state-2 event; hasBitmapSize guards every later event.
                    slideBitmap.slideSize = slideBitmap.activity.getSlideController().getDocumentHolder().documentHolder.getScaledPaperSize(1.0f);
                    int sW = slideBitmap.slideSize.width;
                    int sH = slideBitmap.slideSize.height;
                    // fit the longer side of the slide into the bitmap width
                    if (sH < sW) {
                        slideBitmap.scale = (float) slideBitmap.bitmapSize.width / sW;
                    } else {
                        slideBitmap.scale = (float) slideBitmap.bitmapSize.width / sH;
                    }
                    // Example: a bitmap width of 200 and a 1000x750 slide give scale 0.2, so
                    // bitmapSize becomes 200x150. The width is overwritten here, which is why the
                    // flag must stop a second pass.
                    int sW2 = Math.round(sW * slideBitmap.scale);
                    int sH2 = Math.round(sH * slideBitmap.scale);
                    slideBitmap.bitmapSize.setSize(sW2, sH2);
                    slideBitmap.hasBitmapSize = true;
                }
                new BackgroundWorker(slideBitmap, (byte) 0).start();
                this.activity.refreshPreview();
                break;
            case 3:
                this.activity.loadWordList();
                ShowActivity showActivity = this.activity;
                if (showActivity.needsBackgroundInit()) {
                    new ShowActivity.BackgroundInitThread(showActivity, showActivity).start();
                }
                ShowDocController showDocController = this.activity.getSlideController().getDocumentHolder().documentHolder;
                int slideCount = showDocController.getSlideCount();
                // The screen is kept on only when the document has no slides.
                this.activity.keepScreenOn = slideCount == 0;
                // Exceptions from view setup are printed and swallowed, so the layout request
                // below is still posted.
                try {
                    if (slideCount > 0) {
                        this.activity.getSlideViewManager().initSlideViews();
                    } else {
                        this.activity.getFlowSlideView().showEmptyState();
                    }
                    this.activity.enablePageNumber(true);
                    this.activity.showHintView(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posted through the activity handler, so requestLayout runs later rather than
                // inside this listener call.
                Runnable runnable = new Runnable() {
                    @Override
                    public final void run() {
                        ShowLog.logSooo(" STATE_DOCUMENT_READY : call FlowSlideView requestLayout ");
                        ShowEditorStateHandler.this.activity.getFlowSlideView().requestLayout();
                    }
                };
                this.activity.postToHandler(runnable);
                break;
            case 4:
                // Only the first state-4 event posts onBeforeExit and the action-bar refresh.
                // Repeated state-4 events fall through to the break.
                if (!this.documentLoadPosted) {
                    Runnable runnable2 = new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                ShowEditorStateHandler.this.activity.onBeforeExit();
                                ShowEditorStateHandler.this.activity.getActionbarManager().refresh();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    };
                    this.activity.postToHandler(runnable2);
                    this.documentLoadPosted = true;
                    break;
                }
                break;
            case 5:
                this.activity.getSlideViewManager().scrollToSlide(0, true, 4);
                com.tf.thinkdroid.common.widget.ActionBarController abc = this.activity.getActionbarManager();
                // The refresh is skipped when there is no action-bar controller or it is expanded.
                if (abc != null && !abc.isExpanded()) {
                    abc.refresh();
                }
                // Font names are set only while the first content id is still zero.
                if (this.activity.contentIds[0] == 0) {
                    this.activity.setFontNames();
                }
                this.activity.invalidateOptionsMenu();
                this.activity.onDocumentReady();
                this.activity.invalidateOptionsMenu();
                // For state 5 reached from state 6, the document error is shown. With controls
                // visible, the activity finishes if the holder has no error; otherwise
                // controlsVisible is cleared. With controls hidden, the license is checked.
                if (6 == previousState) {
                    this.activity.showDocumentError();
                    if (this.activity.controlsVisible) {
                        if (this.activity.slideController.getDocumentHolder().documentHolder.error == null) {
                            this.activity.finish();
                        } else {
                            this.activity.controlsVisible = false;
                        }
                    } else {
                        this.activity.checkLicense();
                    }
                }
                // Every state-5 event starts a new DocumentLoadedTask thread at priority 1, which
                // equals Thread.MIN_PRIORITY.
                Thread thread = new Thread(new ShowActivity.DocumentLoadedTask(this.activity));
                thread.setPriority(1);
                thread.start();
                break;
            case 9:
                // Marks the context registered for this activity's type as active.
                ContextManager.getInstance().getContext(this.activity.getType()).setActive(true);
                this.activity.updateActionBarItems();
                this.activity.setActionbarVisible(false);
                this.activity.showFinishDialog(this.activity.getResources().getString(R.string.app_name), false);
                // The view with this resource id is disabled when it exists in the layout.
                ImageButton start = (ImageButton) this.activity.findViewById(2131493308);
                if (start != null) {
                    start.setEnabled(false);
                }
                int totalSlide = this.activity.getSlideController().getDocumentHolder().documentHolder.countSlides();
                // Clamps the selection to the last slide. For example, with 5 slides and a current
                // index of 7, slide 4 is selected.
                if (this.activity.getSlideController().currentSlideIndex > totalSlide - 1) {
                    this.activity.getSlideController().selectSlide(totalSlide - 1);
                    break;
                }
                break;
        }
        // refreshActionbar starts true. Only state 10, and state 1 when the intent lacks a true
        // "newfile" extra, leave it true; every other state clears it.
        switch (state) {
            case -2:
                scheduleUiRefresh();
                refreshActionbar = false;
                break;
            case -1:
                scheduleUiRefresh();
                // The load error comes from the document holder. OutOfMemoryError only shows a
                // toast, and DRMException shows a dialog with its message. Any other error,
                // including null, becomes a DocumentLoadError with type 1006, or 1007 for
                // FileNotFoundException.
                Throwable error = this.activity.slideController.getDocumentHolder().documentHolder.error;
                int errorType = 1006;
                if (error instanceof OutOfMemoryError) {
                    this.activity.showToast(this.activity.getString(R.string.tf_common_out_of_memory_error_message), false);
                } else if (error instanceof DRMException) {
                    this.activity.showErrorDialog(this.activity.getString(R.string.app_name), error.getMessage(), error, this.activity);
                } else {
                    if (error instanceof FileNotFoundException) {
                        errorType = 1007;
                    }
                    ShowDoc doc = this.activity.slideController.getDocumentHolder().documentHolder.document;
                    DocumentLoadError loadError = new DocumentLoadError(false, doc, ShowEditorActivity.getDocumentType(this.activity.slideController.getFilePath()), errorType, error);
                    this.activity.handleLoadError(loadError);
                }
                refreshActionbar = false;
                break;
            case 0:
            case 3:
            case 4:
            case 6:
                refreshActionbar = false;
                break;
            case 1:
                if (!this.activity.getIntent().getBooleanExtra("newfile", false)) {
                    break;
                }
                refreshActionbar = false;
                break;
            case 5:
                scheduleUiRefresh();
                // onDocumentLoaded is skipped when state 5 follows state 6. Anything it throws is
                // printed and ignored.
                if (previousState != 6) {
                    try {
                        this.activity.loadingController.onDocumentLoaded(this.activity.slideController.getDocumentHolder().documentHolder.document);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
                refreshActionbar = false;
                break;
            case 10:
                this.activity.postToHandler(new Runnable() {
                    @Override
                    public final void run() {
                        ShowEditorStateHandler.this.activity.showProgressDialog();
                    }
                });
                break;
            default:
                refreshActionbar = false;
                break;
        }
        // Applied once after the second pass. State 9 falls to the default branch, so this repeats
        // its earlier false.
        this.activity.setActionbarVisible(refreshActionbar);
        this.activity.onBeforeLayout();
        // Registers the document with the loading controller at most once. For state 4 this always
        // applies.
        switch (state) {
            case 4:
                try {
                    ShowDocController docController = this.activity.slideController.getDocumentHolder().documentHolder;
                    if (!this.documentRegistered) {
                        this.activity.loadingController.registerDocument(docController.document);
                        this.documentRegistered = true;
                    }
                    break;
                } catch (Throwable t2) {
                    t2.printStackTrace();
                    break;
                }
            case 5:
                // For state 5, the state manager is reset and registration attempted only when the
                // previous state was neither 6 nor 10.
                if (previousState != 6 && previousState != 10) {
                    this.activity.getStateManager().resetState();
                    try {
                        ShowDocController docController2 = this.activity.slideController.getDocumentHolder().documentHolder;
                        if (!this.documentRegistered) {
                            this.activity.loadingController.registerDocument(docController2.document);
                            this.documentRegistered = true;
                        }
                    } catch (Throwable t3) {
                        t3.printStackTrace();
                        break;
                    }
                }
                break;
        }
        // States 4, 5, 6 and 8 each post onSaveState followed by dismissing the action bar. An
        // exception from either is printed, and the second step is then skipped.
        switch (state) {
            case 4:
            case 5:
            case 6:
            case 8:
                Runnable runnable3 = new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            ShowEditorStateHandler.this.activity.onSaveState();
                            ShowEditorStateHandler.this.activity.getActionbarManager().dismiss();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                };
                this.activity.postToHandler(runnable3);
                break;
        }
        switch (state) {
            case 5:
                // Completes a save: this runs only for state 5 reached from state 6, after every
                // pass above.
                if (6 == previousState) {
                    ShowSlideController slideController = this.activity.slideController;
                    ShowDocController docController3 = slideController.getDocumentHolder().documentHolder;
                    Throwable error2 = docController3.error;
                    DocumentEventCallbacks loadingController = this.activity.loadingController;
                    DocumentContext fContext = this.activity.getDocumentContext();
                    // finish() does not return from this method, so the reporting block below also
                    // runs when there is no error.
                    if (this.activity.controlsVisible) {
                        if (error2 == null) {
                            resetDocumentState(fContext);
                            this.activity.updateTitle(slideController.getFileName());
                            ThumbnailGenerator.getInstance().generateThumbnails(this.activity);
                            this.activity.finish();
                        } else {
                            this.activity.controlsVisible = false;
                        }
                    }
                    if (error2 == null) {
                        resetDocumentState(fContext);
                        this.activity.updateTitle(slideController.getFileName());
                        if (this.activity.getIntent().getBooleanExtra("templatefile", false)) {
                            this.activity.getIntent().putExtra("templatefile", false);
                        }
                        // With no pending result, the saved value is true and code 11 is used;
                        // otherwise the pending value is sent with code 12. The local state
                        // variable carries this code into onDocumentSaved.
                        Boolean val = docController3.pendingResult;
                        if (val == null) {
                            val = Boolean.TRUE;
                            state = 11;
                        } else {
                            state = 12;
                        }
                        // Only a remote file saved with code 11 is uploaded. For example, a remote
                        // file with pendingResult TRUE gets code 12 and no upload.
                        boolean uploadFile = fContext.isRemoteFile() && state == 11;
                        if (uploadFile) {
                            Intent intent = this.activity.getIntent();
                            intent.putExtra("savedFilePath", fContext.getFilePath());
                            // The upload target directory is copied from the intent's
                            // "selected_dir" extra.
                            intent.putExtra("destFileDirForUpload", intent.getStringExtra("selected_dir"));
                            Uploader.startUpload(this.activity, intent);
                        }
                        this.activity.updateTitle(slideController.getFileName());
                        String mimeType = fContext.getMimeType();
                        loadingController.onDocumentSaved(fContext, slideController.getFilePath(), mimeType, state, val.booleanValue(), false, false);
                    } else {
                        // On a save error, the loading controller is told through onSaveFailed
                        // instead of onDocumentSaved.
                        DocumentContext fContext2 = DocumentContext.fromDocument(docController3.document);
                        slideController.getFilePath();
                        fContext2.getMimeType();
                        loadingController.onSaveFailed();
                    }
                }
                break;
        }
    }

    /**
     * Brings the document context in line with the file just saved. A temporary file is deleted,
     * or marked for deletion at exit if the immediate delete fails. The modified flag and original
     * path are cleared in all cases.
     */
    private void resetDocumentState(DocumentContext fContext) {
        ShowSlideController slideController = this.activity.slideController;
        if (fContext.isTemporary()) {
            fContext.setTemporary(false);
            if (fContext.getFilePath() != null) {
                File file = new File(fContext.getFilePath());
                if (!file.delete()) {
                    file.deleteOnExit();
                }
            }
        }
        fContext.setModified(false);
        fContext.setOriginalFilePath(null);
        // Only local files take the name, path and type from the slide controller.
        if (!fContext.isRemoteFile()) {
            fContext.setFileName(slideController.getFileName());
            fContext.setFilePath(slideController.getFilePath());
            fContext.setDocumentType(ShowEditorActivity.getDocumentType(slideController.getFilePath()));
            ShowEditorActivity showEditorActivity = this.activity;
            // Copying the current intent keeps its extras while the data is replaced with a file
            // URI for the slide controller's path.
            Intent intent = new Intent(showEditorActivity.getIntent());
            intent.setData(Uri.fromFile(new File(showEditorActivity.getSlideController().getFilePath())));
            showEditorActivity.setIntent(intent);
        }
    }

    /**
     * Posts dismissal of the progress dialog; states -2, -1 and 5 use it.
     */
    private void scheduleUiRefresh() {
        this.activity.postToHandler(new Runnable() {
            @Override
            public final void run() {
                ShowEditorStateHandler.this.activity.dismissProgressDialog();
            }
        });
    }
}
