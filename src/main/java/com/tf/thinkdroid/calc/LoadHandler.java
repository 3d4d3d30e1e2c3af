/*
 * Takes the viewer activity through the stages of loading a workbook by reacting to the load
 * task's status callbacks. handle registers this object as the task's listener and then either
 * starts the task or replays the status it has already reached. Because of that replay, calling
 * handle after the task has finished still delivers the outcome. A loaded book is completed and
 * checked, then given to the activity on the UI thread. Out-of-memory failures release the
 * reserved memory and show what was loaded; other failures start the activity's error screen.
 */
package com.tf.thinkdroid.calc;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.KeyEvent;

import com.lordedor.pansy3d.R;
import com.tf.cvcalc.doc.CVBook;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.common.dialog.InputDialog;

import java.lang.ref.SoftReference;

/**
 * Receives the status callbacks of a LoadTask and handles the password
 * dialog input and its cancellation.
 */
class LoadHandler implements LoadTask.StatusListener, InputDialog.ApprovalListener,
        DialogInterface.OnKeyListener, DialogInterface.OnCancelListener {
    private boolean canceled;
    private CalcViewerActivity activity;
    private LoadTask loadTask;
    private boolean suspended;
    private int[] dummy;
    private BitmapDrawable dummyBitmap;
    /**
     * A soft reference can be cleared by the garbage collector under memory pressure, so this
     * block needs no explicit release.
     */
    private SoftReference<int[]> softReference;

    LoadHandler(CalcViewerActivity activity, LoadTask loadRunner) {
        this.dummyBitmap = null;
        this.activity = activity;
        this.loadTask = loadRunner;
        // memory reserved up front and released when loading runs out of memory
        this.dummy = new int[512 * 1000 * 3];
        this.softReference = new SoftReference<int[]>(new int[512 * 1000]);
        if (Build.VERSION.SDK_INT >= 9) {
            this.dummyBitmap = (BitmapDrawable)activity.getResources().getDrawable(R.drawable.overscroll_glow);
        }
    }

    /**
     * afterEncoding chooses load(null) over initAndLoad when the task is still pending; while the
     * task runs, only the listener and progress indicator are set.
     */
    void handle(boolean afterEncoding) {
        CalcViewerActivity activity = this.activity;
        final LoadTask loadRunner = this.loadTask;
        if (activity.getActionbarManager() != null) {
            activity.setActionbarProgressIndicator(true);
        }
		loadRunner.setStatusListener(this);
        if (!loadRunner.isRunning()) {
            if (loadRunner.isStatus(LoadTask.PENDING)) {
                // In this case the dialog is shown before any load is started.
                if (activity.isStatus(32768)) {
                    onPasswordRequired();
                } else if (afterEncoding) {
                    loadRunner.load(null);
                } else {
                    loadRunner.initAndLoad();
                }
            } else {
                // The task has already left PENDING, so its stored status is delivered through the
                // same callbacks it would have fired.
                updateStatus();
            }
        }
    }

    /**
     * After this call, onTextApproved ignores any text the dialog still delivers.
     */
    void suspend() {
        suspended = true;
        removeLoaderDialogs();
    }

    private void removeLoaderDialogs() {
        if (activity != null) {
            activity.removeDialog(259);
            if(activity.getActionbarManager() != null) {
                activity.setActionbarProgressIndicator(false);
            }
        }
        
    }

    /**
     * Both branches run the same steps on the UI thread. If correctInvalidInfos throws, the error
     * screen starts and the view is never set up. Otherwise the view is set up, listeners get an
     * "activeBook" change, and the loader dialog is removed.
     */
    public void onLoaded(final CVBook book) {
        if (activity.isUiThread()) {
            book.allLoaded();
            try{
                CalcUtils.correctInvalidInfos(book);
            }catch(Exception e){
                activity.startOpenErrorActivity(e);
                return;
            }
            activity.initViewAfterLoading(book);
            CVAndroidViewEvent e = CVAndroidViewEvent.obtain(this,
                    "activeBook", null, book);
            activity.propertyChange(e);
            removeLoaderDialogs();
            activity.onLoadCompleted();
        } else {
            activity.getHandler().post(new Runnable() {
                public void run() {
                    book.allLoaded();
                    try{
                        CalcUtils.correctInvalidInfos(book);
                    }catch(Exception e){
                        activity.startOpenErrorActivity(e);
                        return;
                    }
                    activity.initViewAfterLoading(book);
                    CVAndroidViewEvent e = CVAndroidViewEvent.obtain(this,
                            "activeBook", null, book);
                    activity.propertyChange(e);
                    removeLoaderDialogs();
                    activity.onLoadCompleted();
                }
            });
        }
    }

    /**
     * For out-of-memory errors, the book loaded so far is still shown when loading has not
     * completed. For other errors, the import listener gets the file path, or null without a
     * document context, with code -1.
     */
    public void onLoadFailed(Throwable problem) {
        if (problem instanceof OutOfMemoryError) {
            this.dummy = null;
            if (this.dummyBitmap != null) {
                this.dummyBitmap.getBitmap().recycle();
                this.dummyBitmap = null;
            }
            System.gc();
            activity.showOutOfMemoryError(activity.getResources().getString(R.string.tfcalc), false);
            activity.continueOutOfMemoryView();

            if (!activity.isLoadComplete()) {
                onLoaded(activity.getBook());
            }
        } else {
            activity.startOpenErrorActivity(problem);
            activity.getImportExportListener().onImportError(activity.getBook(),
                    activity.getDocumentContext() != null ? activity.getDocumentContext()
                            .getFilePath() : null, -1, problem);
        }
        removeLoaderDialogs();
    }

    public void onRecalced() {
        this.activity.onRecalcedAfterLoading();
        this.dummy = null;
    }

    /**
     * Still calls onRecalced, so the activity's post-recalc step and the reserve release happen
     * even on failure.
     */
    public void onRecalcFailed(Throwable problem) {
        activity.startOpenErrorActivity(problem);
        onRecalced();
    }

    public void continueOutOfMemoryView() {
        onLoaded(activity.getBook());
    }

    public void onIncorrectPassword() {
        activity.addStatus(16384);
        activity.showDialog(260);
    }

    /**
     * Ignored once suspended; after a cancel, the typed text finishes the activity instead of
     * being used as the load password.
     */
    public void onTextApproved(String inputText) {
        if (!suspended) {
            if (canceled) {
                cancelActivity();
            } else {
                loadTask.load(inputText);
            }
        }
    }

	public void onPasswordRequired() {
	    activity.showDialog(259);
	}
    private void cancelActivity() {
            removeLoaderDialogs();
            if (activity != null) {
                activity.finish();
            }
    }

    /**
     * Only the back key is consumed, and it is handled exactly like cancelling the dialog.
     */
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onCancel(dialog);
            consumed = true;
        }
        return consumed;
    }

    public void onCancel(DialogInterface dialog) {
        canceled = true;
        cancelActivity();
    }

    /**
     * Statuses without a case, such as a task still pending, trigger no callback.
     */
    private void updateStatus() {
        switch (this.loadTask.getStatus()) {
        case LoadTask.LOADED:
            onLoaded(loadTask.getResult());
            break;
        // The book is delivered before the recalc notice, so the view exists when
        // onRecalcedAfterLoading runs.
        case LoadTask.RECALCED:
            onLoaded(loadTask.getResult());
            onRecalced();
            break;
        case LoadTask.LOAD_FAILED:
            onLoadFailed(loadTask.getProblem());
            break;
        case LoadTask.PASSWORD_REQUIRED:
            onPasswordRequired();
            break;
        case LoadTask.INCORRECT_PASSWORD:
            onIncorrectPassword();
            break;
        }
    }

    /**
     * After this, only methods that check activity for null can run without failing.
     */
    void dispose() {
        activity = null;
        loadTask = null;
    }
}
