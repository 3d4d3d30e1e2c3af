package com.tf.cvcalc.doc.dex;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.filter.txt.CVTxtLoader;
import com.tf.cvcalc.filter.util.CVFilterUtility;
import com.tf.cvcalc.filter.xls.CVXlsLoader;
import com.tf.cvcalc.filter.xlsx.CVXlsxLoader;
import com.tf.io.BackupFile;
import com.tf.spreadsheet.filter.ExportFilter;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

/**
 * The import filter factory of the viewer: the Java loaders of the spreadsheet model for xls,
 * xlsx and separated text, and the filter type of a file from its first bytes.
 */
public class DexFactory implements ImportFilterFactory {

	private static DexFactory instance;

	public static synchronized DexFactory getInstance() {
		if (instance == null) {
			instance = new DexFactory();
		}
		return instance;
	}

	public ExportFilter createCVXlsLoader(CVDocument doc, DocumentSession session) {
		return new CVXlsLoader(doc, session);
	}

	public ExportFilter createCVXlsxLoader(CVDocument doc, DocumentSession session) {
		return new CVXlsxLoader(doc, session);
	}

	public ExportFilter createCVTxtLoader(CVDocument doc, DocumentSession session, boolean xbmpSource) {
		return new CVTxtLoader(doc, ",", session);
	}

	/** A text loader on the backup file with the delimiter of the import settings. */
	public Object createTextFileDataSetter(CVDocument doc, TextImportDelimitInfo importDelimitInfo, BackupFile backupFile) {
		CVTxtLoader loader = new CVTxtLoader(doc, importDelimitInfo != null ? importDelimitInfo.delimiter : ",", null);
		loader.setFileFilterContext(new FileFilterContext(backupFile));
		return loader;
	}

	/**
	 * The filter type of the file's extension checked against its content (CVFilterUtility.getFilterID):
	 * -1 where the content does not match a spreadsheet extension.
	 */
	public int getFilterTypeByRoBinary(String name, RoBinary roBinary, DocumentSession session) {
		return CVFilterUtility.getFilterID(name, roBinary, session);
	}

	public boolean isTemplateFile(String fileName) {
		String name = fileName.toLowerCase();
		return name.endsWith(".xlt") || name.endsWith(".xltx") || name.endsWith(".xltm");
	}

	/** Comma for csv (211), tab for other text (212). */
	public TextImportDelimitInfo createTextImportDelimitInfo(int docType) {
		return new TextImportDelimitInfo(docType == 211 ? "," : "\t");
	}
}
