/*
 * Writes a ShowDoc to disk in the background. It refreshes the document properties, may copy the
 * existing file to a .bak backup, writes into a session temp file with a writer chosen by file
 * type, then renames the temp file over the target. Failures are stored in asyncShowDoc.e instead
 * of being thrown, and the result is 0 only when both the write and the rename succeed. The
 * optional callback is posted to the UI thread after every attempt, successful or not.
 */
package com.tf.thinkdroid.show.doc;

import android.app.Activity;
import android.content.Context;

import com.tf.common.framework.context.DocumentContext;
import com.tf.common.libwrapper.TFRoBinaryWrapper;
import com.tf.common.manager.UserInformationProfileManager;
import com.tf.io.XFUtil;
import com.tf.io.native_.NativeOutputStream;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.IShowWriter;
import com.tf.show.filter.ShowFileFormat;
import com.tf.show.filter.ShowWriterFactory;
import com.tf.show.filter.event.ShowFilterEvent;
import com.tf.show.util.DocumentPropertiesUpdater;
import com.tf.thinkdroid.common.concurrent.CallbackAsyncTask;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.java_.JavaOutputStream;
import com.seltatec.io.DocumentSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class SaveTask extends CallbackAsyncTask<Object, ShowFilterEvent, Integer> {
    private DocumentSession session;
    
    private Runnable saveCallback;
    
    private Context context;
    
    private AsyncShowDoc asyncShowDoc;
    
    SaveTask(DocumentSession ds, Runnable runnable, Context context, AsyncShowDoc asyncShowDoc) {
        this.session = ds;
        this.saveCallback = runnable;
        this.context = context;
        this.asyncShowDoc = asyncShowDoc;
    }
    
    /**
     * @return {@code 0} on success, otherwise {@code null}
     */
    @Override
    protected Integer doInBackground(Object... params) {
        // Positional parameters are document, destination path and a Boolean held in isNewFile
        // that controls the backup. Fewer than three parameters, or wrong types for the first two,
        // leave showDoc or filePath null, and the save is rejected below. A non-Boolean third
        // value keeps the default true.
        final int doc = 0;
        final int dstFilePath = 1;
        final int withoutBackup = 2;
        
        int size = params.length;
        
        ShowDoc showDoc = null;
        String filePath = null;
        boolean isNewFile = true;
        
        if (size > 2) {
            if (params[doc] instanceof ShowDoc) {
                showDoc = (ShowDoc) params[doc];
                if (params[dstFilePath] instanceof String) {
                    filePath = (String) params[dstFilePath];
                    if (params[withoutBackup] instanceof Boolean) {
                        isNewFile = ((Boolean) params[withoutBackup]).booleanValue();
                    }
                }
            }
        }

        // Holds either the Integer from save or the Throwable that ended the attempt.
        Object printWriter = null;
        
        if (showDoc != null && filePath != null) {
            // update the document properties before saving
            DocumentPropertiesUpdater.updatePropertiesFromDocument(showDoc, true);
            // Documents flagged new in their context, including those opened from templates, get
            // the current user's name as creator.
            DocumentContext context2 = DocumentContext.getContext(showDoc);
            if (context2.isNewFile()) {
                UserInformationProfileManager pm = UserInformationProfileManager.getManager();
                if (pm != null) {
                    String username = pm.getUsername();
                    showDoc.documentProperties.setCreator(username);
                }
            }
            
            File orgFile = new File(filePath);
            File tmpSaveFile;
            
            // Create a .bak copy of the existing file before overwriting it.
            if (isNewFile && orgFile.exists()) {
                try {
                    String orgFilePath = filePath;
                    // For deck.pptx the backup is deck.bak.pptx.
                    orgFilePath = getBackupFileName(orgFilePath);
                    File backupFile = new File(orgFilePath);
                    
                    // backup file is created
                    FileUtils.copyFile(orgFile, backupFile);
                    backupFile.setLastModified(System.currentTimeMillis());
                } catch (IOException e) {
                    // A failed backup copy is logged and the save continues.
                    e.printStackTrace();
                }
            }
            
            // Writing to a temp file first leaves the original untouched when writing fails,
            // because the rename below is then skipped.
            tmpSaveFile = new File(session.createTempFilePath());
            NativeOutputStream stream = null;
            try {
                stream = NativeOutputStream.create$(new JavaOutputStream(new FileOutputStream(tmpSaveFile)));
                printWriter = save(showDoc, stream, filePath);
            } catch (Exception e) {
                printWriter = e;
            } finally {
                // The stream is closed in finally, before the rename, whatever the outcome of the
                // write.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The rename is skipped after an error; a failed rename is logged and reported as an
            // error.
            if (!(printWriter instanceof Throwable)) {
                // smartRenameTo moves the finished temp file onto the original path.
                boolean renamed = XFUtil.smartRenameTo(tmpSaveFile.getAbsolutePath(), orgFile.getAbsolutePath());
                if (!renamed) {
                    System.err.println("failed to rename: " + tmpSaveFile + "to " + orgFile);
                    printWriter = new IOException("failed to rename: " + tmpSaveFile + " to " + orgFile);
                }
            }
        } else {
            printWriter = new IllegalArgumentException("Document and file path should be specified.");
        }
        
        // Runs after success and failure alike; context must be an Activity for the cast.
        if (saveCallback != null) {
            Activity act = (Activity) context;
            act.runOnUiThread(saveCallback);
        }
        
        Integer output = null;
        // Errors go into asyncShowDoc.e, where SaveHandler checks them when the task completes.
        if (printWriter instanceof Integer) {
            output = (Integer) printWriter;
        } else if (printWriter instanceof Throwable) {
            asyncShowDoc.e = (Throwable) printWriter;
        }
        
        return output;
    }
    
    /**
     * Picks the filter type from the path alone and creates a matching writer. It returns 0 when
     * write completes and lets any write exception reach doInBackground.
     */
    private Object save(ShowDoc showDoc, NativeOutputStream stream, String filePath) throws Exception {
        Object result = 0;
        int filterType = ShowFileFormat.getDocumentFilterType(filePath);
        IShowWriter saver = ShowWriterFactory.createWriter(filePath, showDoc, session, filterType);
        try {
            TFRoBinaryWrapper.setCopyFlagForSave(true);
            saver.write(stream, filePath, filterType);
        } catch (Exception e) {
            throw e;
        }
        
        return result;
    }
    
    /**
     * Inserts .bak before the last dot: deck.pptx gives deck.bak.pptx, and a path with no dot gets
     * .bak appended. The last dot may be in a directory name: dir.v2/deck gives dir.bak.v2/deck.
     */
    private final static String getBackupFileName(String filePath) {
        String fileName = null;

        int lastDot = filePath.lastIndexOf(".");
        if (lastDot >= 0) {
            String prev = filePath.substring(0, lastDot);
            String temp = ".bak";
            String last = filePath.substring(lastDot);
            fileName = prev + temp + last;
        } else {
            fileName = filePath + ".bak";
        }

        return fileName;
    }
}
