/*
 * Saves a presentation to a file on a background thread. saveDocument checks the arguments,
 * updates statistics unless the file is DRM-protected, and sets the creator name in CJK mode. It
 * then copies the old file to a backup if asked, writes the document to a session temp file,
 * applies DRM, and moves the temp file over the target. onComplete is posted to the UI thread at
 * the end of the main path and on a failed backup. Errors are published as a ShowFilterEvent, and
 * the result is the writer's Integer or null.
 */
package com.tf.thinkdroid.show.doc;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.tf.common.framework.context.DocumentContext;
import com.tf.common.manager.UserInfoManager;
import com.tf.io.BackupFile;
import com.tf.show.doc.ShowDoc;
import com.tf.io.native_.NativeOutputStream;
import com.tf.show.filter.IShowWriter;
import com.tf.show.filter.ShowFileFormat;
import com.tf.show.filter.ShowWriterFactory;
import com.tf.show.filter.event.ShowFilterEvent;
import com.tf.show.util.StatisticsUpdater;
import com.tf.thinkdroid.common.concurrent.ListenableAsyncTask;
import com.tf.thinkdroid.common.drm.DrmHandler;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.java_.JavaOutputStream;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class DocumentSaveTask extends ListenableAsyncTask {

	private DocumentSession session;

	private ShowDocController controller = null;

	/**
	 * Posted with runOnUiThread, so activity must be an Activity whenever a callback is given.
	 */
	private Runnable onComplete;

	private Context activity;

	public DocumentSaveTask(DocumentSession dsession, Runnable onCompleteCallback, Context activity, ShowDocController controller) {
		this.session = dsession;
		this.onComplete = onCompleteCallback;
		this.activity = activity;
		this.controller = controller;
	}

	protected final Object doInBackground(Object[] args) {
		
		Object result = saveDocument(args);
		return (Integer)result; 
	}
	
    /**
     * Expected arguments are args[0] a ShowDoc and args[1] a String path, with an optional args[2]
     * Boolean backup that defaults to true. A missing document or path yields an
     * IllegalArgumentException that is published as an event.
     */
    private Integer saveDocument(Object[] args) {
        ShowDoc doc = null;
        Object value = null;
        String filePath = null;
        boolean backup = true;
        
        if (args.length > 1) {
            if((value = args[0]) instanceof ShowDoc) {
                doc = (ShowDoc) value;
                if((value = args[1]) instanceof String) {
                    filePath = (String) value;
                    if(args.length > 2 && (value = args[2]) instanceof Boolean) {
                        backup = (Boolean)value;
                    }
                }
            }
        }
        
        if (doc == null || filePath == null) {
            // illegal arguments. should not err here.
            value = new IllegalArgumentException("Document and file path should be specified.");
        } else {
            // With no controller the file is treated as not DRM-protected.
            boolean isDrm = controller == null ? false :         controller.getBooleanProperty("drm_file", false);
            if (isDrm == false) {
                StatisticsUpdater.updateStatistics(doc, true);
            }
           
            DocumentContext ctx = DocumentContext.getContext(doc);
            boolean isCjk = ctx.isCjkMode();
            if (isCjk) {
                // set user name in cjk mode.
                UserInfoManager instance = UserInfoManager.getInstance();
                if (instance != null) {
                    String userName = instance.getUserName();
                    doc.documentProperties.setCreator(userName);
                }
            }

            File file = new File(filePath);
            File backupFile = null;
            // is makeBackup?
            if (backup && file.exists()) {
                try {
                    // The .bak tag goes before the last dot: "/sdcard/deck.pptx" becomes
                    // "/sdcard/deck.bak.pptx", and "deck" with no dot becomes "deck.bak".
                    int dot = filePath.lastIndexOf(".");
                    String bakpath = null;
                    if (dot >= 0) {
                        bakpath = filePath.substring(0, dot) + ".bak" + filePath.substring(dot);
                    } else {
                        bakpath = filePath + ".bak";
                    }
                    backupFile = new File(bakpath);
                    FileUtils.copyFile(file, backupFile);
                    backupFile.setLastModified(System.currentTimeMillis());
                } catch (IOException e) {
                    e.printStackTrace();
                    if(onComplete != null) {
                        ((Activity)activity).runOnUiThread(onComplete);
                    }
                    publishProgress(new ShowFilterEvent[] {new ShowFilterEvent(e)});
                    return null;
                }
            }
            // create temporary file
            File tempFile = session.createTempFile("seltatec", null);
            
            OutputStream os = null;
            try {
                os = new FileOutputStream(tempFile);
                // value becomes the writer's 0, or the exception if the writer or the stream
                // failed.
                value = writeDocument(doc, os, filePath);
            } catch (Exception e) {
                value = e;
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The DRM source is the backup copy if one was made, else the session's stored file
            // path, else the path resolved from the session's binary.
            if(isDrm) {
                if(backupFile == null) {
                    Object fPath = session.getAttribute("session.filepath");
                    if(fPath != null) {
                        backupFile = new File((String)fPath);
                        System.out.println(">> get DRM source path : "+fPath);
                    } else {
                        String srcPath = getFilePath(session);
                        if (srcPath != null) {
                            backupFile = new File(srcPath);
                        }
                    }
                }
                if (backupFile != null) {
                    DrmHandler.getInstance().applyDrm(tempFile, backupFile);
                } else if (!(value instanceof Throwable)) {
                    // This error is set only when no earlier error is already held, so the first
                    // failure is the one reported.
                    value = new IOException("DRM source path could not be resolved.");
                }
            }

            try {
                // The target is replaced only when no error is held, and its canonical path is
                // recorded as "session.filepath", which the DRM branch reads on later saves.
                if (!(value instanceof Throwable)) {
                    FileUtils.moveFile(tempFile, file);
                    session.setAttribute("session.filepath", file.getCanonicalPath());
                }
            } catch (IOException e) {
                // A failed move or path lookup is reported with the same IllegalArgumentException
                // message as missing arguments.
                value = new IllegalArgumentException("Document and file path should be specified.");
            }
                
        }
        
        if(onComplete != null) {
            ((Activity)activity).runOnUiThread(onComplete);
        }
        
        Integer retval = null;
        // A successful write gives the Integer 0; an error is published instead and the result is
        // null.
        if (value instanceof Integer) {
            retval = (Integer) value;
        } else if (value instanceof Throwable) {
            publishProgress(new ShowFilterEvent[] {new ShowFilterEvent((Throwable) value)});
        }

        return retval;
    }
    
    /**
     * Casts the session binary to FileRoBinary, turns its source file into a file URI, decodes
     * that back to a string, and lets BackupFile resolve the final path. Returns null if
     * resolution throws IOException.
     */
    private static String getFilePath(DocumentSession session)
    {
        FileRoBinary fileBinary = (FileRoBinary)session.getBinary();
        Uri uri = Uri.fromFile(fileBinary.srcFile);
        String filePath = Uri.decode(uri.toString());
        
        BackupFile bf = new BackupFile(filePath);
        try
        {
            filePath = bf.resolvePath();
        }
        catch(java.io.IOException ie)
        {
            ie.printStackTrace();
            filePath = null;
        }
        
        return filePath;
    }

	/**
	 * The filter type is derived from filePath and used both to create the writer and to write.
	 * The Java stream is wrapped for the native writer, and 0 is returned as the success value.
	 */
	private Object writeDocument(ShowDoc document, OutputStream os, String filePath) throws IOException {
		int format = ShowFileFormat.getDocumentFilterType(filePath);
		IShowWriter writer = ShowWriterFactory.createWriter(filePath, document, session, format);
		writer.write(NativeOutputStream.create$(new JavaOutputStream(os)), filePath, format);
		return 0;
	}
}
