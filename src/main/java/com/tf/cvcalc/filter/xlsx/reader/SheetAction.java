package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * sheet: one sheet of the book. Its importer is made from the relationship id and listed in
 * document order; SheetsAction inserts the sheets when the list ends.
 */
class SheetAction extends TagAction {
    final CVWorkbookImporter importer;

    SheetAction(CVWorkbookImporter importer) {
        super();
        this.importer = importer;
    }

    @Override
    public void start(String localName, Attributes attributes) {
        CVSheetImporter sheetImporter = importer.createWorksheetImporter(importer.book, attributes);
        if (sheetImporter == null) {
            sheetImporter = new CVSheetImporter();
        }
        sheetImporter.setSheetName(attributes.getValue("name"));
        sheetImporter.setSheetIndex(importer.sheets.size());
        String state = attributes.getValue("state");
        if ("hidden".equals(state)) {
            sheetImporter.setHidden(true);
        } else if ("veryHidden".equals(state)) {
            sheetImporter.setVeryHidden(true);
        }
        importer.sheets.add(sheetImporter);
    }
}
