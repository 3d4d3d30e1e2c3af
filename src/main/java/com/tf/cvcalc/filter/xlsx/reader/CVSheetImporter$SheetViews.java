package com.tf.cvcalc.filter.xlsx.reader;

/**
 * sheetViews: only holds the sheetView elements, which CVSheetImporter$SheetView reads.
 */
public class CVSheetImporter$SheetViews extends TagAction {
	final CVSheetImporter sheetImporter;

	protected CVSheetImporter$SheetViews(CVSheetImporter importer) {
		this.sheetImporter = importer;
	}
}
