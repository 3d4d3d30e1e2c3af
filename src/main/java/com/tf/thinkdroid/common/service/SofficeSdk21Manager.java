/*
 * Implements an SDK document interface on top of a CoreConverter: each request is validated
 * immediately, then the real work is queued as a SofficeTask on a TaskManager. Failures found up
 * front go at once to the status listener as negative codes, and queued tasks receive the listener
 * and callback themselves. isDocumentOpen separates a document loaded by open from one started by
 * createNew. Saving and image insertion need the latter; notes and sheet queries need the former.
 * Every method except cancel is synchronized, and reports are skipped while no listener is set.
 */
package com.tf.thinkdroid.common.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public final class SofficeSdk21Manager extends com.samsung.android.sdk.office.aidl.SofficeDocumentStub {

    private Context context;
    private CoreConverter document;
    private com.samsung.android.sdk.office.aidl.StatusListenerInterface statusListener;
    private com.samsung.android.sdk.office.aidl.SofficeCallback callback;
	private com.samsung.android.sdk.office.support.TaskManager taskManager;
    /**
     * Set by open from its max argument and reused by createNew when it reinitializes the
     * converter.
     */
    private boolean sizeLimited = false;
    private int width, height;
    /**
     * Page count given to createNew; -1 means none. getTotalPageCount returns it while no document
     * is open.
     */
    private int pageCount = -1;
    /**
     * True once open has passed its size check; cleared by close, cancel and createNew.
     */
    private boolean isDocumentOpen = false;

	public SofficeSdk21Manager(Context context, CoreConverter document) {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager : context = " + context);
		this.context = context;
        this.document = document;
        taskManager = new com.samsung.android.sdk.office.support.TaskManager();
    }

	// Closes the document.
	@Override
	public synchronized void close() throws RemoteException {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: close ");
		if (this.document != null) {
			// The task is queued and close returns at once, so the fields below are reset without
			// waiting for it.
			com.samsung.android.sdk.office.support.SofficeTask task = new com.samsung.android.sdk.office.support.SofficeTask(5, document, taskManager, statusListener, callback);
			taskManager.execute(new com.samsung.android.sdk.office.support.TaskRunner(), task);
		} else {
			if (statusListener != null) {
				statusListener.onDocumentClosed(-1);
			}
		}
		
		pageCount = -1;
		this.isDocumentOpen = false;
	}

	// Creates a new document.
	@Override
	public synchronized void createNew(int width, int height, int pageCount) throws RemoteException {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: createNew ");
		this.pageCount = pageCount;
		this.width = width;
		this.height = height;
		
		// Clearing the flag makes save and insertImage usable and makes getTotalPageCount report
		// the requested pageCount.
		this.isDocumentOpen = false;
		if (document != null) {
			document.initialize(sizeLimited);
		}
		
		if (document != null) {
			// For an unsupported type, pageCount goes back to -1, so a later insertImage fails
			// with -72 instead of using the requested count.
			if (!OfficeBaseService.isCreateSupportedDocument(document.getDocumentType())) {
				this.pageCount = -1;
				if (statusListener != null) {
					statusListener.onDocumentCreated(-31);
				}
			} else {
				com.samsung.android.sdk.office.support.SofficeTask task = new com.samsung.android.sdk.office.support.SofficeTask(2, document, taskManager, statusListener, callback);
				task.width = width;
				task.height = height;
				task.pageCount = pageCount;
				taskManager.execute(new com.samsung.android.sdk.office.support.TaskRunner(), task);
			}
		} else {
			if (statusListener != null) {
				statusListener.onDocumentCreated(-1);
			}
		}
	}
	
	// Returns the slide note of a page.
	@Override
	public synchronized String getSlideNoteString(int pageIndex) {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: getSlideNoteString ");
        if (isDocumentOpen) {
            if (document != null) {
                return document.getSlideNoteString(pageIndex);
            }
        }
        return null;
    }

	// Extracts a page image.
	@Override
	public synchronized void extractPage(int pageIndex, int scaledWidth, int scaledHeight, String path, int mode, int featureMask, boolean supportOleObj) throws RemoteException {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: extractPage ");
		if (document != null) {
			// The product of the scaled dimensions is checked against
			// OfficeBaseService.MAXIMUM_SIZE before anything is queued. This method does not
			// require isDocumentOpen.
			if (scaledWidth * scaledHeight > OfficeBaseService.MAXIMUM_SIZE) {
				if (statusListener != null) {
					statusListener.onPageExtracted(-42, pageIndex, null, null, null, -1, -1);
				}
			} else {
				com.samsung.android.sdk.office.support.SofficeTask task = new com.samsung.android.sdk.office.support.SofficeTask(1, document, taskManager, statusListener, callback);
				task.pageIndex = pageIndex;
				task.width = scaledWidth;
				task.height = scaledHeight;
				task.filePath = path;
				task.backgroundColor = mode;
				task.featureMask = featureMask;
				// The caller's flag is kept only when FileTypeUtil accepts the path; otherwise
				// false is sent.
				task.supportOleObj = FileTypeUtil.supportsOleObject(path) ? supportOleObj : false;
				taskManager.execute(new com.samsung.android.sdk.office.support.TaskRunner(), task);
			}
		} else {
			if (statusListener != null) {
				statusListener.onPageExtracted(-1, pageIndex, null, null, null, -1, -1);
			}
		}
	}

	// Saves the document.
	@Override
	public synchronized void save(String path) throws RemoteException {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: save ");
		// Only a document that is not open, such as one started by createNew, can be saved. Both
		// rejections report -1.
		if (document != null && !isDocumentOpen) {
			if (!OfficeBaseService.isCreateSupportedDocument(document.getDocumentType())) {
				if (statusListener != null) {
					statusListener.onDocumentSaved(-1);
				}
			} else {
				com.samsung.android.sdk.office.support.SofficeTask task = new com.samsung.android.sdk.office.support.SofficeTask(4, document, taskManager, statusListener, callback);
				task.filePath = path;
				taskManager.execute(new com.samsung.android.sdk.office.support.TaskRunner(), task);
			}
		} else {
			if (statusListener != null) {
				statusListener.onDocumentSaved(-1);
			}
		}
	}

	// Inserts an image into a page.
	@Override
	public synchronized void insertImage(int pageIndex, Bitmap bitmap, String path) throws RemoteException {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: insertImage ");
		// Checks run in a fixed order: an unsupported type on an unopened document gives -1; an
		// open document or no created pages gives -72; no image source gives -70; a missing file
		// gives -70; an empty file gives -71; an unsupported image type gives -73. For example,
		// after createNew(w, h, 3) on a supported type, passing only a bitmap writes it to a
		// temporary file and queues the task with pageCount 3.
		if (document != null && !isDocumentOpen && !OfficeBaseService.isCreateSupportedDocument(document.getDocumentType())) {
			if (statusListener != null) {
				statusListener.onImageInserted(-1, pageIndex);
			}
		} else if (isDocumentOpen || pageCount <= 0) {
			if (statusListener != null) {
				statusListener.onImageInserted(-72, pageIndex);
			}
		} else {
			if (bitmap == null && path == null) {
				if (statusListener != null) {
					statusListener.onImageInserted(-70, pageIndex);
				}
			} else {
				// A given path wins over the bitmap. The bitmap is written to a temporary file
				// only when no path was passed, yet it is still attached to the task as
				// task.image.
				String filePath = "";
				if (bitmap != null && path == null) {
					filePath = ServiceImageUtil.makeTemporaryBitmapToImageFile(bitmap);
				}
				
				filePath = (path == null) ? filePath : path;
				File file = new File(filePath);
				if (!file.exists()) {
					if (statusListener != null) {
						statusListener.onImageInserted(-70, pageIndex);
					}
				} else if (file.length() <= 0) {
					if (statusListener != null) {
						statusListener.onImageInserted(-71, pageIndex);
					}
				} else {
					boolean isSupported = OfficeBaseService.checkSupportedImageType(filePath);
					if (!isSupported) {
						if (statusListener != null) {
							statusListener.onImageInserted(-73, pageIndex);
						}
					} else {
						// Reached with a null converter when isDocumentOpen is false and pageCount
						// is positive, since the first check needs a converter; that case reports
						// -1.
						if (document != null && !isDocumentOpen) {
							com.samsung.android.sdk.office.support.SofficeTask task = new com.samsung.android.sdk.office.support.SofficeTask(3, document, taskManager, statusListener, callback);
							task.pageIndex = pageIndex;
							task.pageCount = pageCount;
							task.filePath = filePath;
							task.image = bitmap;
							taskManager.execute(new com.samsung.android.sdk.office.support.TaskRunner(), task);
						} else {
							if (statusListener != null) {
								statusListener.onImageInserted(-1, pageIndex);
							}
						}
					}
				}
			}
		}
	}

	// Cancels all pending tasks.
	@Override
	public boolean cancel() {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: cancel ");		
	    // Not synchronized, so it can run while another call holds the lock. It clears the open
	    // flag and calls cancel(true) on every runner the manager lists, ignoring any exception
	    // from the loop.
	    isDocumentOpen = false;
	    
		boolean ret = false;
		if(taskManager != null) {
			com.samsung.android.sdk.office.support.TaskManager manager = taskManager;
			Log.w("TaskManager", " cancelAll() ");
			try {
				for (com.samsung.android.sdk.office.support.TaskRunner task : manager.runners) {
					Log.w("TaskManager", " cancelAll() task = " + task);
					task.cancel(true);
				}
			} catch (Exception e) {
			}
			// The constructor always creates the task manager, so this returns true even when
			// nothing was running.
			ret = true;
		}
			
		return ret;
	}

	// Opens a document.
	@Override
	public synchronized void open(String filepath, int width, int height, float percent, String pw,
			long max) throws RemoteException {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: open : max = " + max);
		// A max of 0 disables the size limit, and the converter is initialized with that choice
		// before the file size is checked.
		sizeLimited = (max != 0L);
		
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager:open -- 2");
		if (document != null) {
			Log.e("SofficeSDK21Manager", " SofficeSDK21Manager:open -- 2.1");
			document.initialize(sizeLimited);	
		}

		// With max 1000 and a 2000-byte file, the open is refused with -13 and isDocumentOpen
		// keeps its previous value.
		if (sizeLimited && new File(filepath).length() > max) {
			if (statusListener != null) {
			    Log.e("SofficeSDK21Manager", " SofficeSDK21Manager:open -- 2.3");
				statusListener.onDocumentOpened(-13);
			}
		} else {
			if (document != null) {
				Log.e("SofficeSDK21Manager", " SofficeSDK21Manager:open -- 3");
				com.samsung.android.sdk.office.support.SofficeTask task = new com.samsung.android.sdk.office.support.SofficeTask(0, document, taskManager, statusListener, callback);
				task.filePath = filepath;
				task.width = width;
				task.height = height;
				task.percent = percent;
				task.password = pw;
				task.maxSize = max;				
				taskManager.execute(new com.samsung.android.sdk.office.support.TaskRunner(), task);
			} else {
				if (statusListener != null) {
				    Log.e("SofficeSDK21Manager", " SofficeSDK21Manager:open -- 4");
					statusListener.onDocumentOpened(-1);
				}
			}
			// Set as soon as the task is queued, not when it finishes, and also after reporting -1
			// for a missing converter.
			isDocumentOpen = true;
		}
	}

	// Returns the total page count.
	@Override
	public synchronized int getTotalPageCount() {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: getTotalPageCount ");	
	    // An open document reports the converter's count (0 without one). Otherwise this returns
	    // the count given to createNew, or -1 if there is none.
	    return isDocumentOpen ? ((document != null) ? document.getTotalPageNum() : 0)
                                             : pageCount;
	}

	// Returns the sheet count.
	@Override
	public synchronized int getSheetCount() {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: getSheetCount ");
		return (isDocumentOpen && (document != null)) ? document.getSheetCount() : 0;
	}

	// Returns the name of a sheet.
	@Override
	public synchronized String getSheetName(int pageIndex) {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: getSheetName ");
        // Uses getSheetNameWithIndex, whereas HanOfficeServiceStub calls getSheetName.
        return (isDocumentOpen && (document != null)) ? document.getSheetNameWithIndex(pageIndex) : null;
    }
	
	// Sets the status listener.
	@Override
	public synchronized void setStatusListener(com.samsung.android.sdk.office.aidl.StatusListenerInterface statusListener) {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: setStatusListener ");
		this.statusListener = statusListener;
	}
}
