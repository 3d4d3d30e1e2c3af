/*
 * Exposes chart export to the chart editor through one shared instance. XLSX chart export is
 * passed straight to ChartExportUtil, and graphic-data chart exporters are built on request.
 */
package com.tf.calc.filter.facade;

import com.tf.calc.filter.xlsx.util.ChartExportUtil;
import com.tf.calc.filter.xlsx.util.ChartFormulaProvider;
import com.tf.calcchart.dex.ChartExporter;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.seltatec.io.DocumentSession;

public class CCEditorFilter implements com.tf.calcchart.dex.CCEditorFilter {
	
	private static CCEditorFilter instance;
	
	private CCEditorFilter(){

	}
	
	/**
	 * The instance is created lazily inside a lock on the class, so concurrent first calls still
	 * share one object.
	 */
	public static CCEditorFilter getInstance(){
		synchronized(CCEditorFilter.class){
			if(instance == null){
				instance = new CCEditorFilter();
			}
		}
		return instance;
	}

	/**
	 * @see com.tf.calcchart.dex.CCEditorFilter#exportXLSX(com.seltatec.io.DocumentSession, int, com.tf.spreadsheet.doc.SheetDocument)
	 */
	public String exportXLSX(DocumentSession docSess, int type, SheetDocument worksheet) {
		return ChartExportUtil.exportXLSX(docSess, type, worksheet);
	}

	/**
	 * @see com.tf.calcchart.dex.CCEditorFilter#createGraphicDataChartExporter(int, java.lang.String, com.tf.cvcalc.doc.CVHostControlShape, com.tf.spreadsheet.doc.Sheet, java.lang.String)
	 */
	public ChartExporter createGraphicDataChartExporter(int nSidNum, String uniqueIdString, CVHostControlShape hostShape, Sheet sheet, String insideOpenXML) {

		// The exporter always writes under the fixed "word/charts" path and resolves series
		// formulas through a ChartFormulaProvider built from the sheet's workbook.
		return new com.tf.calc.filter.xlsx.write.GraphicDataChartExporter(nSidNum, "word/charts", hostShape, sheet, new ChartFormulaProvider(sheet.getBook()), insideOpenXML);
	}

}
