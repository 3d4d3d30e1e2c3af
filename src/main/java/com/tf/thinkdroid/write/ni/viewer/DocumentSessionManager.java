/*
 * Holds the state of one open document for the write viewer and drives its opening through the
 * native WriteInterface. loadAndCacheDocumentInfo may copy the file to a session temp file, then
 * asks the native side for the file type. Depending on that type it shows a closing error, asks
 * for a password, or calls open; for plain text it first settles an encoding, taken from the user,
 * from a stored encoding file, or from charset detection posted to the handler. The activity reads
 * back the flags, fileType, encoding and the FileRoBinary through the getters and resetRoBinary
 * while its dialogs complete the open.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tf.common.i18n.CharsetDetector;
import com.tf.common.i18n.CharsetMatch;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.IDocPassword;
import com.tf.thinkdroid.write.ni.util.WriteMaintainEncodingUtils;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

public class DocumentSessionManager {
    /**
     * Type codes as returned by WriteInterface.getFileType and kept in fileType; the switch in
     * loadAndCacheDocumentInfo and the save decisions compare against them, so they have to agree
     * with the values that call returns.
     */
    public final static int FILTER_TYPE_TXT = 0;
    public final static int FILTER_TYPE_RTF = 1;
    public final static int FILTER_TYPE_DOC = 2;
    public final static int FILTER_TYPE_DOCX = 3;
    public final static int FILTER_TYPE_GLOSSARY = 4;
    public final static int FILTER_TYPE_RTF_ENCRYPTED = 5;
    public final static int FILTER_TYPE_DOC_ENCRYPTED = 6;
    public final static int FILTER_TYPE_DOCX_ENCRYPTED = 7;

    public final static int FILTER_TYPE_RTF_CRACKED = 8;
    public final static int FILTER_TYPE_DOC_CRACKED = 9;
    public final static int FILTER_TYPE_DOCX_CRACKED = 10;

    public final static int FILTER_TYPE_RTF_INVALID_VERSION = 11;
    public final static int FILTER_TYPE_DOC_INVALID_VERSION = 12;
    public final static int FILTER_TYPE_DOCX_INVALID_VERSION = 13;
    public final static int FILTER_TYPE_HTML = 14;
    public final static int FILTER_TYPE_DRM = 15;
    public final static int FILTER_TYPE_UNKNOWN = 16;

    /**
     * Also a getFileType result; it is handled as a closing error rather than as a format.
     */
    public final static int FILE_NOT_EXIST = 17;
    
    /**
     * The WORD group shares the switch cases of the matching DOC and DOCX codes (encrypted,
     * cracked, invalid version).
     */
    public final static int FILTER_TYPE_WORD = 26;
    public final static int FILTER_TYPE_WORD_ENCRYPTED = 27;
    public final static int FILTER_TYPE_WORD_CRACKED = 28;
    public final static int FILTER_TYPE_WORD_INVALIED_VERSION = 29;
    
    
    
    protected static final String CACHE_ID_TOUCHED = "touched";

    private static final boolean DEBUG = BuildConfig.DEBUG && true;
    
    private static final String TAG = "DocumentSessionManager";
    
    private File orgFile;
    
    /**
     * Supplies the static cache directory, temp files, the root path passed to every open call,
     * and the URI behind getFilePath and getUri; setNewDocumentSession replaces it.
     */
    DocumentSession session;

    private boolean isTemplateFile = false;
    
    private boolean isBoardFile = false;
    
    private boolean isBranoniaFile = false;
    
    private boolean isNewFile = false;
    
    /**
     * Null until setEncoding or detection sets it; for a TXT file a non-null value skips detection
     * and opens the file at once.
     */
    String encoding;

    /** Shows modification */
    private boolean isModified = false;
    
    private boolean isOnlineFile = false;
    
    private boolean is1DriveFile = false;
    
    private boolean isCachedFile = false;
    
    private boolean isBackupFile = false;
    
    private boolean isSaveOnline = false;
    
    private boolean isSaving = false;
    
    private String fileName;
    
    WriteDocument document;
    
    /**
     * Set by loadAndCacheDocumentInfo from getFileType, and rewritten to FILTER_TYPE_TXT when an
     * HTML result comes from a .txt path.
     */
    int fileType;
    
    WriteInterface nativeInterface;
    
    /**
     * Created on first use by getPasswordDialog and reused afterwards.
     */
    IDocPassword mPasswordDialog;
    
    private boolean isChartLoading;
    
    /**
     * Read-only view of a text file under detection; it is kept alive while the encoding dialog
     * may still need it and released by resetRoBinary or after a confident detection.
     */
    FileRoBinary roBinary;
    
    AbstractWriteActivity activity;
    
    /** Calls handler post method */
    private Handler handler;
    
    
    /**
     * Only stores the references; nothing is read or opened until loadAndCacheDocumentInfo runs.
     */
    public DocumentSessionManager(AbstractWriteActivity activity, WriteInterface nativeInterface, WriteDocument document, DocumentSession session, Handler handler) {
        this.activity = activity;
        this.document = document;
        this.session = session;
        this.handler = handler;
        this.nativeInterface = nativeInterface;
    }

    private void loadPreferences() {
    }
    
    public void loadAndCacheDocumentInfo() {
        loadPreferences();

        // The static directory is created before anything else; if mkdirs fails this is only
        // logged and loading goes on.
        String tempPath = session.getStaticDirectory();
        File tempDir = new File(tempPath);
        if (!tempDir.exists()) {
            if (!tempDir.mkdirs()) {
                Log.w(TAG, "Failed to make static base directory.");
            }
        }
        
        String rawFilePath = (String)session.getAttribute("rawFilePath");
        orgFile = new File(rawFilePath);
        // A missing original clears the cache, but loading continues, so what happens next depends
        // on the type getFileType reports for that path.
        if (!orgFile.exists()) {
            deleteDocumentCache();
        }

        String filePath = rawFilePath;
        // Files on the external SD card are opened from a temporary copy.
        if (activity.isExternalSdPath(rawFilePath)) {

            InputStream is = null;
            OutputStream os = null;
            try {
                // Files in the external SD path are copied to a session temp file. The extension
                // is dropped for null, word, doc, docx and rtf, but other extensions are kept:
                // "a.docx" gives a temp file created with a null extension, while "notes.txt"
                // keeps txt, which the later .txt test relies on.
                String fileExt = FileUtils.getExtension(rawFilePath);
                is = new FileInputStream(orgFile);
                
                if (fileExt == null || fileExt.equalsIgnoreCase("word") || fileExt.equalsIgnoreCase("doc") || fileExt.equalsIgnoreCase("docx") || fileExt.equalsIgnoreCase("rtf")) {
                    fileExt = null;
                }
                
                File tempFile = session.createTempFile("seltatec", fileExt);
                os = new FileOutputStream(tempFile);
                FileUtils.copyStream(is, os);
                filePath = tempFile.getAbsolutePath();
            } catch (IOException e) {
                // A copy failure ends the method without opening the file and without showing any
                // message.
                return;
            } finally {
                // Each stream is closed in its own try, so a failure closing the input still lets
                // the output be closed.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        // The type is taken from the path that will actually be opened, which is the temp copy
        // when one was made.
        this.fileType = nativeInterface.getFileType(document, filePath);
        
        switch(fileType){
            // Every error case below shows a dialog that finishes the activity and returns before
            // any open call.
            case DocumentSessionManager.FILE_NOT_EXIST:
                activity.showFinishMsgDialog(activity.getApplicationName(), activity.getString(R.string.iwv_message_cannot_open_file));
                return;
            case DocumentSessionManager.FILTER_TYPE_DRM:
                String errMsg = activity.getString(R.string.iwp_protected_file_not_supported_format);
                if (errMsg != null) {
                    activity.showFinishMsgDialog(activity.getApplicationName(), errMsg);
                }
                return;
            case DocumentSessionManager.FILTER_TYPE_HTML:
            case DocumentSessionManager.FILTER_TYPE_UNKNOWN:
                // An HTML result is accepted only for a path ending in ".txt" or ".TXT" and is
                // then opened as TXT; for example "page.txt" holding markup opens as text, while
                // "page.htm" or any FILTER_TYPE_UNKNOWN ends with the unsupported-format message.
                if (fileType == DocumentSessionManager.FILTER_TYPE_HTML
                        && (filePath.endsWith(".txt") || filePath.endsWith(".TXT"))) {
                    // Loading HTML file as TEXT file
                    fileType = DocumentSessionManager.FILTER_TYPE_TXT;
                                } else {
                    // The file format is not supported.
                    activity.showFinishMsgDialog(activity.getApplicationName(), activity.getString(R.string.iwv_message_not_supported_file_format));
                    return;
                }
                break;
            case DocumentSessionManager.FILTER_TYPE_DOC_ENCRYPTED:
            case DocumentSessionManager.FILTER_TYPE_DOCX_ENCRYPTED:
            // The block returns on every path, so control never falls through into the cracked
            // cases below.
            case DocumentSessionManager.FILTER_TYPE_WORD_ENCRYPTED:
                { // Opens password prompt dialog.
                    // The old way blocks for a password on the current thread; null means the
                    // prompt was cancelled and the activity is finished. Otherwise the file is
                    // opened with that password.
                    if (this.activity.isOldPasswordDialogWay()) {
                        String password = this.getPasswordDialog().getPassword(filePath, false);
                        if (password == null) {
                            this.activity.finish();
                                return;
                        }
                        this.writeDocumentInfo();
                        nativeInterface.open(document, filePath, password, fileType, null, this.session.getRootPath() + "/", true);
                        return;
                    } else {
                        // The new way posts the dialog to the handler and returns at once; the
                        // open call is left to the activity once the user answers.
                        final String orgFilePath = filePath;
                        handler.post(new Runnable(){
                            public void run() {
                                if (activity == null || activity.isFinishing()) {
                                    return;
                                }
                                activity.showPasswordDialog(orgFilePath);
                            }
                        });
                        return;
                    }
                
                }
        //Cracked file type
        case DocumentSessionManager.FILTER_TYPE_DOC_CRACKED:
        case DocumentSessionManager.FILTER_TYPE_DOCX_CRACKED:
        case DocumentSessionManager.FILTER_TYPE_RTF_CRACKED:
        case DocumentSessionManager.FILTER_TYPE_WORD_CRACKED:
            activity.showFinishMsgDialog(activity.getApplicationName(), activity.getString(R.string.iwv_message_invalid_password_of_the_file));
            return;
        
        //Invalied version
        case DocumentSessionManager.FILTER_TYPE_DOC_INVALID_VERSION:
        // FILTER_TYPE_WORD_INVALIED_VERSION is spelled that way in its declaration, so the case
        // has to match that name.
        case DocumentSessionManager.FILTER_TYPE_DOCX_INVALID_VERSION:
        case DocumentSessionManager.FILTER_TYPE_RTF_INVALID_VERSION:    
        case DocumentSessionManager.FILTER_TYPE_WORD_INVALIED_VERSION:
            activity.showFinishMsgDialog(activity.getApplicationName(), activity.getString(R.string.iwv_message_unsupported_version_file));
            return;
        
        // Default covers TXT, RTF, DOC, DOCX, GLOSSARY and WORD, and also
        // FILTER_TYPE_RTF_ENCRYPTED, which no case above lists.
        default:
            break;
        }
        // If it is TXT file, it should decide encoding.
        // The encoding can be determined automatically.
        if(fileType != DocumentSessionManager.FILTER_TYPE_TXT){
                this.writeDocumentInfo();
                nativeInterface.open(document, filePath, "", fileType, null, this.session.getRootPath() + "/", true);
        }
        // If the encoding is specified by the user, it can be opened immediately.
        else if(encoding != null){
                this.writeDocumentInfo();
                nativeInterface.open(document, filePath, null, fileType, encoding, this.session.getRootPath() + "/", true);
        }           
        // If it does not exist encoding specified by the user, it calls -detect.
        else {
            // Detection needs the bytes, so a FileRoBinary is created; it stays in the field
            // because a low-confidence result hands it to the encoding dialog.
            roBinary = FileRoBinary.create(new File(filePath));
            final String orgFilePath = filePath;
            int size = roBinary.size();
            final CharsetDetector detector = new CharsetDetector(); 

            // A file over 500 bytes gives the detector only its first 500 bytes; a 10,000-byte
            // file is judged on bytes 0 to 499, while a 300-byte file is read whole through a
            // stream.
            if(500 < size) {
                byte[] b = roBinary.copyToBytes2(0, 500);
                detector.setText(b);
            } else {
                InputStream is2 = roBinary.createInputStream();
                try{
                    detector.setText(is2);
                } catch (IOException e){
                    e.printStackTrace();
                } finally {
                    try {
                        is2.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The decision is posted to the handler so the dialogs and open call run there;
            // nothing happens if the activity is gone or finishing.
            this.handler.post(new Runnable(){
                @Override
                public void run() {
                    if (activity != null && !activity.isFinishing()) {
                        CharsetMatch match;
                        // With no stored encoding file, detection decides.
                        if(!WriteMaintainEncodingUtils.existsEncodingFile(session)){
                            match = detector.detect();
                            // Only a result with confidence exactly 100 is used; a null match or,
                            // say, confidence 80 shows the encoding dialog with the still-open
                            // roBinary.
                            if(match != null && match.confidence == 100){
                                DocumentSessionManager.this.encoding = match.charset.getName();
                                if(roBinary != null){
                                    roBinary.clear();
                                    roBinary = null;
                                }
                                activity.setEncoding(DocumentSessionManager.this.encoding);
                                nativeInterface.open(document, orgFilePath,
                                        null, fileType, DocumentSessionManager.this.encoding, session.getRootPath()
                                        + "/", true);
                                // The encoding is stored after the open so that a later load of
                                // the same session takes the stored branch below.
                                WriteMaintainEncodingUtils.writeEncodingFile(session,
                                        DocumentSessionManager.this.encoding);
                            }else{
                                activity.showTextEncodingDialog(roBinary, document);
                            }
                        } else { // encoding was stored by an earlier session
                            String[] values = WriteMaintainEncodingUtils.readEncodingFile(session);
                            // values[0] holds the encoding and values[1] a flag; the string "true"
                            // shows the dialog even though an encoding is stored.
                            if(values[1] != null && values[1].equals("true")){
                                activity.showTextEncodingDialog(roBinary, document);
                            }else{
                                // This branch works through the activity's current manager and
                                // opens the raw file path from the session attribute, not the temp
                                // copy used above.
                                DocumentSessionManager dm = activity.getDocumentSessionManager();
                                if(dm != null){
                                    if(roBinary != null){
                                        dm.resetRoBinary();
                                    }
                                    activity.setEncoding(values[0]);
                                    activity.getWriteInterface().open(document,
                                            (String)session.getAttribute("rawFilePath"),
                                            null, dm.getFileType(), values[0], session.getRootPath() + "/", true);
                                    dm.writeDocumentInfo();
                                }
                            }
                        }
                    }
                }
                
            });
        }
    }

    public void writeDocumentInfo() {
    }

    public File createTempFile(String suffix, String extension) {
        return session.createTempFile(suffix, extension);
    }
    
    /**
     * Deletes all cache files except the encoding file.
     */
    public void deleteDocumentCache(){
        String tempPath = this.session.getStaticDirectory();
        // Delete all cache files.
        try {
            File file = new File(tempPath);
            // encoding.txt is skipped so a stored encoding survives the clearing; a failed delete
            // is logged and the loop moves on, and a directory that cannot be listed ends in the
            // catch below.
            File[] files = file.listFiles();
            
            /* delete files in the cache directory. */
            for (int i = 0; i < files.length; i++) {
                if(!files[i].getName().equals("encoding.txt"))
                    if (!files[i].delete()){
                        Log.w(TAG, "Failed to delete cache files.");
                    }
            }
            
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }
        
    }
    
    private void checkDocumentCaches() {
    }

    private boolean readDocumentInfo() {
        return true;
    }

    private void savePreferences() {
        return;
    }

    public DocumentSession getDocumentSession() {
        return session;
    }
    
    /**
     * The activity's intent data is updated too, so code that later reads the intent sees the new
     * document URI.
     */
    public void setNewDocumentSession(DocumentSession newSession) {
        this.session = newSession;
        activity.getIntent().setData(Uri.parse(newSession.getUri()));
    }

    /**
     * The path part of the session URI; the save decisions below match substrings of it.
     */
    public String getFilePath() {
        return Uri.parse(session.getUri()).getPath();
    }

    public boolean isBoardFile() {
        return this.isBoardFile;
    }

    public boolean isTemplateFile() {
        return this.isTemplateFile;
    }

    public boolean isBranoniaFile() {
        return isBranoniaFile;
    }

    public boolean isOnlineFile() {
        return isOnlineFile;
    }

    public boolean is1DriveFile() {
        return is1DriveFile;
    }

    public boolean isModified() {
        return isModified;
    }

    public boolean isNewFile() {
        return this.isNewFile;
    }

    public boolean isCachedFile() {
        return this.isCachedFile;
    }

    public boolean isBackupFile() {
        return this.isBackupFile;
    }

    public boolean isSaveOnline() {
        return isSaveOnline;
    }

    public boolean isSaving() {
        return isSaving;
    }

    public boolean isChartLoading() {
        return isChartLoading;
    }

    public void setBoardFile(boolean isBoardFile) {
        this.isBoardFile = isBoardFile;
    }

    public void setTemplateFile(boolean isTemplateFile) {
        this.isTemplateFile = isTemplateFile;
    }

    public void setBranoniaFile(boolean isBranoniaFile) {
        this.isBranoniaFile = isBranoniaFile;
    }

    public void setOnlineFile(boolean isOnlineFile) {
        this.isOnlineFile = isOnlineFile;
    }

    public void set1DriveFile(boolean is1DriveFile) {
        this.is1DriveFile = is1DriveFile;
    }

    public void setModified(boolean isModified) {
        this.isModified = isModified;
    }

    public void setNewFile(boolean isNewFile) {
        this.isNewFile = isNewFile;
    }

    public void setCachedFile(boolean isCachedFile) {
        this.isCachedFile = isCachedFile;
    }

    public void setBackupFile(boolean isBackupFile) {
        this.isBackupFile = isBackupFile;
    }

    public void setSaveOnline(boolean isSaveOnline) {
        this.isSaveOnline = isSaveOnline;
    }

    public void setSaving(boolean saving) {
        this.isSaving = saving;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilename() {
        return fileName;
    }
    
    public void setChartLoading(boolean bool) {
        this.isChartLoading = bool;
    }

    public void setEncoding(String encoding){
        this.encoding = encoding;
    }

    /**
     * Safe to call repeatedly: after the first call the field is null and later calls do nothing.
     */
    public void resetRoBinary(){
        if(roBinary != null){
            roBinary.clear();
            roBinary = null;
        }
    }

    public void setFileType(int mFileType) {
        this.fileType = mFileType;
    }

    public int getFileType() {
        return this.fileType;
    }
    
    /**
     * On the main thread the dialog is fetched directly. From any other thread its creation is
     * posted to the UI thread and this thread blocks until it exists, because the activity's
     * dialog is built on the UI thread.
     */
    public IDocPassword getPasswordDialog() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            if (this.mPasswordDialog == null) {
                this.mPasswordDialog = this.activity.getPasswordDialog();
                
            }
        } else {
            if (this.mPasswordDialog == null) {

                // The latch lets the calling thread wait for exactly one countDown from the posted
                // runnable.
                final CountDownLatch latch = new CountDownLatch(1);
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DocumentSessionManager.this.mPasswordDialog = DocumentSessionManager.this.activity.getPasswordDialog();
                        latch.countDown();
                    }
                });
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    // After an interrupt the wait is abandoned and the field is returned as it
                    // stands, which may still be null.
                    Log.i(TAG, e.getMessage(), e);
                }
            }
        }
        return this.mPasswordDialog;
    }
    
    void onDocumentSessionEnded() {
    }

    void onDocumentOpened() {
        
    }
    
    void updateDocument() {
        
    }
    
    void onDocumentStopped() {
    }

    public Uri getUri() {
        return Uri.parse(session.getUri());
    }
    
    
    /**
     * Decides whether saving must go through Save As. An "intentFrom" extra equal to "EMAIL"
     * returns true at once; otherwise the file path and the session flags decide.
     */
    public boolean shouldShowSaveAsDialog() {
        boolean shouldShowSaveAs     = false;
        boolean shouldShowHwp50Dialog = false;
        Intent intent = activity.getIntent();
        Bundle extras = intent.getExtras();
                
        //If it is coming from "EMAIL", that time we need to show the SaveAs dialog for all format.
        if (extras != null ) {
            String tempStr = extras.getString("intentFrom");
            if (tempStr != null && tempStr.equals("EMAIL")) {
                shouldShowSaveAs = true;
                return shouldShowSaveAs;
            }
        }
        
        //If it is coming from EMail, enable the SaveAs dialog.
        String filePath = getFilePath();
        // Any path containing the mail package name needs Save As, whatever its type or flags.
        if(filePath.contains("com.android.email")){
            shouldShowSaveAs = true;
            
        }
        else {
            /* Show save as dialog for specified file types */
            shouldShowHwp50Dialog = false;

            // RTF file types need to show SaveAs.
            if(this.fileType == DocumentSessionManager.FILTER_TYPE_RTF || 
                    this.fileType == DocumentSessionManager.FILTER_TYPE_RTF_INVALID_VERSION || 
                    this.fileType == DocumentSessionManager.FILTER_TYPE_RTF_ENCRYPTED ||
                    this.fileType == DocumentSessionManager.FILTER_TYPE_RTF_CRACKED){
                shouldShowHwp50Dialog = true;
            }
            
            // Save As is skipped only for an existing, non-cached file that is not RTF; for
            // example, a local DOCX with all flags false returns false, while the same file read
            // as FILTER_TYPE_RTF, or with isBackupFile set, returns true.
            if (!this.isNewFile && !this.isTemplateFile && !this.isOnlineFile && !this.isBackupFile && 
                    !this.isCachedFile && ! activity.getIntent().getBooleanExtra("is_cachefile", false) && !shouldShowHwp50Dialog) {// Openned existing file and not cached -> don't show SaveAs dialog
                shouldShowSaveAs = false;
            } else {
                shouldShowSaveAs = true;
            }
        }
        return shouldShowSaveAs;
    }

    /**
     * Same "EMAIL" test as shouldShowSaveAsDialog, but with a different set of conditions
     * afterwards.
     */
    public boolean shouldUseDefaultSavePath(){
        boolean canUseDefaultSavePath = false;
        Intent intent = activity.getIntent();
        Bundle extras = intent.getExtras();
                
        //If it is coming from "EMAIL", that time we need to show the SaveAs dialog for all format.
        if (extras != null ) {
            String tempStr = extras.getString("intentFrom");
            if (tempStr != null && tempStr.equals("EMAIL")) {
                canUseDefaultSavePath = true;
                return canUseDefaultSavePath;
            }
        }

        String filePath = getFilePath();
        // Any one match is enough: a path under "data/data", a mail or docs package path, or a
        // new, template, online or cached file. isBackupFile and the RTF types are not checked
        // here, unlike in shouldShowSaveAsDialog.
        if(filePath.contains("com.android.email")||filePath.contains("data/data") || filePath.contains("com.google.android.apps.docs")
                || isNewFile || isTemplateFile || isOnlineFile
                || isCachedFile || activity.getIntent().getBooleanExtra("is_cachefile", false)) {
            canUseDefaultSavePath = true;
        }
        
        return canUseDefaultSavePath;
    }

}
