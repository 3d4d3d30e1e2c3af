package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * fileVersion: the application that wrote the file; its codeName is the book's code name.
 */
class FileVersionAction extends TagAction {
    final CVWorkbookImporter importer;

    FileVersionAction(CVWorkbookImporter importer) {
        super();
        this.importer = importer;
    }

    @Override
    public void start(String localName, Attributes attributes) {
        String codeName = attributes.getValue("codeName");
        if (codeName != null) {
            importer.setCodeName(codeName);
        }
    }
}
