package com.tf.cvcalc.filter.xlsx.reader;

/**
 * workbookProtection: the book model keeps no structure or window lock, so the element is read
 * and passed over.
 */
class WorkbookProtectionAction extends TagAction {
    final CVWorkbookImporter importer;

    WorkbookProtectionAction(CVWorkbookImporter importer) {
        super();
        this.importer = importer;
    }
}
