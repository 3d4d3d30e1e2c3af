/*
 * Loads a spreadsheet on the calling thread and reports back to the viewer activity through its
 * handler. loadDocument turns away cancelled or unsupported types, builds a filter for the file
 * and runs it. It then recalculates the book and posts 0x100 with the document. A
 * password-protected file posts 259 and parks the thread with ThreadSignals until onApproved or
 * onCancel wakes it, then retries once with the entered text. prepareTextImport parks the same way
 * until a charset is picked. Fields such as loadingThread, errorMessage, cancelledByUser and
 * loadResult are written by those UI callbacks and read by the loading thread.
 */
package com.tf.thinkdroid.calc;

import android.content.DialogInterface;
import android.os.Message;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.formula.calculation.CalcEngine;
import com.tf.common.api.Countable;
import com.tf.common.drm.DRMException;
import com.tf.common.framework.context.ContextProperties;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.context.ErrorEntry;
import com.tf.common.framework.context.ErrorList;
import com.tf.common.framework.documentloader.DocumentLoadError;
import com.tf.common.framework.documentloader.DocumentLoadHandler;
import com.tf.common.framework.documentloader.LoadOptions;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheetHolder;
import com.tf.cvcalc.doc.dex.CalcFilterSupport;
import com.tf.cvcalc.doc.dex.TextImportDelimitInfo;
import com.tf.cvcalc.doc.exception.CVPasswordCheckException;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.cvcalc.doc.exception.IllegalPasswordException;
import com.tf.io.BackupFile;
import com.tf.spreadsheet.doc.DefaultSettings;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.spreadsheet.filter.ExportFilter;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.thinkdroid.common.dialog.ApprovalListener;
import com.tf.thinkdroid.common.widget.CharsetPickerDialog;
import com.tf.thinkdroid.common.widget.CharsetPickerListener;
import com.tf.thinkdroid.calc.util.CalcLog;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.FileNotFoundException;
import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.List;

/**
 * A control line of the document loading.
 * 
 */
public class CalcDocumentLoader implements DialogInterface.OnCancelListener, DocumentLoadHandler, ApprovalListener {
	
	/**
	 * if true, the password input is ignored.
	 */
	boolean loadingCancelled;
	
	/**
	 * the thread for the loading.
	 */
	public Thread loadThread;
	
    /** Set while the activity is stopped (onStop), cleared again in onStart. */
    public boolean suspended;

    /**
     * Outcome of the last doFilter call; reset to false before each load.
     */
    public boolean filterResult = false;
    /**
     * Set true in the finally block when a load attempt ends, whatever the outcome; nothing here
     * sets it back.
     */
    public boolean loadFinished = false;
    
    /**
     * Assigned by createDocument. applyFilter, handleLoadError and makeErrorResult read this field
     * rather than the document passed into loadDocument.
     */
    public CVDocument document = null;
    
	public CalcViewerActivity activity;

	/**
	 * the thread waiting for the user input.
	 */
	Thread loadingThread;
	
	/**
	 * the result of loading.
	 */
	protected DocumentLoadError loadResult;
	
    /**
     * if user canceled password input.
     */
    private boolean cancelledByUser;
    
    /**
     * the password entered by the user.
     */
    protected String errorMessage;
	
	/**
	 * a path of the document.
	 */
	protected String documentPath;
    
	/**
	 * existing experts.
	 */
	private final List filterList;	

    /**
     * Holds 1024000 ints until releaseBuffer drops it.
     */
    private int[] tempBuffer;
    
    /**
     * The garbage collector may clear this soft reference under memory pressure.
     */
    private SoftReference bufferCache;

	/**
	 * The experts list is kept by reference and handed out unchanged by getFilterList.
	 */
	public CalcDocumentLoader(CalcViewerActivity activity, List experts) {
	    this.activity = activity;
	    filterList = experts;
	    tempBuffer = new int[1024000]; // 4000KB 
	    bufferCache = new SoftReference(new int[102400]);
	}

    /**
     * load the document.
     */
	@Override
	public final DocumentLoadError loadDocument(
			Countable c, String path, int type) {

        // When the context's "dialogCancelEvent" flag is true, the load ends with code 1008 before
        // the file is touched.
        if (((ContextProperties) DocumentContext.getContext(c)).getBoolean("dialogCancelEvent")) {
            return new DocumentLoadError(false, c, type, 1008, null);
        }
        // Type 206 is rejected with 1003, and types 213 and 214 and -1 (a content that does not
        // match the spreadsheet extension) with 1002; any other type goes on to load.
        if (type == 206) {
            return new DocumentLoadError(false, c, type, 1003, null);
        } else {
            boolean isSupport = !(type == 214 || type == 213 || type == -1);
            if (!isSupport) {
                return new DocumentLoadError(false, c, type, 1002, null);
            }

        }
		
		// c must be a CVDocument; any other Countable fails with ClassCastException here, outside
		// the try block.
		final CVDocument document = (CVDocument)c;
		final DocumentContext context = DocumentContext.getContext(document);
		LoadOptions ho = context.getLoadOptions();
		
		final BackupFile file = new BackupFile(path);
		final FileFilterContext ffc = new FileFilterContext(file);
		
		// The text-import setter is attached only when the context has load options; it uses the
		// hint that prepareTextImport stores under "text import hint".
		if (ho != null) {
			TextImportDelimitInfo textImportHint = (TextImportDelimitInfo)ho.get("text import hint");
			ffc.setProperty("importControl", CalcFilterSupport.getInstance().createTextFileDataSetter(document, textImportHint, file));
		}
		
	    activity.openDialog(2);
	    
	    final int documentType = context.getDocumentType();
		// Records the loading thread; handleLoadError clears it again.
		loadThread = Thread.currentThread();
		
        filterResult = false;
        // The name given to the filter is the documentPath field, not the path argument. The
        // charset picker in prepareTextImport sets that field to the chosen charset.
        ExportFilter filter = activity.createActionSet().createFilter(context.getSession(), documentType, documentPath, document);
        
        // The do/while(false) lets each branch break out to the single return of loadResult.
        do {
	        try {
	            // applyFilter later calls getSettings().setNumber, so a CVSheetHolder is built
	            // over the document first whenever getSettings() is null.
	            if (document.getSettings() == null) {
	                new CVSheetHolder(document);
	            }
	            
	        	filter.setFileFilterContext(ffc);
                filterResult = applyFilter(filter, context);
                if (!filterResult) {
                    // a filter that read nothing takes the error path (message 0x200, error result)
                    throw new ConversionException(2);
                }
                // the book is calculated before the screen is told it is loaded
                onDocumentLoaded(document);
                notifyDocumentLoaded(document);
	            break;
          } catch (CVPasswordCheckException pwce) {
              // Asks the UI to show the password dialog (259), then blocks this thread until
              // onApproved or onCancel notifies loadingThread.
              Message message = Message.obtain();
              message.what = 259;
              activity.getHandler().sendMessage(message);
              loadingThread = Thread.currentThread();
              ThreadSignals.waitOn(Thread.currentThread());
              
              try {
                    // The retry runs once. If it throws CVPasswordCheckException again, the
                    // Throwable clause below passes it to handleLoadError.
                    ffc.password = errorMessage;  // save password
                    filter.setFileFilterContext(ffc);
                    filterResult = applyFilter(filter, context);
                    if (!filterResult) {
                        throw new ConversionException(2);
                    }
                    onDocumentLoaded(document);
                    notifyDocumentLoaded(document);
                    break;
              } catch (IllegalPasswordException ipe2) {
                  return new DocumentLoadError(false, c, type, 1012, null);
              } catch (Throwable t) {
                  handleLoadError(t);
                  break;
              }
         } catch (IllegalPasswordException ipe) {
              // An IllegalPasswordException returns 1012 directly. No handler message is posted
              // and loadResult is left as it was.
              return new DocumentLoadError(false, c, type, 1012, null);
         } catch (OutOfMemoryError ome) {
             handleLoadError(ome);
             break;
        } catch (Throwable t) {
            handleLoadError(t);
            break;
        } finally {
            // Also runs on the 1012 returns, so loadFinished ends true on every path out of the
            // try.
            loadFinished = true;
        }  
	    } while (false);
                    
        // notifyDocumentLoaded sets this on success and makeErrorResult on failure. After an
        // out-of-memory error, handleLoadError also ends in notifyDocumentLoaded, so a success
        // result is returned.
        return loadResult;
	}



    private boolean applyFilter(final ExportFilter filter,
			final DocumentContext context) {
    		 // A false result releases the document's context and stops. Otherwise the preferred
    		 // export filter id is stored in the settings under "int FilterID". If the filter
    		 // reported unsupported entries, they are merged into a new ErrorList that replaces
    		 // the context's. For example, 2 unsupported entries plus a context list holding 1
    		 // error gives a list of 3, with the unsupported ones first. With no unsupported
    		 // entries, the context's list is kept.
    		 filterResult = filter.doFilter();
    		 if (!filterResult) {
    			DocumentContext.release(document);
    			return filterResult;
    		 }
    		 int preferredExportFilterID = filter.getPreferredExportFilterID();
    		 document.getSettings().setNumber("int FilterID", preferredExportFilterID);
			List unSupportedList = filter.getUnSupportedList();
    		if (unSupportedList != null && unSupportedList.size() > 0) {
    			ErrorList functionErrorList = new ErrorList();
    			for (int i = 0; i < unSupportedList.size(); ++i) {
    				functionErrorList.add((ErrorEntry)unSupportedList.get(i));
    			}
    			ErrorList tempErrorList = context.getErrorList();
				if (tempErrorList != null 
						&& tempErrorList.hasErrors()) {
					Iterator it = tempErrorList.iterator();
					for (;it.hasNext();){
						functionErrorList.add((ErrorEntry)it.next());
					}
				}
				context.setErrorList(functionErrorList);
    		}
            // On the first attempt errorMessage is whatever onApproved last stored, which is null
            // if no password was ever entered.
            context.setPassword(errorMessage);
    		return filterResult;
	}


	private void handleLoadError(Throwable t) {
        Message msg  = Message.obtain();
        // An OutOfMemoryError posts 8 and waits for a ThreadSignals.notifyThread on this thread
        // before reporting the document as loaded. Any other error posts 0x200 and is mapped by
        // makeErrorResult. Both paths clear loadThread.
        if (t instanceof OutOfMemoryError) {
            msg.what = 8;
            activity.getHandler().sendMessage(msg);

            loadingThread = Thread.currentThread();
            ThreadSignals.waitOn(Thread.currentThread());
            notifyDocumentLoaded(document);
        } else {
            msg.what = 0x200; // show error message.     
            activity.getHandler().sendMessage(msg);
            loadResult = makeErrorResult(t);
        }
        loadThread = null;
	}


    public final void releaseBuffer() {
    	// Only tempBuffer is dropped before asking for a collection; the soft-referenced buffer is
    	// left alone.
    	tempBuffer = null;
    	System.gc();
    }


    /**
     * 
     * Checks the filter type for this implementation.
     *
     * @return  the filter type for this implementation.
     */
    @Override
    public final int getFilterType() {
        // createResult reports this same type, 201, for every successful result it makes.
        return 201;
    }

    /**
     * 
     * Checks the filter type for the specified document.
     *
     * @param path  the path to the document.
     * @param in  the document data.
     * @param session  the document session.
     * @return  the filter type for specified document.
     */
    @Override
    public final int getFilterTypeFor(String path, RoBinary in, DocumentSession session) {
        return CalcFilterSupport.getInstance().getFilterTypeByRoBinary(path, in, session);
    }

    /**
     * The checks are ordered, so the first match wins. DRMException gives 1004. Any entered
     * password gives 1012 whatever was thrown. FileNotFoundException gives 1007.
     * ConversionException gives 1003 when its errorType is 6, otherwise 1006. Anything else gives
     * 1006. For example, the ConversionException(2) thrown after a filter reads nothing, with no
     * password entered, yields 1006.
     */
    public final DocumentLoadError makeErrorResult(Throwable t) {
        
        CalcLog.error("error on reading document", t);

        DocumentLoadError dle = null;
        final DocumentContext context = DocumentContext.getContext(document);
        
        int type = context.getDocumentType();
        if (t instanceof DRMException) {
            dle = new DocumentLoadError(false, document, type, 1004, t);
        } else if (errorMessage != null) {
            dle = new DocumentLoadError(false, document, type,
                    1012, t);
        } else if (t instanceof FileNotFoundException) {
            final DocumentContext dc = DocumentContext.getContext(document);
            if (dc.getFilePath() == null) {
                dc.setFilePath(context.getFilePath());
            }
            dle = new DocumentLoadError(false, document, type, 1007, t);
        } else if (t instanceof ConversionException) {
            int errorType = ((ConversionException) t).errorType;
            int errorCode = (errorType == 6) ?  1003 :
                                                1006;
            dle = new DocumentLoadError(false, document, type, errorCode, t);
        } else {
            dle = new DocumentLoadError(false, document, type, 1006, t);
        }

        return dle;
    }
    
    @Override
    public final List getFilterList() {
        return filterList;
    }

    @Override
    public final List getFilterOptions() {
        return null;
    }

    @Override
    public DocumentLoadError createResult(Countable c, int type) {
        // The type argument is ignored: the result always carries type 201 and code 0.
        return new DocumentLoadError(true, c, 201, 0, null);
    }

    @Override
    public String resolvePath(String path) {
        return path;
    }


    public final void notifyDocumentLoaded(CVDocument document) {
    	int type = DocumentContext.getContext(document).getDocumentType();
        // Builds the success result with the context's document type, then posts 0x100 with the
        // document as the message object.
        loadResult = new DocumentLoadError(true, document, type, 0, null);
        Message msg  = Message.obtain();
        msg.what = 0x100; // done load.
        msg.obj = document;
        activity.getHandler().sendMessage(msg);
    }
    
    public final void setDocumentPath(String path) {
        this.documentPath = path;
    }
    
	@Override
	public Countable createDocument() {
		// the workbook model, whose engine calculates the formulas
		document = new CalcWorkbook();
		// Stored in the field as well, since the loading and error methods read the document from
		// there.
		return document;
	}
	
	/**
	 * Calculates the formulas of the loaded book, which the file may hold without results.
	 * A method for children classes to change.
	 */
	public void onDocumentLoaded(CVDocument doc)
	{
		// the activity and its panel controller get the book (and its load events) before the
		// handler shows it
		activity.setDocument(doc);
		try {
			// A circular reference only shows a toast. loadDocument still goes on to
			// notifyDocumentLoaded and reports success.
			recalculate(doc);
		} catch (CircularRefException e) {
			activity.showToast(activity.getString(R.string.cvcalc_circularref), false);
		}
	}

	/** Calculates a loaded workbook (the office service's converter does too). */
	public static void recalculate(CVDocument doc) throws CircularRefException {
		// doc must be a CalcWorkbook, or the cast fails with ClassCastException. The loop rereads
		// the sheet count on each pass.
		CalcEngine engine = ((CalcWorkbook) doc).calcEngine;
		// the formulas' references first, then each sheet in their order
		engine.recalculateAll();
		for (int i = 0; i < doc.getSheetCount(); i++) {
			engine.recalculateSheet((CalcSheet) doc.getSheet(i));
		}
	}
	
	// =========================================the controls for  approving the password.==========
	
    private void closeLoadDialog() {
        // Removes the password dialog (259) and then finishes the activity; with no activity,
        // neither step runs.
        final CalcViewerActivity host = activity;
        if (host != null) {
            host.removeDialog(259);
        }
        if (host != null) {
            host.finish();
        }
    }
	    
	@Override
	public final void onApproved(String password) {
	    // When loadingCancelled is set, the password is dropped and the waiting thread is not
	    // woken.
	    if (loadingCancelled) {
	        return;
	    }
	    
	    // After the user cancelled, an approval only closes the dialog and activity; onCancel has
	    // already woken the loader.
	    if (cancelledByUser) {
	        closeLoadDialog();
	        return;
	    }
	    
	    // Stored before the wake-up so that the retry in loadDocument reads this password.
	    errorMessage = password;
	    
	    ThreadSignals.notifyThread(loadingThread);
	}

	/**
	 * If user cancel the password dialog, the thread will stop.
	 */
	@Override
	public void onCancel(final DialogInterface dialog) {
	    // Sets the flag first so that a later onApproved closes instead of storing a password. The
	    // waiting loader is still woken and goes on to its retry.
	    cancelledByUser = true;
        closeLoadDialog();
        ThreadSignals.notifyThread(loadingThread);
	}

	@Override
	public final LoadOptions prepareTextImport(final RoBinary in, int extensionHint) {
        LoadOptions ho = new LoadOptions();
        
        // Only hints 212 and 211 ask for a charset; any other hint returns empty options.
        if (extensionHint == 212 || extensionHint == 211) {
        	loadingThread = Thread.currentThread();
        	
            // The picker is shown on the UI thread while this thread blocks until the listener
            // notifies loadingThread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                	
                	CharsetPickerListener listener = new CharsetPickerListener() {

                	    @Override
                	    public final void onCharsetSelected(String charset) {
							// The charset goes into documentPath, which loadDocument passes to
							// createFilter as the document name, and into the shared
							// DefaultSettings.
							setDocumentPath(charset);
							DefaultSettings dsc = DefaultSettings.getInstance();
							dsc.charset = charset;
							ThreadSignals.notifyThread(loadingThread);
                	    }
                	    
                	    @Override
                	    public final void onCancel() {
                	        // Cancelling finishes the activity and wakes the waiting loader.
                	        activity.finish();
                	        ThreadSignals.notifyThread(loadingThread);
                	    }
                	};

                	CharsetPickerDialog.chooseCharset(activity, in, listener);
                }
            });
            
            ThreadSignals.waitOn(loadingThread);
            
            // The delimit info is always built for 211, also for hint 212 and after a cancel, and
            // is stored under the key loadDocument reads.
            TextImportDelimitInfo textImportHint = CalcFilterSupport.getInstance().createTextImportDelimitInfo(211);
            ho.values.put("text import hint", textImportHint);
        }
        
        return ho;
	}
}
