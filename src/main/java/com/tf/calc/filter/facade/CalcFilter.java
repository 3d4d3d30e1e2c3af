/*
 * Acts as the single factory that hands out spreadsheet loaders and writers for XLS, XLSX and text
 * files, plus the scope lookup from FilterUtility. Each create method builds a new filter bound to
 * the given document and session. The XLS and XLSX loaders first set the document's largeGrid
 * flag, so the loader is constructed with the flag already in place. The text loader differs only
 * in the separator it is given.
 */
package com.tf.calc.filter.facade;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.dex.FilterFactory;
import com.tf.calc.filter.FilterUtility;
import com.tf.calc.filter.txt.TxtLoader;
import com.tf.calc.filter.xls.XlsLoader;
import com.tf.calc.filter.xls.XlsWriter;
import com.tf.calc.filter.xlsx.CalcXlsxWriter;
import com.tf.calc.filter.xlsx.XlsxLoader;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.filter.CVSVMark;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.filter.ExportFilter;
import com.tf.spreadsheet.filter.ImportFilter;
import com.seltatec.io.DocumentSession;

public class CalcFilter implements FilterFactory {
	
	private static CalcFilter instance;
	
	private CalcFilter(){

	}
	
	/**
	 * Every call takes the class lock. Only the first call creates the instance, and later calls
	 * return that same object.
	 */
	public static CalcFilter getInstance(){
		synchronized(CalcFilter.class){
			if(instance == null){
				instance = new CalcFilter();
			}
		}
		return instance;
	}

	/**
	 * @see com.tf.calc.doc.dex.FilterFactory#getScope(com.tf.calc.doc.CalcWorkbook)
	 */
	public int getScope(CalcWorkbook calcBook) {
		return FilterUtility.getScope(calcBook);
	}

	/**
	 * @see com.tf.calc.doc.dex.FilterFactory#createCalcXlsxWriter(DocumentSession docSess)
	 */
	public ImportFilter createCalcXlsxWriter(DocumentSession docSess) {
		return new CalcXlsxWriter(docSess);
	}

	/**
	 * @see com.tf.calc.doc.dex.FilterFactory#createXlsWriter(boolean, DocumentSession)
	 */
	public ImportFilter createXlsWriter(boolean skipFinalPrimitive, DocumentSession docSess) {
		return new XlsWriter(skipFinalPrimitive, docSess);
	}
	
	/**
	 * @see com.tf.calc.doc.dex.FilterFactory#createXlsLoader(CVDocument, DocumentSession)
	 */
	public ExportFilter createXlsLoader(CVDocument doc, DocumentSession docSess) {
		((SheetDocument)doc).largeGrid = false;
		// The flag was set false just above, before construction; the XLSX factory sets it true
		// instead, so whichever loader runs last decides the flag on a shared document.
		return new XlsLoader(doc, docSess);
	}
	
	/**
	 * @see com.tf.calc.doc.dex.FilterFactory#createXlsxLoader(CVDocument, DocumentSession)
	 */
	public ExportFilter createXlsxLoader(CVDocument doc, DocumentSession docSess) {
		// CVDocument exposes largeGrid directly here, whereas the XLS path casts to SheetDocument
		// first.
		doc.largeGrid = true;
		return new XlsxLoader(doc, docSess);
	}
	
	/**
	 * @see com.tf.calc.doc.dex.FilterFactory#createTxtLoader(CVDocument, DocumentSession, boolean)
	 */
	public ExportFilter createTxtLoader(CVDocument doc, DocumentSession docSess, boolean isCSVFile) {
		// CSV files split on the shared COMMA_SEPARATOR constant; every other text file splits on
		// a tab.
		return isCSVFile ? new TxtLoader(doc, CVSVMark.COMMA_SEPARATOR, docSess) : new TxtLoader(doc, "\t", docSess);
	}
}
