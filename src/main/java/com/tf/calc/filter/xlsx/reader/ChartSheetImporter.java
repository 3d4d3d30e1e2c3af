/*
 * Imports a chart sheet part through the base chart-sheet importer, overriding only createChartDoc
 * so that it wraps the given sheet in a CalcChartData.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.CalcChartData;
import com.tf.cvcalc.doc.CVSheetDataSource;
import com.tf.cvcalc.filter.xlsx.reader.CVChartSheetImporter;
import com.tf.cvcalc.filter.xlsx.reader.XMLPartImporter;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.Sheet;
import com.seltatec.io.DocumentSession;

public class ChartSheetImporter extends CVChartSheetImporter {
	
	public ChartSheetImporter(XMLPartImporter parent, CachedZipFile zip, String path, 
	        DocumentSession session) {
	    // All four arguments go unchanged to the base importer, and this class keeps no state of
	    // its own.
	    super(parent, zip, path, session);
	}


    /**
     * Gives chart sheets a CalcChartData source instead of the base type.
     */
    protected CVSheetDataSource createChartDoc(Sheet sheet) {
	    return new CalcChartData(sheet);
	}}
