/*
 * Builds the book's sheets from the sheets element. The start gives the workbook importer a new
 * empty list, which the sheet elements fill, and the end inserts one book sheet per importer in
 * list order.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * sheets. A collection of sheet elements that represent all the sheet records
 * in the workbook.
 * 
 */
class SheetsAction extends TagAction {
    final CVWorkbookImporter importer;

    SheetsAction(CVWorkbookImporter importer) {
        super();
        this.importer = importer;
    }

    @Override
    public void start(String localName, Attributes attributes) {
        importer.sheets = new ArrayList();
    }

    @Override
    public void end(String localName) {
        // The selection recorded before the inserts is set again as the active sheet once all
        // sheets exist.
        int selectedIndex = importer.book.getSelectedIndex();

        for (int i = 0; i < importer.sheets.size(); ++i) {
            CVSheetImporter sheetImporter = (CVSheetImporter) importer.sheets.get(i);
            importer.book.insertSheet(i, sheetImporter.getSheetName());
            // Hidden is checked first, so a sheet that reports both flags gets the hidden
            // visibility.
            if (sheetImporter.isHidden()) {
                // hidden
                importer.book.getSheet(i).setVisibility((byte) 32);
            } else if (sheetImporter.isVeryHidden()) {
                // very hidden
                importer.book.getSheet(i).setVisibility((byte) 48);
            }
            // Binds the importer to the sheet at the same index; doImport later imports that sheet
            // through it.
            sheetImporter.setSheet(importer.book.getSheet(i));
        }
        importer.book.setActiveSheetIndex(selectedIndex);
    }
}
