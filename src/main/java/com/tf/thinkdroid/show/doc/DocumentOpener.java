/*
 * Opens a presentation synchronously on the calling thread, using only static state. open stores
 * the controller and the given password, then openSession reads the file. If the reader reports an
 * encrypted or write-protected file, loadBinary decrypts it with that password (or a fixed
 * built-in password for write-protected files) and never shows a dialog. Reader events go through
 * a ShowDocLoadCallback to the controller. Because doc, controller and password are static, calls
 * that overlap share and overwrite them.
 */
package com.tf.thinkdroid.show.doc;

import com.tf.base.DebugFlags;
import com.tf.common.filter.crypto.Decryptor;
import com.tf.common.filter.crypto.OleEncryptedDocument;
import com.tf.common.framework.context.DocumentContext;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.AbstractShowReader;
import com.tf.show.filter.BinaryStateChecker;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.ShowReaderFactory;
import com.tf.show.filter.event.ShowEvent;
import com.tf.show.filter.event.ShowEventListener;
import com.tf.thinkdroid.show.ShowLog;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.io.FileNotFoundException;

public final class DocumentOpener {
	/**
	 * Must be set before readDocument runs, because each DocumentOpenerListener builds its
	 * callback from this field when it is created.
	 */
	static ShowDocController controller;

	private static ShowDoc doc;

	/** password */
	private static String password = null;

	/**
	 * Works like the task's password step but never prompts: the password is the one given to
	 * open, possibly null, unless the built-in one matches a write-protected file.
	 */
	private static RoBinary loadBinary(BinaryStateChecker state) throws ShowFilterException {
		DocumentSession dsession = DocumentContext.getSession(doc);
		DocumentContext ctx = DocumentContext.getContext(doc);
		RoBinary inputStream = dsession.getBinary();
		RoBinary binary = null;

		Decryptor filter = null;
		boolean usedPassword = false;
		if (state == BinaryStateChecker.ENCRYPTED) {
			filter = new OleEncryptedDocument(inputStream, dsession);
		} else if (state == BinaryStateChecker.WRITE_PROTECTED) {
			filter = new OleEncryptedDocument(inputStream, dsession, true);
			if (!filter.isValid()) {
				inputStream.clear();
				throw new ShowFilterException(1006);
			}
			if (filter.verifyPassword("/01Max Mustermann/01")) {
				password = "/01Max Mustermann/01";
				usedPassword = true;
			}
		}

		// The password is written to the context whether or not it verifies.
		ctx.setPassword(password);

		try {
			// && binds tighter than ||, so this reads usedPassword || (filter != null &&
			// verifyPassword).
			if (usedPassword || filter != null && filter.verifyPassword(password)) {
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

	private static void readDocument(RoBinary binary) throws Exception {
		AbstractShowReader reader = (AbstractShowReader) ShowReaderFactory.createReader(binary, DocumentContext.getSession(doc));
		
		if(DebugFlags.isEnabled()) DebugFlags.log("OpenTask", "#reader ::  " + reader);
		
		DocumentOpenerListener listener = new DocumentOpenerListener();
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
	private static ShowDoc openSession(DocumentSession dsession, String path, boolean openForRead) {
		try {
			if (dsession == null) {
				throw new NullPointerException("DocumentSession is null");
			}
			
			DebugFlags.log("OpenTask", "#open ::  " + path);
			ShowLog.logCheckTime(" open !!! ");
			long startTime = System.currentTimeMillis();
			doc = controller.document;
			
			DocumentContext ctx = DocumentContext.getContext(doc);

			ctx.setReadOnly(openForRead);
			ctx.setViewMode(openForRead);
			File f = new File(path);
			boolean isExist = f.exists();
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
								dsession.setAttribute("session.binary", binary);
							} catch (Exception e1) {
								e1.printStackTrace();
							}														
						} else {
							e = new ShowFilterException(1012);
							recovered = false;
						}
					}
				}
				if(!recovered) {
					throw e;
				}
			}
			
			DebugFlags.log("OpenTask", "#taken time to load completely ::  " + (System.currentTimeMillis() - startTime));
			
			ctx.setBinaryState(BinaryStateChecker.check(path, dsession, binary));
			ctx.setLoaded(true);
			return doc;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	/**
	 * Both statics are set before reading. Failures come out unchecked through sneakyThrow,
	 * including FileNotFoundException and ShowFilterException.
	 */
	public static ShowDoc open(ShowDocController controller, final DocumentSession dsession, final String path, final boolean openForRead, String password){
		DocumentOpener.controller = controller;
		DocumentOpener.password = password;
		
		try{
			return openSession(dsession, path, openForRead);
		}catch(Exception e){
			throw e;
		}
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}


	/** Turns the reader's events into the loading states of the controller. */
	private static final class DocumentOpenerListener implements ShowEventListener {
		/**
		 * The callback captures whatever controller is stored when readDocument creates the
		 * listener.
		 */
		private final ShowDocLoadCallback callback = new ShowDocLoadCallback(controller);

		public void onProgress(ShowEvent event) {
			callback.handleFilterEvents(event);
		}

		public void onSlideLoaded(ShowEvent event) {
			callback.handleFilterEvents(event);
		}
	}
}
