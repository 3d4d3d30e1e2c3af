/*
 * Declares the creation operations a document import layer needs: loaders for xls, xlsx and text
 * sources bound to a CVDocument and DocumentSession. It also declares a filter-type lookup from a
 * name and binary, a template-file test and text delimiter settings.
 */
package com.tf.cvcalc.doc.dex;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.io.BackupFile;
import com.tf.spreadsheet.filter.ExportFilter;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

public interface ImportFilterFactory {
	
	ExportFilter createCVXlsLoader(CVDocument doc, DocumentSession session);
	
	ExportFilter createCVXlsxLoader(CVDocument doc, DocumentSession session);
	
	ExportFilter createCVTxtLoader(CVDocument doc, DocumentSession session, boolean xbmpSource);
	
	Object createTextFileDataSetter(CVDocument doc, TextImportDelimitInfo importDelimitInfo, BackupFile backupFile);
	
	int getFilterTypeByRoBinary(String name, RoBinary roBinary, DocumentSession session);
	
	boolean isTemplateFile(String fileName);
	
	TextImportDelimitInfo createTextImportDelimitInfo(int docType);
	
}
