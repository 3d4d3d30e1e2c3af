package com.tf.calcchart.dex;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.seltatec.io.DocumentSession;

/**
 * A filter that exports spreadsheets and creates chart exporters.
 */
public interface CCEditorFilter {

	/**
	 * Exports to XLSX.
	 * 
	 * @param documentSession the DocumentSession of Spreadsheet
	 * @param index the index
	 * @param sheet the sheet document
	 * @return the result of the export
	 */
	public abstract String exportXLSX(DocumentSession documentSession, int index, SheetDocument sheet);

	/**
	 * Creates a ChartExporter of a chart image.
	 * 
	 * @param chartType The chart type.
	 * @param baseName The base name.
	 * @param chart The chart.
	 * @param sheet The sheet.
	 * @param uri Document session's uri.
	 * @return a ChartExporter of a chart image.
	 */
	public abstract ChartExporter createGraphicDataChartExporter(int chartType, String baseName, CVHostControlShape chart,
			Sheet sheet, String uri);

}
