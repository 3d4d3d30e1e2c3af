/*
 * Opens a PDF from a file name, an open file or a stream and links its cross-reference table,
 * security handler and catalog. Each constructor ends in setup, which builds the XRef, applies any
 * encryption and then reads the Catalog, throwing a checked exception at the first failure. Later
 * calls mostly delegate page, link, destination and permission queries to the catalog or the XRef.
 * reopenAs swaps in a new file under the same XRef, and close releases the file.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.io.IOException;
import java.io.RandomAccessFile;

import com.tf.thinkdroid.pdf.render.PDFObserver;

//------------------------------------------------------------------------
// PDFDoc
//------------------------------------------------------------------------

/**
 * An open PDF document: its file, cross-reference table, encryption and catalog.
 */
class PDFDoc {
	private String fileName;
	private RandomAccessFile file;
	private BaseStream str;
	private long fileSize;
	private XRef xref;
	private Catalog catalog;
	private Outline outline;
	private PDFObserver observer;

	/**
	 * The file is opened read-only; failure to open it becomes an OpenFileException.
	 */
	PDFDoc(String fileNameA, String ownerPassword, String userPassword, PDFObserver observerA)
			throws OpenFileException, DamagedException, EncryptedException, BadCatalogException {
		fileName = fileNameA;
		observer = observerA;
		try {
			file = new RandomAccessFile(fileName, "r");
		} catch (IOException e) {
			throw new OpenFileException("Couldn't open file '" + fileName + "'");
		}
		open(file, ownerPassword, userPassword);
	}

	PDFDoc(RandomAccessFile fileA, String ownerPassword, String userPassword, PDFObserver observerA)
			throws OpenFileException, DamagedException, EncryptedException, BadCatalogException {
		observer = observerA;
		open(fileA, ownerPassword, userPassword);
	}

	/**
	 * Built on a stream, there is no file, so close has nothing to release.
	 */
	PDFDoc(BaseStream strA, String ownerPassword, String userPassword, PDFObserver observerA)
			throws DamagedException, EncryptedException, BadCatalogException {
		observer = observerA;
		str = strA;
		fileSize = str.getLength();
		setup(ownerPassword, userPassword);
	}

	private void open(RandomAccessFile f, String ownerPassword, String userPassword)
			throws OpenFileException, DamagedException, EncryptedException, BadCatalogException {
		file = f;
		try {
			fileSize = file.length();
		} catch (IOException e) {
			throw new OpenFileException(e.getMessage());
		}
		str = new FileStream(file, 0, false, (int) fileSize, null);
		setup(ownerPassword, userPassword);
	}

	/**
	 * The order matters: the trailer must be read before the encryption check, and the keys must
	 * be set on the XRef before the Catalog reads objects that may be encrypted.
	 */
	private void setup(String ownerPassword, String userPassword)
			throws DamagedException, EncryptedException, BadCatalogException {
		if (observer != null) {
			observer.pdfUpdate(PDFObserver.DOC_LOADING, 0);
		}
		try {
			xref = new XRef(str);
		} catch (RuntimeException e) {
			throw new DamagedException(e.getMessage());
		}
		if (!xref.isOk()) {
			throw new DamagedException("Couldn't read xref table");
		}
		checkEncryption(ownerPassword, userPassword);
		try {
			catalog = new Catalog(xref);
		} catch (SyntaxException e) {
			throw new BadCatalogException(e.getMessage());
		}
	}

	/**
	 * Opens an encrypted document with the given passwords, or refuses it.
	 */
	private void checkEncryption(String ownerPassword, String userPassword) throws EncryptedException {
		// No Encrypt dictionary in the trailer means the document opens without passwords.
		Object encrypt = xref.getTrailerDict().lookup("/Encrypt");
		if (!(encrypt instanceof PDFDict)) {
			return;
		}
		SecurityHandler secHdlr = SecurityHandler.make(this, encrypt);
		if (secHdlr == null) {
			throw new EncryptedException("Unsupported security handler");
		}
		if (secHdlr.isUnencrypted()) {
			return;
		}
		if (!secHdlr.checkEncryption(ownerPassword, userPassword)) {
			throw new EncryptedException("Incorrect password");
		}
		// Passes the handler's permissions and file key to the XRef, which uses them for
		// permission checks and object decryption.
		xref.setEncryption(secHdlr.getPermissionFlags(), secHdlr.getOwnerPasswordOk(),
				secHdlr.getFileKey(), secHdlr.getFileKeyLength(), secHdlr.getEncVersion(),
				secHdlr.getEncAlgorithm());
	}

	/**
	 * Reads the file again after an update was appended to it; the table's new entries are set
	 * by the writer.
	 */
	void reopenAs(String fileNameA) {
		// The new file is opened before the old one is closed, so if opening fails the document
		// keeps reading the old file.
		try {
			RandomAccessFile f = new RandomAccessFile(fileNameA, "r");
			if (file != null) {
				file.close();
			}
			file = f;
			fileName = fileNameA;
			fileSize = file.length();
			str = new FileStream(file, 0, false, (int) fileSize, null);
			// The XRef keeps its table and only reads through the new stream.
			xref.setStream(str);
		} catch (IOException e) {
			PDFError.error(-1, "Couldn't reopen file '" + fileNameA + "'");
		}
	}

	void close() {
		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {
				// nothing more to release
			}
			file = null;
		}
	}

	void displayPage(OutputDev out, int page, int hDPI, int vDPI, int rotate,
			boolean useMediaBox, boolean crop, boolean printing) {
		// An unknown page draws nothing.
		Page p = catalog.getPage(page);
		if (p != null) {
			// The document's observer is lent to the device only when it has none of its own.
			if (out.pdfObserver == null) {
				out.pdfObserver = observer;
			}
			p.display(out, hDPI, vDPI, rotate, useMediaBox, crop, printing, catalog);
		}
	}

	Links getLinks(int page) {
		Page p = catalog.getPage(page);
		return p == null ? null : p.getLinks(catalog);
	}

	LinkDest findDest(String name) {
		return catalog.findDest(name);
	}

	int findPage(PDFRef ref) {
		return catalog.findPage(ref);
	}

	Outline getOutline() {
		// The outline is built on first request and the same object is returned afterwards.
		if (outline == null) {
			outline = new Outline(catalog.getOutline(), xref);
		}
		return outline;
	}

	Catalog getCatalog() {
		return catalog;
	}

	XRef getXRef() {
		return xref;
	}

	Object getDocInfo() {
		return xref.getDocInfo();
	}

	String readMetadata() {
		return catalog.readMetadata();
	}

	String getFileName() {
		return fileName;
	}

	long getFileSize() {
		return fileSize;
	}

	int getNumPages() {
		return catalog.getNumPages();
	}

	int getPageCropWidth(int page) {
		return catalog.getPage(page).getCropWidth();
	}

	int getPageCropHeight(int page) {
		return catalog.getPage(page).getCropHeight();
	}

	int getPageRotate(int page) {
		return catalog.getPage(page).getRotate();
	}

	boolean okToPrint(boolean ignoreOwnerPW) {
		return xref.okToPrint(ignoreOwnerPW);
	}

	boolean okToCopy(boolean ignoreOwnerPW) {
		return xref.okToCopy(ignoreOwnerPW);
	}

	boolean okToAddNotes(boolean ignoreOwnerPW) {
		return xref.okToAddNotes(ignoreOwnerPW);
	}

	boolean okToFillForms(boolean ignoreOwnerPW) {
		return xref.okToFillForms(ignoreOwnerPW);
	}
}
