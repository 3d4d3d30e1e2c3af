/*
 * Opens an existing presentation, or builds a new one, on a background thread and reports each
 * stage to listeners as ShowEvent progress. doInBackground passes its arguments to openDocument.
 * For a new document, openDocument adds a default master, a title layout, one slide and ten more
 * layouts itself; otherwise openSession reads the file through readDocument. When the reader
 * reports an encrypted or write-protected file, loadBinary decrypts it, and may block the
 * background thread on this task's monitor until a password dialog on the UI thread is dismissed.
 * Errors end in a null result and are either handed to the activity or published as an event.
 */
package com.tf.thinkdroid.show.doc;

import android.content.Context;
import android.content.DialogInterface;

import com.tf.base.DebugFlags;
import com.tf.base.measure.TimeChecker;
import com.tf.common.filter.crypto.Decryptor;
import com.tf.common.filter.crypto.OleEncryptedDocument;
import com.tf.common.framework.context.DocumentContext;
import com.tf.show.doc.DocumentProperties;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideLayoutType;
import com.tf.show.filter.AbstractShowReader;
import com.tf.show.filter.BinaryStateChecker;
import com.tf.show.filter.LayoutFilter;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.ShowReaderFactory;
import com.tf.show.filter.event.ShowEvent;
import com.tf.show.filter.event.ShowEventListener;
import com.tf.show.util.SlideFactory;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.concurrent.ListenableAsyncTask;
import com.tf.thinkdroid.common.dialog.InputDialog;
import com.tf.thinkdroid.common.util.FrameRateMonitor;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowLog;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.io.FileNotFoundException;

public class DocumentOpenTask extends ListenableAsyncTask {
	/**
	 * Supplies the ShowDoc instance that is filled in; both the create and open paths take
	 * controller.document rather than making a new document.
	 */
	ShowDocController controller;
	private ShowDoc doc;
	/**
	 * Holds the password that was tried; the dialog's dismiss listener writes it on the UI thread,
	 * and openDocument checks it to decide whether a filter error becomes code 1006.
	 */
	String password;
	/**
	 * Set from args[4] and cast to TFActivity or ShowActivity where needed, so it must be one of
	 * those activities.
	 */
	Context activity;
	/**
	 * Set by PasswordCancelListener on the UI thread; while true, dismissing the dialog neither
	 * stores the input nor wakes the waiting thread.
	 */
	boolean cancelled;
	
	DocumentOpenTask(ShowDocController controller) {
		this.controller = controller;
	}
	
	@Override
	protected Object doInBackground(Object[] args) {
		return openDocument(args);
	}

	/**
	 * Creates ten layouts on the document's first master, in array order, and initializes each one
	 * before adding it. A master must already be present, which the create path ensures before
	 * calling this.
	 */
	private static void loadLayouts(ShowDoc document) {
		Master master = document.getFirstMaster();

		Layout titleAndObject = LayoutFilter.createLayout(SlideLayoutType.TITLE_AND_OBJECT, master);
		Layout sectionHeader = LayoutFilter.createLayout(SlideLayoutType.SECTION_HEADER, master);
		Layout twoObjects = LayoutFilter.createLayout(SlideLayoutType.TWO_OBJECTS, master);
		Layout twoTextAndTwoObjects = LayoutFilter.createLayout(SlideLayoutType.TWO_TEXT_AND_TWO_OBJECTS, master);
		Layout titleOnly = LayoutFilter.createLayout(SlideLayoutType.TITLE_ONLY, master);
		Layout blank = LayoutFilter.createLayout(SlideLayoutType.BLANK, master);
		Layout objectWithCaption = LayoutFilter.createLayout(SlideLayoutType.TITLE_OBJECT_AND_CAPTION, master);
		Layout pictureWithCaption = LayoutFilter.createLayout(SlideLayoutType.PICTURE_AND_CAPTION, master);
		Layout verticalText = LayoutFilter.createLayout(SlideLayoutType.VERTICAL_TEXT, master);
		Layout verticalTitleAndText = LayoutFilter.createLayout(SlideLayoutType.VERTICAL_TITLE_AND_TEXT, master);
		
		Layout[] layouts = new Layout[] {titleAndObject, sectionHeader, twoObjects, twoTextAndTwoObjects, titleOnly, blank, objectWithCaption, pictureWithCaption, verticalText, verticalTitleAndText};
		
		int count = layouts.length;
		for(int i=0; i<count; i++) {
			Layout layout = layouts[i];
			layout.initialize();
			document.addLayout(layout);
		}
	}
	
	/**
	 * Expected arguments are args[0] session (any other type becomes null), args[1] path, args[2]
	 * createNew, args[3] openForRead and args[4] the activity context. Every Throwable is caught
	 * into result, so both success and failure reach the reporting code below.
	 */
	private ShowDoc openDocument(Object[] args) {
		DocumentSession dsession = null;
		String path = null;
		Object result = null;
		boolean openForRead = false, createNew = false;
		try {
			if (args.length >= 3) {
				dsession = args[0] instanceof DocumentSession ? (DocumentSession) args[0] : null;
				path = (String) args[1];
				createNew = (Boolean)args[2];
				openForRead = (Boolean)args[3];
				activity = (Context)args[4];
			}
			// A blank document is built only when createNew is true and openForRead is false;
			// every other combination reads the file at path.
			if(createNew && !openForRead){
				doc = controller.document;
				
				if (DebugFlags.isEnabled()) {
					TimeChecker.addRecord("INIT_OPEN", DocumentOpenTask.class.getName()+".loadDefaultMasterAndLayout-start");
				}
				// create default master and layouts
				LayoutFilter.initialize(doc);
				// LayoutFilter.initialize runs first, and the master is added before any layout so
				// that getFirstMaster below finds it.
				Master master = LayoutFilter.createMaster(doc);
				master.initialize();
				doc.addMaster(master);
				Layout layout = LayoutFilter.createLayout(SlideLayoutType.TITLE, master);
				layout.initialize();
				doc.addLayout(layout);
				if (DebugFlags.isEnabled()) {
					TimeChecker.addRecord("INIT_OPEN", DocumentOpenTask.class.getName()+".loadDefaultMasterAndLayout-end");
				}
				((TFActivity) activity).loadingController.onBeforeImport(doc);
				// Events are published in the order 1, 2, 3, 5, 6; event 2 announces a slide count
				// of 1 before the slide exists.
				publishProgress(new ShowEvent[] {new ShowEvent(1, doc)});
				
				ShowEvent progressEvent = new ShowEvent(2, doc);
				progressEvent.slideCount = 1;
				publishProgress(new ShowEvent[] {progressEvent});
				
				// The slide is created and added before loadLayouts runs, so the ten extra layouts
				// are not yet in the document when getFirstLayoutOf is called.
				Slide slide = SlideFactory.createSlide(doc, doc.getFirstLayoutOf(doc.getFirstMaster()));
				doc.addSlide(slide);
				publishProgress(new ShowEvent[] {new ShowEvent(3, doc)});	
				// Event 5 carries the new slide with index 0 and the count taken after addSlide,
				// which is 1 for an empty document.
				progressEvent = new ShowEvent(5, slide, 0);
				progressEvent.slideCount = doc.getSlideCount();
				publishProgress(new ShowEvent[] {progressEvent});
				
				loadLayouts(doc);
				progressEvent = new ShowEvent(6, doc);
				progressEvent.slideCount = doc.getSlideCount();
				publishProgress(new ShowEvent[] {progressEvent});
				
				// Nothing was read from a file, so the new document gets empty properties.
				doc.documentProperties = new DocumentProperties();
				result = doc;
			} else {
				result = openSession(dsession, path, openForRead);
			}
		} catch (Throwable e) {
			result = e;
		}

		ShowDoc retval = null;
		if (result instanceof ShowDoc) {
			// Event 9 is published only when a document was produced.
			publishProgress(new ShowEvent[] {new ShowEvent(9, null)});
			retval = (ShowDoc) result;
		} else {
			if (result instanceof ShowFilterException) {
				// Code 1012 comes from openSession when loadBinary produced no binary and is
				// passed on unchanged. Any other filter error becomes 1006 once a password has
				// been set; for example, a failed read after a password was tried is reported as
				// 1006 rather than its own code.
				if(((ShowFilterException) result).errorCode == 1012){
					((ShowActivity) activity).onFilterError(new ShowEvent((ShowFilterException) result));
				}else {
					if (this.password != null) {
						((ShowFilterException) result).errorCode = 1006;
						((ShowActivity) activity).onFilterError(new ShowEvent((ShowFilterException) result));
					} else {
						((ShowActivity) activity).onFilterError(new ShowEvent((ShowFilterException) result));
					}
				}
			} else if (result instanceof Throwable) {
				// Errors other than filter exceptions, such as the FileNotFoundException from
				// openSession, reach listeners as an error event.
				publishProgress(new ShowEvent[] {new ShowEvent((Throwable) result)});
			}
		}
		return retval;
	}

	/**
	 * Picks an OleEncryptedDocument for the given state, finds a password, then verifies and
	 * decrypts. A write-protected file first tries a fixed built-in password. Otherwise the
	 * password comes from the document context, and if there is none a dialog is shown and this
	 * thread waits for it. The result is the decrypted binary, or the original stream when flag 2
	 * is set, or null when verification or decryption fails.
	 */
	private RoBinary loadBinary(BinaryStateChecker state) throws ShowFilterException {
		DocumentSession dsession = DocumentContext.getSession(doc);
		DocumentContext ctx = DocumentContext.getContext(doc);
		RoBinary inputStream = dsession.getBinary();

		Decryptor filter = null;
		boolean usedPassword = false;
		boolean askedForPassword = false;
		if (state == BinaryStateChecker.ENCRYPTED) {
			filter = new OleEncryptedDocument(inputStream, dsession);
		} else if (state == BinaryStateChecker.WRITE_PROTECTED) {
			filter = new OleEncryptedDocument(inputStream, dsession, true);
			// An invalid write-protected container is released and rejected with 1006 before any
			// password is tried.
			if (!filter.isValid()) {
				inputStream.clear();
				throw new ShowFilterException(1006);
			}
			if (filter.verifyPassword("/01Max Mustermann/01")) {
				password = "/01Max Mustermann/01";
				usedPassword = true;
			}
		}

		if (usedPassword == false) {
			password = ctx.getPassword();

			final ShowActivity activity = (ShowActivity) this.activity;
			// The dialog is shown only when the context holds no password, so a password already
			// stored there is reused without prompting.
			if (password == null) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						InputDialog inputDialog = new InputDialog(activity);
						inputDialog.setPasswordMode(true);
						inputDialog.setCancelable(true);
						// Cancel and dismiss both happen on cancel; the cancel listener sets
						// cancelled first, which keeps the dismiss listener from storing input.
						inputDialog.setOnCancelListener(new PasswordCancelListener(DocumentOpenTask.this));
						inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							public void onDismiss(DialogInterface dialog) {
								if (!cancelled) {
									password = ((InputDialog) dialog).getLastInput();
									// notify must hold the same monitor, this task, that the
									// background thread waits on.
									synchronized (DocumentOpenTask.this) {
										DocumentOpenTask.this.notify();
									}
								}
							}
						});
						inputDialog.show();
					}
				});
				// Marks that a dialog was posted, so the thread waits below only in that case.
				askedForPassword = true;
			}
		}
		synchronized (this) {
			try {
				// wait only while the password dialog is shown
				if (askedForPassword)
				{
					// Blocks the background thread until the dismiss listener calls notify with
					// the entered text in password.
					wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Stores the password in the context so a later loadBinary for this document finds it and
		// skips the dialog.
		ctx.setPassword(password);
		RoBinary binary = null;
		try {
			// usedPassword is true only in the write-protected branch, where filter is always set,
			// so filter is non-null inside this block. With any state other than the two handled,
			// filter is null and the stream is released with a null result.
			if (usedPassword || (filter != null && filter.verifyPassword(password))) {
				// With flag 2 the original stream is returned and kept open; in every other
				// outcome the input stream is cleared.
				if (filter.hasFlag(2)) {
					binary = inputStream;
				} else {
					binary = filter.decrypt();
					inputStream.clear();
				}
			} else {
				inputStream.clear();
			}
		} catch (Throwable e) {
			inputStream.clear();
			binary = null;
		}
		return binary;
	}

	/**
	 * Gets a reader from the factory for this binary and session, and forwards its events as task
	 * progress while read runs. The listener is removed in finally, so a failed read leaves none
	 * behind. A failure to fetch document properties is only printed and does not fail the open.
	 */
	private void readDocument(RoBinary binary) throws Exception {
		AbstractShowReader reader = (AbstractShowReader) ShowReaderFactory.createReader(binary, DocumentContext.getSession(doc));
		
		if(DebugFlags.isEnabled()) DebugFlags.log("OpenTask", "#reader ::  " + reader);
		
		DocumentOpenListener listener = new DocumentOpenListener(this);
		reader.addListener(listener);
		try {
			reader.read(binary, doc);
		} finally {
			reader.removeListener(listener);
		}
		
		try {
			doc.documentProperties = reader.getDocumentProperties();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 세션을 인자로 받아 문서를 엽니다.
	 *
	 * @param dsession parameters
	 * @return filtered document or exception
	 */
	private ShowDoc openSession(DocumentSession dsession, String path, boolean openForRead) {
		// Checks the session and the file, then reads the document once with the session's raw
		// binary. Reader codes 1104 and 1004 trigger a single retry with the binary from
		// loadBinary. On success, the binary state is stored in the context and the context is
		// marked loaded.
		try {
			if (dsession == null) {
				throw new NullPointerException("DocumentSession is null");
			}
			FrameRateMonitor.startLoadingTimer();
			
			DebugFlags.log("OpenTask", "#open ::  " + path);
			ShowLog.logCheckTime(" open !!! ");
			long startTime = System.currentTimeMillis();
			doc = controller.document;
			
			DocumentContext ctx = DocumentContext.getContext(doc);

			((TFActivity) activity).loadingController.onBeforeImport(doc);

			// Read-only mode and view mode both follow openForRead.
			ctx.setReadOnly(openForRead);
			ctx.setViewMode(openForRead);
			File f = new File(path);
			boolean isExist = f.exists();
			// For a missing file, the file name and path are stored in the context before the
			// FileNotFoundException, so whoever handles the error can still name the file.
			if (!isExist) {
				controller.document = doc;
				String fileName = com.tf.common.framework.documentloader.DocumentLoader.getInstance().getFileName(3, path);
				ctx.setFileName(fileName);
				ctx.setFilePath(path);
				throw new FileNotFoundException();
			}

			RoBinary binary = dsession.getBinary();
			ShowLog.logCheckTime(" readDocument start !!! ");
			boolean recovered = false;
			
			try {
				readDocument(binary);
			} catch(Exception e) {
				if(e instanceof ShowFilterException) {
					int errorCode = ((ShowFilterException) e).errorCode;
					// 1104 is retried as ENCRYPTED and 1004 as WRITE_PROTECTED; any other error is
					// rethrown as it is.
					if (errorCode == 1104 || errorCode == 1004) {
						if (errorCode == 1104) {
							binary = loadBinary(BinaryStateChecker.ENCRYPTED);
						} else if (errorCode == 1004) {
							binary = loadBinary(BinaryStateChecker.WRITE_PROTECTED);
						}
						if (binary != null) {
							try {
								readDocument(binary);
								recovered = true;
								// The decrypted binary is saved in the session as "session.binary"
								// only after the second read succeeds.
								dsession.setAttribute("session.binary", binary);
							} catch (Exception e1) {
								e1.printStackTrace();
							}														
						} else {
							// A null binary from loadBinary, for example after a wrong password,
							// is reported as 1012, which openDocument passes on without rewriting.
							e = new ShowFilterException(1012);
							recovered = false;
						}
					}
				}
				// If the retried read fails, recovered stays false and the first read's exception
				// is thrown.
				if(!recovered) {
					throw e;
				}
			}
			
			DebugFlags.log("OpenTask", "#taken time to load completely ::  " + (System.currentTimeMillis() - startTime));
			
			// The binary state is checked against the binary that was actually read, which may be
			// the decrypted copy.
			ctx.setBinaryState(BinaryStateChecker.check(path, dsession, binary));
			ctx.setLoaded(true);
			FrameRateMonitor.reportLoadingTime(activity);
			return doc;
		} catch (Throwable t) {
			// Rethrows the original exception unchanged, so openDocument's catch sees the real
			// type.
			throw sneakyThrow(t);
		}
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The return type lets callers write throw sneakyThrow(t), which ends their method for the
		// compiler even though this method never returns.
		throw (T) thrown;
	}

	/** Hands the reader's events on to the task's listeners as progress, on the UI thread. */
	private static final class DocumentOpenListener implements ShowEventListener {
		private final DocumentOpenTask task;

		DocumentOpenListener(DocumentOpenTask task) {
			this.task = task;
		}

		public void onProgress(ShowEvent event) {
			task.publishProgress(new ShowEvent[] {event});
		}

		public void onSlideLoaded(ShowEvent event) {
			task.publishProgress(new ShowEvent[] {event});
		}
	}
}
