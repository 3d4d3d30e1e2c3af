/*
 * Loading happens in doFilter, which picks the bytes and opens them as a CachedZipFile. It then
 * runs the importer on the book, keeps the importer's unsupported list and closes the zip whether
 * or not the import worked. setFileFilterContext must be called before doFilter to take effect.
 */
package com.tf.cvcalc.filter.xlsx;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.filter.xlsx.reader.CVXlsxImporter;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.filter.ExportFilter;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads an xlsx file into a CVDocument: it opens the package (the context's binary, its source
 * file, or the session's binary) and has a CVXlsxImporter read it. The editor's XlsxLoader gives
 * its own importer through createXlsxImporetr.
 */
public class CVXlsxLoader implements ExportFilter {

	protected CVDocument book;
	protected DocumentSession session;
	protected FileFilterContext filterContext;
	/**
	 * This list stays empty until a doFilter run gets past doImport, so callers never see null
	 * here.
	 */
	private List unsupported = new ArrayList();

	public CVXlsxLoader(CVDocument doc, DocumentSession session) {
		this.book = doc;
		this.session = session;
	}

	protected CVXlsxImporter createXlsxImporetr(CVDocument doc, CachedZipFile zip, DocumentSession session) {
		return new CVXlsxImporter(doc, zip, session);
	}

	public void setFileFilterContext(FileFilterContext ffc) {
		this.filterContext = ffc;
	}

	public boolean doFilter() {
		// The context's binary wins over its source path; with no context, or with neither of them
		// set, the session's binary is read.
		RoBinary binary = filterContext == null ? session.getBinary()
				: filterContext.binary != null ? filterContext.binary
				: filterContext.source != null ? RoBinary.ofPath(filterContext.getSourcePath()) : session.getBinary();
		CachedZipFile zip = null;
		try {
			zip = CachedZipFile.create(binary, session);
			CVXlsxImporter importer = createXlsxImporetr(book, zip, session);
			boolean result = importer.doImport();
			unsupported = importer.getUnsupportedList();
			return result;
		} catch (Exception e) {
			// Any failure, including one while opening the zip, is logged and turned into false.
			TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
			return false;
		} finally {
			// zip is null when CachedZipFile.create threw, so only a zip that was opened is
			// closed.
			if (zip != null) {
				zip.close();
			}
		}
	}

	public SheetDocument getBook() {
		return book;
	}

	public int getPreferredExportFilterID() {
		return 203;
	}

	public List getUnSupportedList() {
		return unsupported;
	}
}
