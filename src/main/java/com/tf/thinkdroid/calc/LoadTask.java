/*
 * Loads a spreadsheet book off the UI thread and reports its progress to a listener as status
 * codes. initAndLoad turns the activity's intent URI into a local path, creates the book and
 * prepares the importer, then starts the load thread unless a CSV encoding must be chosen first.
 * load can restart that thread with a password. LoadRunnable runs the import and maps password
 * exceptions and other failures to statuses. On success, doJobAfterSuccess fires LOADED and then
 * starts a recalculation whose result is fired as RECALCED or RECALC_FAILED. Each event stores the
 * status under the object lock and posts a FireTask to the handler, so the outcome can also be
 * read back later through getStatus, getResult and getProblem.
 */
package com.tf.thinkdroid.calc;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.tf.common.framework.context.DocumentContext;
import com.tf.cvcalc.doc.CVBook;
import com.tf.cvcalc.doc.exception.IllegalPasswordException;
import com.tf.cvcalc.filter.CVPasswordCheckException;
import com.tf.cvcalc.filter.CalcAndroidDocumentImporter;
import com.tf.io.native_.NativeInputStream;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.common.upload.UploadUtil;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.java_.JavaInputStream;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.DocumentSessionAdapter;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * Loads CVBook and returns CVBook asynchronously. It requires
 * {@link Handler#post(Runnable)} style UI update interface to listen to the
 * result.
 * </p>
 * 
 * @see StatusListener
 */
public class LoadTask {
    /**
     * Status codes; each value is distinct, and only their identity matters.
     */
    public static final int PENDING = 0x006f;
    public static final int RUNNING = 0x00de;
    public static final int LOADED = 0x014d;
    public static final int LOAD_FAILED = 0x01bc;
    public static final int PASSWORD_REQUIRED = 0x022b;
    public static final int INCORRECT_PASSWORD = 0x029a;
    public static final int RECALCED = 0x0309;
    public static final int RECALC_FAILED = 0x0378;

    protected CalcViewerActivity activity;

    /**
     * Every FireTask is posted here, so listener callbacks run on the thread this handler serves,
     * not on the load or recalculation thread.
     */
    private Handler handler;
    private com.tf.cvcalc.filter.CalcAndroidDocumentImporter importer;
    /**
     * Written by the load and recalculation threads and read from the UI side, so it is only
     * touched through the synchronized getStatus and setStatus.
     */
    private int status = PENDING;
    /**
     * Replaced on each load call and cleared after a successful import; interrupt acts only on the
     * thread held here at that moment.
     */
    private Thread filterThread;
    private LoadRunnable loadRunnable;
    private StatusListener statusListener;
    /**
     * Set only after a successful import, before LOADED is fired, so getResult returns it when a
     * finished task's status is replayed.
     */
    private CVBook lastResult;
    /**
     * Set only on import and initLoad failures; password statuses and recalculation failures leave
     * it unchanged.
     */
    private Throwable lastProblem;
    private String filePath;
    private String fileName;
    /**
     * Worked out in initAndLoad and applied to the document context in doJobAfterSuccess.
     */
    private boolean isReadOnly;

    public LoadTask(CalcViewerActivity activity, Handler handler) {
        this.handler = handler;
        this.activity = activity;
        // One importer per task; it is reused by every load attempt, including retries with a
        // password.
        this.importer = activity.createDocumentImporter();
        loadRunnable = new LoadRunnable();
    }

    /**
     * @return {@link CalcAndroidDocumentImporter}
     */
    public CalcAndroidDocumentImporter documentImporter() {
        return importer;
    }
    
	/**
	 * Copies content URIs to a local file opened read-only; file URIs are used directly and are
	 * read-only when under the cache root.
	 */
	public void initAndLoad() {
        Intent intent = activity.getIntent();
        Uri u = intent.getData();
        boolean isNewfile = intent.getBooleanExtra("newfile", false);
        boolean makeTermplateFile = intent.getBooleanExtra("templatefile", false);
        // Intent data must be set; a null URI throws here.
        String uri = u.toString();
        isReadOnly = false;
        // The same session is used to copy content streams and is handed to the importer.
        DocumentSession docSess = DocumentSessionAdapter.create$(uri, new AndroidDocumentSession(activity, uri));
        String scheme = u.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            ContentResolver cr = activity.getContentResolver();
            fileName = FileUtils.getFileNameFromPath(u.getPath());
            InputStream is = null;
            try {
                is = cr.openInputStream(u);
                FileRoBinary fileBin = (FileRoBinary) RoBinary.copyFrom(NativeInputStream.create$(new JavaInputStream(is)), docSess, fileName);
                // From here on the copied local file is loaded in place of the content URI.
                u = Uri.fromFile(new File(fileBin.getFilePath()));
            } catch (IOException e1) {
                // A read failure on the content stream escapes as an unchecked exception, so no
                // status is fired and the task stays PENDING.
                throw new RuntimeException(e1);
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Decoding turns escapes back into characters, e.g. "%20" becomes a space.
            filePath = Uri.decode(u.toString());
            isReadOnly = true;
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            filePath = Uri.decode(u.toString());
            fileName = filePath.substring(filePath.lastIndexOf('/') + 1);
            isReadOnly = filePath.startsWith(FileUtils.getCacheRootDir());
        } else {
            // Only content and file schemes are accepted.
            throw new IllegalArgumentException("unexpected scheme: " + scheme);
        }
        
        CVBook book = activity.createBook();
        activity.getImportExportListener().onBeforeImport(book);
        // A new file that is not a template is built in memory and reported loaded without a load
        // thread.
        if(isNewfile && !makeTermplateFile){
            importer.makeNewFile(docSess, book, filePath);
            doJobAfterSuccess();
        }else{
            // The filter is chosen from the activity's document file name, not from filePath.
            int filterId = getFilterIdByExtension(activity.getDocumentFileName());
            try {
            	importer.initLoad(docSess, book, filePath, filterId);
            } catch (IOException e) {
                // No load thread is started; the failure is stored first so getProblem returns it
                // when LOAD_FAILED is replayed.
                lastProblem = e;
                fireEvent(LOAD_FAILED, e);
                return;
            }
            if(makeTermplateFile){
                // A template loads its contents but is marked as a new file.
                DocumentContext.getContext(book).setNewFile(true);
            }
            filterThread = new Thread(loadRunnable);
            // CSV files are loaded only after the encoding is chosen
            if (filterId == 211 || filterId == 212) {
                // When this returns false, nothing starts here and the task stays PENDING until
                // load is called.
                if (activity.inputEncoding()) {
                    load(null);
                }
            } else {
                load(null);
            }
        }
    }

	/**
	 * @param inputText password for the document, or null
	 */
	public void load(String inputText) {
		// A fresh Thread is needed each time because a started Thread cannot be run again; the
		// password is set before start so the run sees it.
		filterThread = new Thread(loadRunnable);
		loadRunnable.setPassword(inputText);
		// RUNNING is set before the thread starts, so isRunning is already true when this method
		// returns.
		setStatus(RUNNING);
		filterThread.start();
	}
	
	/**
	 * Runs on the load thread; LOADED is fired before recalculation starts on a separate thread
	 * posted through the activity handler.
	 */
	private void doJobAfterSuccess() {
		CVBook book = activity.getBook();
		DocumentContext docContext = DocumentContext.getContext(book);
		// The read-only and online flags are set on the context before LOADED reaches the
		// listener.
		docContext.setReadOnly(isReadOnly);
		docContext.setOnlineFile(activity.getIntent().getBooleanExtra(UploadUtil.IS_ONLINE_FILE, false));
		if (activity.getDocumentFileName() == null) {
			activity.setDocumentFileName(fileName);
		}
		lastResult = book;
		fireEvent(LoadTask.LOADED, book);
		filterThread = null;
		
		// Posting to the activity handler and then starting a new thread keeps calcOnLoad off the
		// UI thread.
		activity.getHandler().post(new Runnable() {
	            
	        public void run() {
	            new Thread() {
	                public void run() {
	                	try {
	                		// Any Throwable from the hook, including errors, becomes
	                		// RECALC_FAILED.
	                		calcOnLoad(lastResult);
	            			fireEvent(LoadTask.RECALCED, null);
	                	} catch (Throwable e) {
	                		fireEvent(LoadTask.RECALC_FAILED, e);
	                	}
	                }
	            }.start();
	        }
	    });
	}

	protected void calcOnLoad(CVBook book) throws Throwable {
		// does nothing by default
	}

	public void interrupt() {
        if (filterThread != null) {
            filterThread.interrupt();
        }
    }

    /**
     * Unknown or missing extensions fall back to 201; e.g. "book.XLSM" maps to 202.
     */
    public static int getFilterIdByExtension(String fileName) {
        // A null name is handled before getExtension is called.
        if (fileName == null) {
            return 201;
        }
        int filterId = 201;
        // Lowercasing makes the match case-insensitive.
        String ext = FileUtils.getExtension(fileName).toLowerCase();
        if ("xls".equals(ext)) {
            filterId = 201;
        } else if ("xlsx".equals(ext)) {
            filterId = 202;
        } else if ("csv".equals(ext)) {
            filterId = 211;
        } else if ("xlt".equals(ext)) {
            filterId = 201;
        } else if ("xltx".equals(ext)
                || "xlsm".equals(ext)) {
            filterId = 202;
        }
        return filterId;
    }

    /**
     * Status is set and the listener read under the same lock; the callback itself is posted to
     * the handler.
     */
    private void fireEvent(int status, Object info) {
        StatusListener listener = null;
        // The status change and the listener read happen under one lock, so setStatusListener
        // cannot slip in between them.
        synchronized (this) {
        	setStatus(status);
            listener = statusListener;
        }
        if (listener != null) {
            // The FireTask captures the status and info at this moment, so later status changes do
            // not alter the callback it delivers.
            handler.post(new FireTask(status, listener, info));
        }
    }
    
    public CVBook getResult() {
        return lastResult;
    }

    public Throwable getProblem() {
        return lastProblem;
    }

    public boolean isRunning() {
        return isStatus(RUNNING);
    }

    public boolean isStatus(int status) {
        return getStatus() == status;
    }

    public synchronized int getStatus() {
        return status;
    }

    private synchronized void setStatus(int status) {
        this.status = status;
    }

    /**
     * Events fired after this call go to the new listener; FireTasks already posted still call the
     * listener they captured.
     */
    public synchronized void setStatusListener(StatusListener listener) {
        statusListener = listener;
    }

    /**
     * One instance is shared by every load thread, so the password from the last load call stays
     * in effect until it is set again.
     */
    final class LoadRunnable implements Runnable {
        String password = null;

        public void setPassword(String pass) {
        	this.password = pass;
        }
        
        public void run() {
            try {
                // The first attempt passes a null password; a retry passes the text from the
                // password dialog.
                importer.doImport(password);
            } catch (CVPasswordCheckException e) {
                // Neither password outcome stores a problem; the caller is expected to ask for a
                // password and call load again.
                fireEvent(PASSWORD_REQUIRED, null);
                return;
            } catch (IllegalPasswordException e) {
                fireEvent(INCORRECT_PASSWORD, null);
                return;
            } catch (Throwable problem) {
                // Stored before the event is fired, so the problem is already readable when the
                // listener runs.
                lastProblem = problem;
                fireEvent(LOAD_FAILED, problem);
                return;
            }
            doJobAfterSuccess();
        }
    }

    /**
     * Each method is called through FireTask on the handler's thread, at most once per fired
     * event.
     */
    interface StatusListener {
        public void onLoaded(CVBook book);
        public void onLoadFailed(Throwable problem);
        public void onRecalced();
        public void onRecalcFailed(Throwable problem);
        public void onIncorrectPassword();
        public void onPasswordRequired();
    }

    private static class FireTask implements Runnable {
        private StatusListener listener;
        private Object info;
        private int status;

        FireTask(int status, StatusListener listener, Object info) {
            this.status = status;
            this.listener = listener;
            this.info = info;
        }

        public void run() {
            // Only the six statuses passed to fireEvent have cases here; PENDING and RUNNING are
            // never fired.
            switch (status) {
                case LoadTask.PASSWORD_REQUIRED:
                	listener.onPasswordRequired();
                	break;
                case LoadTask.INCORRECT_PASSWORD:
                	listener.onIncorrectPassword();
                	break;
                case LoadTask.LOADED:
                	listener.onLoaded((CVBook) info);
                	break;
                case LoadTask.LOAD_FAILED:
                	listener.onLoadFailed((Throwable) info);
                	break;
                case LoadTask.RECALCED:
                	listener.onRecalced();
                	break;
                case LoadTask.RECALC_FAILED:
                	// A recalculation failure is reported to both onLoadFailed and onRecalcFailed
                	// in that order.
                	listener.onLoadFailed((Throwable) info);
                	listener.onRecalcFailed((Throwable) info);
                	break;
            }
        }
    }
}
