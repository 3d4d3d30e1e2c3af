/*
 * Acts only at the end of the workbook element, where it asks the sheet table for its default
 * index and discards the result.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * Represents a collection of Workbook level objects.
 * 
 */
class WorkbookAction extends TagAction {
    final CVWorkbookImporter importer;

    WorkbookAction(CVWorkbookImporter importer) {
        super();
        this.importer = importer;
    }

    @Override
    public void start(String localName, Attributes attributes) {

    }

    @Override
    public void end(String localName) {
        importer.book.sheetTable.getDefaultIndex();
    }
}
