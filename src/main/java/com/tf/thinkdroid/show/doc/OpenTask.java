/*
 * Loads a presentation in the background, or builds a new one from default masters and layouts,
 * and sends ShowParserEvents to the UI through publishProgress. doInBackground chooses open or
 * newDocument from its positional parameters. It then turns the outcome into a completion event
 * (type 7), a warning dialog, a failure message, or an error event (type -1) with the error stored
 * in asyncShowDoc.e. For password-protected files the worker thread shows an input dialog on the
 * UI thread and blocks in waitOpenTask until notifyTask is called from a dialog callback. showDoc,
 * password, context and isCancelAction are shared between the worker thread and those UI
 * callbacks.
 */
package com.tf.thinkdroid.show.doc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tf.base.Debug;
import com.tf.common.filter.crypto.OpenXMLDecryptHandler;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.documentloader.DocumentTitle;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.DocumentProperties;
import com.tf.show.doc.Slide;
import com.tf.show.filter.DefaultDocumentCreator;
import com.tf.show.filter.IShowReader;
import com.tf.show.filter.ShowFileFormat;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.ShowReaderFactory;
import com.tf.show.filter.event.ShowParserEvent;
import com.tf.show.filter.event.jproxy.ShowParserListener;
import com.tf.show.util.SlideFactory;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.concurrent.CallbackAsyncTask;
import com.tf.thinkdroid.common.dialog.InputDialog;
import com.tf.thinkdroid.common.upload.UploadUtil;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowActivity;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

class OpenTask extends CallbackAsyncTask<Object, ShowParserEvent, ShowDoc> {
    private AsyncShowDoc asyncShowDoc;
    
    private ShowDoc showDoc;
    
    /**
     * Taken from the fifth parameter and cast to TFActivity and ShowActivity in several places, so
     * it must be a ShowActivity.
     */
    private Context context;
    
    /**
     * Set by CancelListener when a dialog is cancelled. It stops the password dismiss handler from
     * reading input and makes showWarnningDialog return without showing anything.
     */
    private boolean isCancelAction;
    
    /**
     * Holds the password from the document context or the input dialog. When it is non-null, a
     * ShowFilterException other than 1012 shows the encrypted-document message instead of the
     * generic failure.
     */
    private String password;
    
    OpenTask(AsyncShowDoc asyncShowDoc) {
        this.asyncShowDoc = asyncShowDoc;
    }
    
    /**
     * Parameters are session, destination path, new-file flag, template-file flag and context.
     * With fewer than three parameters the defaults stay (no session, not new, not template), so
     * open runs and its NullPointerException is reported as an error event.
     */
    @Override
    protected ShowDoc doInBackground(Object... params) {
        Object result = null;
        DocumentSession ds = null;
        String dstFilePath = null;
        final int DOC_SESSION = 0;
        final int DST_FILE_PATH = 1;
        final int IS_NEW_FILE = 2;
        final int IS_TEMPLATE_FILE = 3;
        final int CONTEXT = 4;
        boolean isNewFile = false;
        boolean isTemplateFile = false;
        try {
            final int paramCnt = params.length;
            if (paramCnt >= 3) {
                // A first parameter that is not a DocumentSession leaves ds null.
                if (params[DOC_SESSION] instanceof DocumentSession) {
                    ds = (DocumentSession) params[DOC_SESSION];
                }
                dstFilePath = (String) params[DST_FILE_PATH];
                isNewFile = (Boolean) params[IS_NEW_FILE];
                isTemplateFile = (Boolean) params[IS_TEMPLATE_FILE];
                context = (Context) params[CONTEXT];
            }

            // Template files are opened like existing files; only a file that is new and not a
            // template takes the newDocument path.
            if (isTemplateFile | !isNewFile) {
                System.err.println(ds);
                System.err.println(dstFilePath);
                result = open(ds, dstFilePath, isTemplateFile);
            } else {
                result = newDocument(ds, dstFilePath);
            }
        } catch (Throwable t) {
            result = t;
        }
        
        ShowDoc showDoc = null;
        if (result instanceof ShowDoc) {
            showDoc = (ShowDoc) result;
            // Event type 7 marks a finished load, and OpenHandler forwards it as state 7.
            ShowParserEvent event = ShowParserEvent.create$(7, null);
            publishProgress(event);
        } else if (result instanceof ShowFilterException) {
            ShowFilterException e = (ShowFilterException) result;
            // 1012 is the code open substitutes when password verification yields no decrypted
            // binary.
            if (e.getErrorCode() == 1012) {
                // showWarnningDialog blocks this worker thread until the dialog is confirmed or
                // cancelled.
                showWarnningDialog(context.getString(R.string.password_Incorrect));
            } else if (password != null) {
                showWarnningDialog(context.getString(R.string.msg_cannot_open_encrypted_document));
            } else {
                ShowActivity activity = (ShowActivity) context;
                activity.showFailedOpenMessage();
            }
        } else if (result instanceof Throwable) {
            // The error is stored before -1 is published, so it is already set when OpenHandler
            // moves to state -1.
            asyncShowDoc.e = (Throwable) result;
            ShowParserEvent event = ShowParserEvent.create$(-1);
            publishProgress(event);
        }
        // Stays null on every failure path.
        return showDoc;
    }
    
    /**
     * Takes the password from the document context, or asks for it in an input dialog on the UI
     * thread. It then verifies the password against the session binary. It returns the decrypted
     * binary, or null if verification fails or throws. The original binary is disposed in every
     * outcome.
     */
    private RoBinary openPasswordDocument() {
        DocumentSession ds = DocumentContext.getDocumentSessionFrom(showDoc);
        DocumentContext context2 = DocumentContext.getContext(showDoc);
        password = context2.getPassword();
        final ShowActivity activity = (ShowActivity) context;
        if(password == null) {
            // The dialog must be built on the UI thread; its dismiss callback stores the typed
            // text and wakes this worker thread.
            activity.runOnUiThread(new Runnable() {
                
                public void run() {
                    InputDialog inputDialog = new InputDialog(activity);
                    inputDialog.setPasswordMode(true);
                    inputDialog.setCancelable(true);
                    inputDialog.setOnCancelListener(new CancelListener());
                    inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        
                        public void onDismiss(DialogInterface dialog) {
                            // Cancelling also dismisses the dialog, so the flag set by
                            // CancelListener keeps a cancelled prompt from being read as input.
                            if (!isCancelAction) {
                                InputDialog inputDialog = (InputDialog) dialog;
                                password = inputDialog.getLastInput();
                                notifyTask();
                            }
                        }
                    });
                    inputDialog.show();
                }
            });
        }
        
        // Blocks until notifyTask runs from a dialog callback.
        waitOpenTask();
        
        // Stores the password in the document context; after a cancelled prompt this value is
        // null.
        context2.setPassword(password);
        
        RoBinary roBinary = ds.getBinary();
        
        // verify password and decrypt
        try {
            OpenXMLDecryptHandler handler = OpenXMLDecryptHandler.create$(roBinary, ds);
            if (handler.verify(password)) {
                RoBinary roBinary2 = handler.decrypt();
                // Once decrypted, the encrypted binary is disposed and the decrypted one is
                // returned in its place.
                roBinary.dispose();
                return roBinary2;
            } else {
                roBinary.dispose();
                return null;
            }
        } catch (Throwable t) {
            roBinary.dispose();
        }
        return null;
    }
    
    /**
     * Parses the binary into showDoc with a reader from ShowReaderFactory, and forwards each
     * slideLoaded and parsePPT event to publishProgress so OpenHandler receives them. The listener
     * is removed in finally, so it is detached even when read throws. If fetching document
     * properties fails, the error is logged and the properties stay unset; the load itself does
     * not fail.
     */
    private void readDocument(RoBinary roBinary) throws Exception {
        DocumentSession ds = DocumentContext.getDocumentSessionFrom(showDoc);
        IShowReader reader = null;
        reader = ShowReaderFactory.createReader(roBinary, ds);
        ShowParserListener listener = new ShowParserListener() {
            
            public void slideLoaded(ShowParserEvent event) {
                publishProgress(event);
            }
            
            public void parsePPT(ShowParserEvent event) {
                publishProgress(event);
            }
        };
        reader.addParserListener(listener);

        try {
            reader.read(roBinary, showDoc);
        } finally {
            reader.removeParserListener(listener);
        }
        
        // add document properties to doc
        try {
            showDoc.documentProperties = reader.getDocumentProperties();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    /**
     * Open the specified document from the given document session.
     * 
     * @param ds the document session that should be opened.
     * @param dstFilePath the dstFilePath
     * @return the document object.
     * @throws Exception
     */
    private ShowDoc open(DocumentSession ds, String dstFilePath, boolean isTemplateFile) throws Exception {
        // A null session is rejected here, and doInBackground reports the exception as an error
        // event.
        if (ds == null) {
            throw new NullPointerException("DocumentSession is null");
        }
        Debug.println("OpenTask", "#open ::  " + dstFilePath);
        long oldTime = System.currentTimeMillis();
        
        // showDoc is kept in a field because openPasswordDocument and readDocument look up the
        // session and context through it.
        showDoc = new ShowDoc();
        DocumentContext context2 = DocumentContext.addContext(showDoc, ds);
        TFActivity activity = (TFActivity) context;
        activity.getImportExportListener().onBeforeImport(showDoc);
        // The new-file flag follows isTemplateFile, so a document opened from a template counts as
        // new; SaveTask uses this flag to stamp the creator name.
        context2.setNewFile(isTemplateFile);
        try {
            readDocument(ds.getBinary());
        } catch (ShowFilterException e) {
            boolean igoreException = false;
            // Error 1104 starts the password flow. A successfully decrypted binary is read again
            // and stored in the session under the session.binary key.
            if (e.getErrorCode() == 1104) {
                RoBinary roBinary = this.openPasswordDocument();
                if (roBinary != null) {
                    try {
                        readDocument(roBinary);
                        igoreException = true;
                        ds.put("session.binary", roBinary);
                    } catch (Exception ep) {
                        ep.printStackTrace();
                    }
                } else {
                    // A rejected password becomes error 1012, which doInBackground reports as an
                    // incorrect password.
                    e = ShowFilterException.create$(1012);
                }
            } else if (e.getErrorCode() == 1004) {
                // For 1004 the warning is shown here and the exception is still rethrown, so
                // doInBackground classifies it as well.
                showWarnningDialog(context.getString(R.string.msg_cannot_open_encrypted_document));
            }
            
            // Only a successful re-read after decryption suppresses the exception; if that re-read
            // fails, the original 1104 exception is rethrown.
            if(!igoreException) {
                throw e;
            }
        } catch (Exception e) {
            throw e;
        }
        
        long newTime = System.currentTimeMillis();
        Debug.println("OpenTask", "#taken time to load completely ::  " + (newTime - oldTime));
        // File path, title, filter type and online flag are recorded only after a successful read.
        context2.setFilePath(dstFilePath);
        String title = DocumentTitle.getDocumentTitle().getTitleString(((TFActivity) context).getType(), dstFilePath);
        // set a document name
        context2.setDocumentName(title);
        // Save file type
        context2.setFilterType(ShowFileFormat.getDocumentFilterType(dstFilePath, ds.getBinary()));

        ShowActivity activity2 = (ShowActivity) context;
        // The online flag comes from the launching intent's extra and defaults to false.
        boolean isOnlineFile = activity2.getIntent().getBooleanExtra(UploadUtil.IS_ONLINE_FILE, false);
        if (isOnlineFile) {
            context2.setOnlineFile(isOnlineFile);
        }
        
        return showDoc;
    }
    
    /**
     * Creates a new document.
     */
    private ShowDoc newDocument(DocumentSession ds, String dstFilePath) {
        // Builds the document in steps and publishes an event after each one. First comes type 1
        // with a slide count of 1, which OpenHandler turns into state 2. Next comes type 3 for the
        // first slide at index 0, which becomes state 3. Last comes type 4, after the remaining
        // default layouts are added, which becomes state 4.
        showDoc = DefaultDocumentCreator.createDefaultMasterAndLayout();
        
        TFActivity activity = (TFActivity) context;
        activity.getImportExportListener().onBeforeImport(showDoc);
        
        DocumentContext context2 = DocumentContext.addContext(showDoc, ds);
        context2.setNewFile(true);
        
        // SHow a slide panel 
        ShowParserEvent event = ShowParserEvent.create$(1, showDoc);
        event.setMaxSlideCount(1);
        publishProgress(event);
        
        // Set a default LayoutType.TITLE for the first slide. 
        Slide slide = SlideFactory.createSlide(showDoc, showDoc.getFirstLayoutOf(showDoc.getFirstMaster()));
        showDoc.addSlide(slide);
        
        // SlideShow needs a slide. 
        event = ShowParserEvent.create$(3, slide, 0);
        event.setMaxSlideCount(showDoc.getSlideCount());
        publishProgress(event);
        
        // add default layouts
        showDoc = DefaultDocumentCreator.createRemainedDefaultLayoutList(showDoc);
        // createRemainedDefaultLayoutList returns the document, which replaces showDoc before the
        // final event is published.
        event = ShowParserEvent.create$(4, showDoc);
        event.setMaxSlideCount(showDoc.getSlideCount());
        publishProgress(event);
        
        // set a file path of a open document
        context2.setFilePath(dstFilePath);
        // set a document name
        String title = DocumentTitle.getDocumentTitle().getTitleString(((TFActivity) context).getType(), dstFilePath);
        context2.setDocumentName(title);
        // Save file type
        context2.setFilterType(ShowFileFormat.getDocumentFilterType(dstFilePath, ds.getBinary()));
        
        // add document properties
        showDoc.documentProperties = new DocumentProperties();
        
        return showDoc;
    }
    
    /**
     * Wakes up the thread waiting in waitOpenTask.
     */
    public void notifyTask() {
        synchronized (this) {
            // The monitor is this task object, the same one waitOpenTask waits on; notify wakes
            // one waiting thread.
            notify();
        }
    }
    
    /**
     * Blocks the calling thread until notifyTask is called.
     */
    public void waitOpenTask() {
        synchronized (this) {
            try {
                // Interruption is logged and treated like a wake-up, so the caller goes on.
                wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Shows message in an alert on the UI thread and blocks the worker until the user presses OK
     * or cancels. Both paths finish the activity before waking the worker.
     */
    private void showWarnningDialog(final String message) {
        // After the password prompt was cancelled the activity is finishing; no dialog is shown
        // and nothing would wake this thread.
        if (isCancelAction) {
            return;
        }
        final ShowActivity activity = (ShowActivity) context;
        activity.runOnUiThread(new Runnable() {
            
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(message);
                builder.setCancelable(true);
                builder.setOnCancelListener(new CancelListener());
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                        notifyTask();
                    }
                });
                builder.show();
            }
        });
        
        waitOpenTask();
    }
    
    /**
     * Shared by the password and warning dialogs. It marks the action as cancelled, finishes the
     * activity and wakes the waiting worker thread.
     */
    private class CancelListener implements DialogInterface.OnCancelListener {
        
        public void onCancel(DialogInterface dialog) {
            isCancelAction = true;
            ShowActivity activity = (ShowActivity) context;
            activity.finish();
            notifyTask();
        }
    }
}
