package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.io.CachedZipFile;
import com.seltatec.io.DocumentSession;

/**
 * Reads a chart sheet part ("xl/chartsheets/sheet1.xml"): its sheet view and its drawing, which
 * holds the chart.
 */
public class CVChartSheetImporter extends CVSheetImporter {

	public CVChartSheetImporter(XMLPartImporter parent, CachedZipFile zip, String path, DocumentSession session) {
		super(parent, zip, path, session);
	}
}
