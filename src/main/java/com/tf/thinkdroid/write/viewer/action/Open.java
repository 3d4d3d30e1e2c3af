/*
 * Opens the document named by the launching intent. doIt detects the file type from the content on
 * the calling thread and picks a text encoding, asking the user through a dialog when the type is
 * not recognised. It then starts a LoadingRunnable on a separate thread. That runnable builds an
 * empty AndroidDocument with default styles and lists, runs the importer chosen for the type, and
 * then either lets the importer fill the model directly or reads an intermediate XML source. Every
 * UI step is posted through the activity's handler, and attachViewForFastMode blocks the loader
 * until the root view exists so that its page listener is registered before content arrives.
 * Import failures end in an error activity, a message dialog that closes the activity, or the
 * import listener.
 */
package com.tf.thinkdroid.write.viewer.action;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.lordedor.pansy3d.R;
import com.tf.base.TFLog;
import com.tf.common.framework.context.DocumentContext;
import com.tf.drawing.IDrawingGroupContainer;
import com.tf.io.native_.NativeInputStream;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.upload.UploadUtil;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.TextEncodingDialog;
import com.tf.thinkdroid.write.WriteAction;
import com.tf.thinkdroid.write.WriteActivity;
import com.tf.thinkdroid.write.filter.AndroidAsyncImportJobHelper;
import com.tf.thinkdroid.write.viewer.formatting.FastPageLoadAndroidHelper;
import com.tf.thinkdroid.write.viewer.ui.PasswordDialog;
import com.tf.write.filter.CheckFileType;
import com.tf.write.filter.FileLoader;
import com.tf.write.filter.IFastLoadingImporter;
import com.tf.write.filter.IW_wordDocumentContainer;
import com.tf.write.filter.IWriteImporter;
import com.tf.write.filter.IWriteTextImporter;
import com.tf.write.filter.ImportException;
import com.tf.write.filter.im.async.AsyncImportJobWorker;
import com.tf.write.filter.jproxy.IDocPassword;
import com.tf.write.filter.xmlmodel.W_wordDocument2WriteModelConverter;
import com.tf.write.filter.xmlmodel.util.XMLFilterUtil;
import com.tf.write.filter.xmlmodel.w.W_wordDocument;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.DocumentReader;
import com.tf.write.model.properties.DocPr;
import com.tf.write.model.style.WriteDefaultLists;
import com.tf.write.model.style.WriteDefaultStylesFactory;
import com.tf.write.model.util.ModelUtils;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.DocumentSessionAdapter;
import com.seltatec.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

public class Open extends WriteAction {

    /**
     * Both places that start a loader thread use this name, so every load thread carries the same
     * name.
     */
    private static final String LOADING_THREAD_NAME = "Write-LoadingThread";
    private static final String TAG = "action.open";
    
    /**
     * Created once in the constructor and handed to every importer's readContent, so the same
     * prompt serves each load this action starts.
     */
    private IDocPassword mPasswordDialog;

    public Open(WriteActivity wa, int actionID) {
        super(wa, actionID);
        mPasswordDialog = createPasswordDialog();
    }

    private PasswordDialog createPasswordDialog() {
        WriteActivity activity = getActivity();
        PasswordDialog dlg = new PasswordDialog(activity, activity.getHandler());
        return dlg;
    }

    @Override
    public boolean isEnabled() {
        // Always enabled, so the action runs whenever it is invoked.
        return true;
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
        // When the extras carry no intent, nothing is opened and nothing is reported.
        Intent intent = getExtraIntent(extras);
        if (intent != null) {
            boolean isNewFile = intent.getBooleanExtra("newfile", false);
            boolean isTemplateFile = intent.getBooleanExtra("templatefile", false);
            WriteActivity activity = getActivity();
            ContentResolver cr = activity.getContentResolver();
            Uri uri = intent.getData();
            // Only file: URIs count as local; when this is false, attachView later hides the
            // go-to-view action bar item.
            boolean isLocalFile = uri.getScheme().equals("file");
            activity.isLocalFile(isLocalFile);
            String documentId = uri.toString();
            DocumentSession session = DocumentSessionAdapter.create$(
                    documentId, new AndroidDocumentSession(activity, documentId));
            try {
                RoBinary binary = IntentUtils.getRoBinary(cr, uri, session);
                String fileName = IntentUtils.getFileName(cr, intent);
                // The type comes from the binary content, not from the name; -1 means the content
                // was not recognised and is treated as possible plain text.
                final int type = CheckFileType.getType(binary, session);
                switch (type) {
                case -1:
                    // an unrecognised .docx is reported as a failure instead of being opened as text
                    if ("docx".equals(fileName.substring(fileName.lastIndexOf('.') + 1))) {
                        showErrorActivity(ImportException.create$(1));
                        break;
                    }
                    // The encoding dialog must run on the UI thread; loading starts only once the
                    // user picks an encoding, and cancelling finishes the activity without loading
                    // anything.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            TextEncodingDialog.Callback callback = new TextEncodingDialog.Callback() {
                                public void open(String encoding) {
                                    Thread t = new Thread(new LoadingRunnable(binary, session, fileName, type, encoding, isNewFile, isTemplateFile), LOADING_THREAD_NAME);
                                    t.start();
                                }
                                
                                public void cancel() {
                                    activity.finish();
                                }
                            };
                            TextEncodingDialog.show(activity, binary, callback);
                        }
                    });
                    break;
                default:
                    // For recognised types the encoding is the platform default, overridden to
                    // EUC-KR for a Korean locale and windows-1251 for Russian; only text importers
                    // apply it.
                    String lang = Locale.getDefault().getLanguage();
                    String encoding = Charset.defaultCharset().name();
                    if (lang.equals(Locale.KOREAN.getLanguage())) {
                        encoding = "EUC-KR";
                    } else if (lang.equals("ru")) {
                        encoding = "windows-1251";
                    }
                    final String finalEnoding = encoding;
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Thread t = new Thread(new LoadingRunnable(binary, session, fileName, type, finalEnoding, isNewFile, isTemplateFile), LOADING_THREAD_NAME);
                            t.start();
                        }
                    });
                    break;
                }
            } catch (OutOfMemoryError e) {
                activity.showError("msg_not_enough_memory");
            } catch (Exception e) {
                // Any other failure before loading starts opens the same error screen and request
                // code that showErrorActivity uses.
                Intent errIntent = IntentUtils.createForErrorDialog(activity.getString(R.string.tfwrite),
                        activity.getString(R.string.msg_failed_to_open), e, activity);
                activity.startActivityForResult(errIntent, 4097);
            }
        }
    }

    /**
     * ImportException에 대한 에러 처리(패스워드 관련 시나리오)를 한다.
     */
    private void processImportException(ImportException imptEx, WriteActivity activity) {
        // Types 1, 2 and 6 open the error screen and type 3 closes the activity silently. Types 4
        // and 5 show a message and then close the activity, and any other type goes to the import
        // listener.
        switch(imptEx.getType()) {
        case 1:
        case 2:
        case 6:
            showErrorActivity(imptEx);
            break;
        case 3:
            activity.finish();
            break;
        case 4:
            String msg = activity.getString(R.string.password_Incorrect);
            // showMsgDialog blocks until the dialog is dismissed, so finish runs only after the
            // user closes the message.
            showMsgDialog(msg);
            activity.finish();
            break;
        case 5:
            msg = activity.getString(R.string.msg_cannot_open_encrypted_document);
            showMsgDialog(msg);
            activity.finish();
            break;
        default:
            processImportError(imptEx);
            break;
        }
    }

    /**
     * Reports the failure to the import listener with error code 0, the current document and the
     * file path taken from the activity's intent.
     */
    private void processImportError(Throwable th) {
        WriteActivity act = getActivity();
        ContentResolver cr = act.getContentResolver();
        String filePath = IntentUtils.getFilePath(cr, act.getIntent());
        act.getImportExportListener().onImportError(act.getDocument(), filePath, 0, th);
    }

    private void showErrorActivity(Throwable th) {
        WriteActivity activity = getActivity();
        String msg = activity.getString(R.string.msg_failed_to_open);
        String title = activity.getString(R.string.tfwrite);
        
        Intent intent = IntentUtils.createForErrorDialog(title, msg, th, activity);
        activity.startActivityForResult(intent, 4097);
    }

    /**
     * Blocks the calling thread until the posted dialog is dismissed. It must be called from a
     * thread other than the handler's, because waiting on that thread would keep the posted dialog
     * from ever running.
     */
    private void showMsgDialog(final String msg) {
        // Shared between the waiting caller and the dismiss listener, which wakes the caller.
        final Object lock = new Object();
        final WriteActivity activity = getActivity();
        activity.getHandler().post(new Runnable() {
            public void run() {
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(msg);
                final AlertDialog dlg = builder.create();
                // A null listener means the OK button only dismisses the dialog, and the dismiss
                // listener then releases the waiting thread.
                dlg.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.ok), (DialogInterface.OnClickListener)null);
                
                dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        synchronized (lock) {
                            lock.notify();
                        }
                    }
                });
                dlg.show();
            }
        });
        synchronized (lock) {
            try {
                lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Posts the view setup for loads whose model is already complete. It builds the root view,
     * applies preferences, restores the action bar, marks the load as complete, lays out the
     * children and syncs the zoom control.
     */
    private void attachView() {
        final WriteActivity activity = getActivity();
        activity.getHandler().post(new Runnable() {
            public void run() {
                Log.d(TAG, "called = on attachView. " + getClass().getSimpleName());
                activity.createNewRootView();
                activity.onPreferencesChanged();
                
                IActionbarManager actionbarManager = activity.getActionbarManager();
                if (actionbarManager != null) {
                    // The go-to-view item stays hidden for non-local files and for types without
                    // view-mode support.
                    if (!activity.isLocalFile || !activity.isViewModeSupportedType()) {
                        actionbarManager.setItemVisibility(R.id.write_action_actionbar_go_view, View.GONE);
                    }
                    
                    actionbarManager.showActionbarItems();
                }
                
                // Marks the load as complete before the children are loaded and the zoom UI is
                // updated.
                loadCompleted(activity.getIntent());
                activity.getRootView().loadChildren();
                // The zoom action's UI is set from the new root view's zoom factor so that both
                // controls agree.
                float zoomScale = getActivity().getRootView().getZoomFactor();
                ((Zoom)activity.getAction(R.id.write_action_zoom)).updateUI(zoomScale, zoomScale, true);

                activity.updateFloatingControls();
                activity.getRootView().onPostLoad();
                activity.documentLoaded();
            }
        });
    }


    /**
     * Unlike attachView, this applies preferences before creating the root view. It then registers
     * the root view's fast-load listener with the importer so that pages can be shown while
     * reading continues.
     */
    private void attachViewForFastMode(final IFastLoadingImporter importer) {
        final WriteActivity activity = getActivity();
        
        // Holds the loader thread until the posted setup has run, so readContent or the conversion
        // never starts before the listener is attached.
        final CountDownLatch cdl = new CountDownLatch(1);
        activity.getHandler().post(new Runnable() {
            public void run() {
                activity.onPreferencesChanged();
                activity.createNewRootView();

                IActionbarManager actionbarManager = activity.getActionbarManager();
                if (actionbarManager != null) {
                    if (!activity.isLocalFile || !activity.isViewModeSupportedType()) {
                        actionbarManager.setItemVisibility(R.id.write_action_actionbar_go_view, View.GONE);
                    }
                    actionbarManager.showActionbarItems();
                }
                
                loadCompleted(activity.getIntent());
                
                FastPageLoadAndroidHelper fastPageLoadingAndroidHelper =  (FastPageLoadAndroidHelper)activity.getRootView().getIFastDocumentLoadListener();
                importer.addIFastLoadingListener(fastPageLoadingAndroidHelper);
                // Released only after the listener is registered, which lets the waiting loader
                // proceed.
                cdl.countDown();
            }
        });

        try {
            // An interrupt only logs a warning and returns without waiting further.
            cdl.await();
        } catch (InterruptedException e) {
            TFLog.warn(TFLog.Category.WRITE, e.getMessage(), e);
        }
    }

    /**
     * The base version only sets the activity's load-completed flag; both attach paths call it on
     * the handler thread.
     */
    protected void loadCompleted(Intent intent) {
        Log.d(TAG, "called " + getClass().getSimpleName() + ": RootView attached");
        getActivity().setLoadCompleted(true);
    }

    /**
     * Carries the detection results and the chosen encoding from doIt to the loader thread.
     */
    private class LoadingRunnable implements Runnable {
        
        private RoBinary mBinary;
        private DocumentSession mSession;
        private String mFileName;
        private int mType;
        /**
         * For text importers a null value is replaced with the platform default before it is
         * applied.
         */
        private String mEncoding;
        private boolean mNewFile;
        private boolean mTemplateFile;
        
        private LoadingRunnable(RoBinary binary, DocumentSession session, String fileName, int type, String encoding, boolean newFile, boolean templateFile) {
            mBinary = binary;
            mSession = session;
            mFileName = fileName;
            mType = type;
            mEncoding = encoding;
            mNewFile = newFile;
            mTemplateFile = templateFile;
        }

        public void run() {
            NativeInputStream xmlSource = null;
            InputStream fileStream = null;	
            final WriteActivity activity = getActivity();
            // Shows the progress indicator and hides the action bar items unless the activity is
            // finishing; both attach paths show the items again.
            activity.getHandler().post(new Runnable() {
                public void run() {
                    if(!activity.isFinishing()) {
                        activity.setActionBarProgressIndicator(true);
                        activity.getActionbarManager().hideActionbarItems();
                    }
                }
            });
            
            try {
                // Start time for both logged durations, the XML creation time and the total filter
                // time.
                long t = System.currentTimeMillis();
                ContentResolver cr = activity.getContentResolver();
                String filePath = IntentUtils.getFilePath(cr, activity.getIntent());
                IWriteImporter importer = FileLoader.getImporter(mType, mSession);
                // When no importer exists for the type, nothing is loaded or attached and only the
                // finally block runs.
                if (importer != null) {
                    Log.d(TAG, filePath + " is opened");
                    boolean isFastLoading = false;
                    if (importer instanceof IWriteTextImporter) {
                        if (mEncoding == null) {
                            mEncoding = Charset.defaultCharset().name();
                        }
                        ((IWriteTextImporter)importer).setTextEncoding(mEncoding);
                    }
                    
                    // The document is registered with the activity before import, so
                    // processImportError's getDocument sees it even when reading fails.
                    AndroidDocument doc = AndroidDocument.create$();
                    activity.setDocument(doc, mSession);
                    
                    // styles 처리
                    WriteDefaultStylesFactory.create().applyStyles(doc);

                    // lists 처리
                    int defaultListType = 1;
                    WriteDefaultLists.applyDefaultLists(defaultListType, doc);
                    
                    // Records how the document was opened (new, template, online) and the filter
                    // type in the activity's document context.
                    DocumentContext documentContext = activity.getDocumentContext();
                    documentContext.setNewFile(mNewFile);
                    documentContext.setTemplateFile(mTemplateFile);
                    documentContext.setFilterType(mType);
                    documentContext.setOnlineFile(activity.getIntent().getBooleanExtra(UploadUtil.IS_ONLINE_FILE, false));

                    // Direct-conversion importers write into doc themselves, so no XML reading
                    // step follows.
                    if (importer.isDirectConversion()) {
                        // Fast-loading importers get the view attached before readContent, and
                        // async import jobs are delegated to an Android helper.
                        if (importer instanceof IFastLoadingImporter) {
                            isFastLoading = true;
                            attachViewForFastMode(((IFastLoadingImporter)importer));
                            AsyncImportJobWorker.setDelegator(new AndroidAsyncImportJobHelper(getActivity()));
                        }
                        // The filter mode set here and at the XML branch is reset to 0 in the
                        // finally block.
                        if( mType == 111 ) {
                            XMLFilterUtil.setMode( 2 );
                        }
                        activity.getImportExportListener().onBeforeImport(doc);
                        importer.readContent(mBinary, doc, mPasswordDialog);
                    } else { // xml 파일 생성
                        // set mode
                        if( mType == 104 ) {
                            XMLFilterUtil.setMode( 1 );
                        } else {
                            XMLFilterUtil.setMode( 0 );
                        }
                        activity.getImportExportListener().onBeforeImport(doc);
                        importer.readContent(mBinary, doc, mPasswordDialog);
                        if (!isFastLoading) {
                            Log.d(TAG, "XML creation time : " + (float)(System.currentTimeMillis() - t) * 0.001f);
                            
                            /* create model */
                            IDrawingGroupContainer dgc = importer.getDrawingGroupContainer();
                            if( dgc != null ) {
                                doc.setDrawingGroupContainer( dgc );
                            }
    
                            // A word-document container is converted through a converter that is
                            // itself a fast-loading importer, so its view is attached before
                            // conversion begins.
                            if (importer instanceof IW_wordDocumentContainer) {
                                isFastLoading = true;
                                W_wordDocument wDoc = ((IW_wordDocumentContainer)importer).getW_wordDocument();
                                W_wordDocument2WriteModelConverter w2wc = W_wordDocument2WriteModelConverter.create$(); 
                                attachViewForFastMode(w2wc);
                                w2wc.converter(wDoc, doc, true);
                            } else {
                                // Otherwise the importer's XML stream is parsed by DocumentReader;
                                // the stream is closed in the finally block.
                                xmlSource = importer.getXmlSource();
                                DocumentReader reader = DocumentReader.newReader(doc, mSession, xmlSource, dgc != null, false);
                                reader.read();
                            }
                        }
                    }
                    
                    DocPr docPr = doc.getPropertiesPool().getDocPr();
                    if(docPr != null) {
                        // When tracking of changes is on after import, revision tracking is turned
                        // off in the document properties.
                        boolean isOn = ModelUtils.isTrackChangeState(doc);
                        if(isOn) {
                            docPr.setTrackRevisions(false);
                        }
                    }
                    
                    Log.d(TAG, "filter time : " + (float)(System.currentTimeMillis() - t) * 0.001f);
                    
                    // The name and path are set only after a successful import.
                    activity.setFileName(mFileName);
                    activity.setFilePath(filePath);
                    
                    // Fast paths already attached their view before reading, so only full-model
                    // loads attach here, after the listener has seen the finished model.
                    if (!isFastLoading) {
                        Log.d(TAG, "called = before attachView. " + getClass().getSimpleName());
                        
                        activity.getImportExportListener().onModelLoadCompleted(doc);
                        attachView();
                    }
                }
            } catch (OutOfMemoryError e) {
                Log.d(TAG, "OutOfMemoryError. " + getClass().getSimpleName());
                activity.processOutOfMemory();
            } catch (ImportException imptEx) {
                Log.d(TAG, "ImportException. " + getClass().getSimpleName());
                // Import errors are ignored once the activity is finishing, so no dialog is raised
                // for a closing activity.
                if (!activity.isFinishing()) {
                    processImportException(imptEx, activity);
                }
            } catch (Throwable th) {
                Log.d(TAG, "etc Throwable. " + getClass().getSimpleName());
                if (!activity.isFinishing()) {
                    showErrorActivity(th);
                }
            } finally {
                Log.d(TAG, "Import end. " + getClass().getSimpleName());
                
                if (xmlSource != null) {
                    try {
                        xmlSource.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
                if (fileStream != null) {
                    try {
                        fileStream.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
                
                // Restores mode 0 even after a failure, so the modes set for types 111 and 104
                // never leak into the next import.
                XMLFilterUtil.setMode( 0 );
            }
        }
    }
}
