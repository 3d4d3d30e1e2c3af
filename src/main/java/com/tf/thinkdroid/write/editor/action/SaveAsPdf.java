/*
 * Exports the open Write document as a PDF file. In the usual flow doIt runs twice. First it opens
 * a save-as file picker for a .pdf path, and shows a warning first when the document has a
 * password. Then, called again with the picker's RESULT_OK intent, it hands the chosen path to
 * save. save starts a background thread running SaveWorkerRunnable, which shows the shared
 * progress dialog and calls processSave to render every page view into a PDF through PdfWrapper.
 * Finally it posts a UI-thread step that dismisses the dialog, repaints, reports the outcome and
 * may finish the activity.
 */
package com.tf.thinkdroid.write.editor.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;

import com.lordedor.pansy3d.R;
import com.tf.base.TFLog;
import com.tf.common.awt.TFToolkit;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.dex.pdf.PdfWrapper;
import com.tf.thinkdroid.common.dex.pdf.jproxy.IPdfCanvas;
import com.tf.thinkdroid.common.dex.pdf.jproxy.IPdfDocument;
import com.tf.thinkdroid.common.dex.pdf.jproxy.IPdfWriter;
import com.tf.thinkdroid.common.image.ImageManager;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.manager.MediaFileUtils;
import com.tf.thinkdroid.renderer.AndroidRenderer;
import com.tf.thinkdroid.write.WriteActivity;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.write.export.WriteExportHint;
import com.tf.write.util.Converter;
import com.tf.write.view.AbstractView;
import com.tf.write.view.DocumentView;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.CancellationException;

public class SaveAsPdf extends WriteEditorAction {
    /**
     * Key for the save-as flag, used both in TFAction.Extras and in the picker intent.
     */
    private static String EXTRA_SAVEAS = "write.action.save.saveas";
    /**
     * Key for the exit flag. It is written into the picker intent and read back from the result
     * intent, where it defaults to false when absent.
     */
    private static String EXTRA_EXIT = "write.action.save.exit";
    /**
     * A single progress dialog reused for every save. The worker thread and processSave change it
     * only through handler posts.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Kept across calls: it is replaced only when the extras carry a callback key, so an earlier
     * callback stays in use until then.
     */
    private Runnable callBack;
    
    public SaveAsPdf(WriteEditorActivity activity, int actionID) {
        super(activity, actionID);
        mProgressDialog = new ProgressDialog(activity) {
            
            @Override
            public void onBackPressed() {
                // Saving cannot be cancelled; keep the dialog up and tell the user.
                final WriteEditorActivity editorActivity = getActivity();
                editorActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        editorActivity.showToastMessage(editorActivity.getResources().getString(R.string.msg_cannot_cancel_save));
                        mProgressDialog.show();
                    }
                });
            }
        };
        mProgressDialog.setTitle(R.string.tfwrite);
        // Blocks dismissal by touching outside and by the default Back handling; Back is handled
        // by the override above instead.
        mProgressDialog.setCancelable(false);
    }

    @Override
    public boolean isEnabled() {
        // Enabled only once loading has completed and a root view exists, because processSave
        // reads the pages from that root view.
        WriteActivity activity = getActivity();
        if (activity != null && activity.isLoadCompleted() 
                && activity.getRootView() != null) {
            return true;
        }
        return false;
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
        WriteEditorActivity activity = getActivity();
        if(extras != null && extras.containsKey("thinkdroid.action.savecallback")){
            callBack = getExtraCallback(extras);
        }
        // StartActivity for result. TFWrite will get result by onActivityResult().
        Intent data = getExtraIntent(extras);
        Integer resultCode = getExtraResultCode(extras);

        // No result code means a fresh request, and RESULT_CANCELED from the picker ends the
        // action without saving. Any other code continues.
        if (resultCode == null || resultCode != Activity.RESULT_CANCELED) {
            DocumentContext context = activity.getDocumentContext();
            // A password-protected document gets a warning dialog before the picker opens.
            boolean showAlert = context.getPassword() != null ? true : false;
            boolean isNewFile = context.isNewFile();
            boolean save_as = true;

            if (save_as) {
                // First pass: there is no picker result yet, so a default path is built and the
                // picker is started with getActionID() as the request code.
                if (data == null && resultCode == null) {
                    String path = activity.getFilePath();
                    // A document opened from either cache directory, or a new file, is proposed
                    // under external dir + home dir + file name. For example, a cached report.doc
                    // is offered in the home folder instead of the cache.
                    if (path.startsWith(FileUtils.getCacheRootDir())
                            ||
                        path.startsWith(activity.getCacheDir().getAbsolutePath())) {
                        path = FileUtils.getExtDir() + FileUtils.getHomeDir() + "/" + activity.getFileName();
                    } else if (isNewFile) {
                        path = FileUtils.getExtDir() + FileUtils.getHomeDir() + "/" + activity.getFileName();
                    }
                    
                    Intent intent = IntentUtils.createForSaveAs(path, "pdf", getActivity(), 2);
                    intent.putExtra(EXTRA_SAVEAS, save_as);
                    intent.putExtra(EXTRA_EXIT, getExtraExit(extras));
                    
                    if (showAlert) {
                        String msg = activity.getString(R.string.msg_lost_password);
                        showAlertAndStartActivity(msg, intent);
                    } else {
                        activity.startActivityForResult(intent, getActionID());
                    }
                } else if (data != null && resultCode != null && resultCode == Activity.RESULT_OK) {
                    save(data.getStringExtra("selected_dir"),
                        data.getBooleanExtra(EXTRA_EXIT, false),
                        true, callBack);
                }
            } else {
                save(activity.getFilePath(), getExtraExit(extras), false, callBack);
            }
        }
    }
    
    /**
     * OK starts the picker for a result, but with a null intent the OK button only closes the
     * dialog. Cancel has no listener, so it only dismisses and nothing is saved.
     */
    private final void showAlertAndStartActivity(String msg, final Intent intent) {
        final WriteEditorActivity activity = getActivity();
    
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog dlg = builder.create();
        dlg.setMessage(msg);
    
        DialogInterface.OnClickListener listener = null;
        if (intent != null)
            listener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    activity.startActivityForResult(intent, getActionID());
                }
            };
        dlg.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.ok), listener);
    
        dlg.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
        dlg.show();
    
    }
    
    /**
     * Rendering runs on a new thread so the UI thread stays free to show the progress dialog; each
     * call starts its own thread.
     */
    private void save(String path, boolean exit, boolean saveAs, Runnable callback) {
        SaveWorkerRunnable worker = new SaveWorkerRunnable(path, exit, saveAs, callback);
        Thread workThread = new Thread(worker);
        
        workThread.start();
    }

    private void beforeSave() {

    }

    /**
     * Renders views from..to of the DocumentView into a PDF at path. It returns 0, or -1 when
     * there is no DocumentView or the view has no pages. Arguments are clamped first: a scale that
     * is null or at most 0 becomes 1, and a from or to outside 0..count-1 becomes 0 or count-1.
     * For example, with 5 views, from=7 and to=-1 give pages 0 to 4. A canceled value of true
     * throws CancellationException at the first page.
     */
    private int processSave(WriteActivity activity, String path,
            Float scale, Integer from, Integer to, boolean canceled) throws IOException
    {
        // If you want to save all pages, just pass null as the Float and Integer parameters.
        int result = 0;
        
        // Check parameters.
        DocumentView docView = activity.getRootView().getDocumentView();
        if (docView != null) {
            int max = docView.getViewCount();
            if (max > 0) {
                if (scale == null || scale <= 0.0f) {
                    scale = 1.0f;
                }
                if (from == null || from < 0 || from >= max) {
                    from = 0;
                }
                if (to == null || to < 0 || to >= max) {
                    to = max -1;
                }
                
                // The current zoom is saved and put back after all pages are written, because the
                // page sizes below are read at the temporary zoom set to scale.
                float temp = activity.getRootView().getZoomFactor();
                activity.getRootView().getViewContext().setZoomFactor(scale);
                
                // Init.
                AndroidRenderer renderer = null;
                Canvas canvas = null;
                // An effectively unbounded clip, so the full area of each page is painted.
                Rectangle clip = new Rectangle(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
                IPdfDocument pdfDocument = null;
                IPdfWriter pdfWriter = null;
                
                // Go.
                for (int i=from; i<=to; i++) {
                    // Posted once per page. With to=9, the third page (i=2) shows "(3/10)". When
                    // from is above 0, the denominator is to+1, not the number of pages rendered.
                    final String prgressHeading = 
                        String.format(activity.getString(R.string.msg_saving), path);
                    final String progressMsg = 
                        prgressHeading + " (" + (i + 1) + "/" + (to + 1) + ")";
                    activity.getHandler().post(new Runnable() {
                        public void run() {
                            mProgressDialog.setMessage(progressMsg);
                        }
                    });    
                    
                    // Checked before each page; the exception propagates to the caller, which
                    // reports it as a failed save.
                    if (canceled) {
                        throw new CancellationException();
                    }
                    
                    // Create PDF page
                    AbstractView page = docView.getView(i);
                    if (page != null) {
                        // Page size in points for the PDF page box, cut to whole points by the int
                        // cast. w and h are the same size in pixels for the canvas.
                        float width = (int) Converter.twip2point(page.getZoomedWidth());
                        float height = (int) Converter.twip2point(page.getZoomedHeight());
                        // Points per screen pixel, since PDF units are 1/72 inch. At 160 dpi this
                        // is 0.45, which shrinks the pixel-based drawing onto the point-sized
                        // page.
                        float pageScale = 72.0f / TFToolkit.getScreenResolution();
                        int w = (int) Converter.twip2pixel(page.getZoomedWidth());
                        int h = (int) Converter.twip2pixel(page.getZoomedHeight());
                        
                        // The document is opened lazily on the first non-null view and takes that
                        // view's size. Image caching and native image handling stay off for the
                        // whole export.
                        if (pdfDocument == null) {
                            ImageManager.setCacheEnabled(false);
                            ImageManager.setNativeEnabled(false);
                            pdfDocument = PdfWrapper.createDocument(0f, 0f, width, height);
                            pdfWriter = PdfWrapper.createWriter(pdfDocument, path);
                            pdfDocument.open();
                        }
                        TFLog.debug(TFLog.Category.WRITE, "[SAVE_AS_PDF] A New Pdf Page : [No." + (i+1) + "] " + width + " x " + height);
                        // A new canvas is made for every page and then scaled by the requested
                        // scale, on top of the pixel-to-point factor.
                        canvas = pdfWriter.createCavas(pageScale, 0, 0, -pageScale, 0, height, w, h, false, false, 0);                    
                        canvas.scale(scale, scale);
                        
                        // Create Graphics 2D.
                        renderer = AndroidRenderer.create$(canvas);
                        
                        // Painting is offset by the view's negative zoomed position, so the page's
                        // top-left corner lands at the canvas origin.
                        try{
                            // Render.
                            page.paint(renderer, clip, -page.getZoomedX(), -page.getZoomedY());
                        }
                        catch(Throwable t){
                            // A page that fails to paint is released and skipped, and the next PDF
                            // page is still started. The export continues instead of aborting the
                            // whole file.
                            renderer.dispose();
                            if(canvas instanceof IPdfCanvas){
                                ((IPdfCanvas)canvas).dispose();
                            }
                            
                            if (i != to) {
                                pdfDocument.newPage();
                            }
                            TFLog.debug(TFLog.Category.WRITE, "[SAVE_AS_PDF] Errors on Page : [" + (i + 1) + "].");
                            t.printStackTrace();
                            continue;
                        }
                        
                        // The renderer and canvas are released for each page before the next one
                        // is created.
                        renderer.dispose();
                        if(canvas instanceof IPdfCanvas){
                            ((IPdfCanvas)canvas).dispose();
                        }
                        
                        // Create A New Page.
                        if (i != to) {
                            // No newPage is called after the last index, so the file gets no
                            // trailing blank page.
                            pdfDocument.newPage();
                        }
                    }
                    else {
                        // Create A New Page.
                        if (i != to) {
                            // A missing view draws nothing, but a new PDF page is still started
                            // before the next index.
                            pdfDocument.newPage();
                            pdfWriter.setPageEmpty(false);
                        }
                        TFLog.debug(TFLog.Category.WRITE, "[SAVE_AS_PDF] Errors on Page : [" + (i + 1) + "]: Null page.");
                    }
                }
                
                // Release.
                if (pdfDocument != null) {
                    // close runs only if some page opened the document. The image flags are
                    // restored only in that case, because only then were they turned off.
                    pdfDocument.close();
                    ImageManager.setCacheEnabled(true);
                    ImageManager.setNativeEnabled(true);
                }
                activity.getRootView().getViewContext().setZoomFactor(temp);
                
                TFLog.info(TFLog.Category.WRITE, "[SAVE_AS_PDF] Finished successfully.");
            }
            else {
                // An empty document gives -1, which the worker treats as not saved.
                result = -1;
                TFLog.info(TFLog.Category.WRITE, "[SAVE_AS_PDF] Failed: No page.");
            }
        }
        else {
            result = -1;
            TFLog.info(TFLog.Category.WRITE, "[SAVE_AS_PDF] Failed: No document.");
        }
        
        return result;
    }
    
    /**
     * Re-evaluates isEnabled on the UI thread and clears the export hint's on-save flag. The
     * worker calls it from its finally block, so it runs whether or not the save succeeded.
     */
    private void afterSave() {
        final WriteEditorActivity editorActivity = getActivity();
        editorActivity.runOnUiThread(new Runnable() {
            public void run() {
                setEnabled(isEnabled());
            }
        });
        WriteExportHint.setOnSave(false);
    }

    /**
     * Check if the edit goes away when saving.
     */
    public static boolean getExtraExit(TFAction.Extras extras) {
        // Null extras or a missing key gives false.
        return extras != null && extras.containsKey(EXTRA_EXIT)
            ? (Boolean) extras.get(EXTRA_EXIT) : false;
    }

    /**
     * extras must not be null.
     */
    public static void setExtraExit(TFAction.Extras extras, boolean exit) {
        extras.put(EXTRA_EXIT, exit);
    }

    /**
     * Check if it's Save-As
     */
    public static boolean getExtraSaveAs(TFAction.Extras extras) {
        return extras != null && extras.containsKey(EXTRA_SAVEAS)
            ? (Boolean) extras.get(EXTRA_SAVEAS) : false;
    }

    public static void setExtraSaveAs(TFAction.Extras extras, boolean exit) {
        extras.put(EXTRA_SAVEAS, exit);
    }

    /**
     * Get callback, which will be called after saving
     */
    public static Runnable getExtraCallback(TFAction.Extras extras) {
        // Returns null when the key is absent or the value is not a Runnable. extras itself must
        // not be null, and doIt checks this before calling.
        Runnable callback = null;
        Object obj = extras.get("thinkdroid.action.savecallback");
        if (obj != null && obj instanceof Runnable) {
            callback = (Runnable) obj;
        }
        return callback;
    }

    /**
     * Carries one save request to the worker thread. mSuccess is written on the worker and read in
     * the posted UI step, which is posted from finally only after processSave has returned.
     */
    private class SaveWorkerRunnable implements Runnable {
        private String mPath;
        private boolean mSuccess = false;
        private boolean mExit = false;
        private boolean mSaveAs = false;    // if this is a save-as
        private Runnable mCallback = null;
        
        private SaveWorkerRunnable(String path, boolean exit, boolean saveAs, Runnable callback) {
            mPath = path;
            mExit = exit;
            mSaveAs = saveAs;
            mCallback = callback;
        }

        public void run() {
            final WriteEditorActivity activity = getActivity();
            final File file = new File(mPath);
            
            // Show progress dialog before saving
            activity.getHandler().post(new Runnable() {

                public void run() {
                    String message = String.format(activity.getString(R.string.msg_saving), file.getName());
                    mProgressDialog.setMessage(message);
                    mProgressDialog.show();
                }
                
            });
            
            try {
                beforeSave();

                DocumentView docView = activity.getRootView().getDocumentView();
                // The whole document is exported at scale 1.0, from view 0 to the last. With no
                // views, processSave returns -1 and mSuccess stays false.
                int count = docView.getViewCount();
                
                // Saving cannot be cancelled once started, so the canceled flag is false; mExit
                // only decides whether the activity finishes after saving.
                if (processSave(activity, mPath, 1.0f, 0, count - 1, false) == 0) {
                    mSuccess = true;
                }
            }
            catch (OutOfMemoryError e) {
                // OutOfMemoryError is an Error, not an Exception, so it needs its own catch; it
                // goes to the activity's own handling.
                activity.processOutOfMemory();
            }
            catch (Exception e) {
                // Any other failure, including a CancellationException, is printed and reported
                // with a failed-to-save toast.
                e.printStackTrace();
                activity.showToastMessage(activity.getString(R.string.msg_failed_to_save));
            } finally {
                afterSave();

                // Always hide progress dialog after saving
                activity.getHandler().post(new Runnable() {

                    public void run() {
                        mProgressDialog.dismiss();
                        
                        // The document view is invalidated, laid out again and repainted after the
                        // export has changed and restored the zoom factor.
                        activity.getRootView().getDocumentView().invalidate();
                        activity.getRootView().relayout(false);
                        activity.getRootView().repaint();
                        
                        // The saved-to toast, the media file update and the callback happen only
                        // when processSave returned 0.
                        if (mSuccess) {
                            activity.showToastMessage(
                                String.format(activity.getString(R.string.msg_saved_to), mPath));
                            MediaFileUtils.updateNewMediaFile(activity, mPath);
                            if (mCallback != null) {
                                activity.runOnUiThread(mCallback);
                            }
                        }
                        
                        // The activity finishes whenever exit was requested, whether or not the
                        // save succeeded.
                        if (mExit) {
                            activity.finish();
                        }
                    }
                    
                });
            }
        }
    }
}
