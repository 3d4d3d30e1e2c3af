package com.tf.cvcalc.filter.xlsx.reader;

/**
 * externalReferences: only holds its child elements, which have their own actions.
 */
class ExternalReferencesAction extends TagAction {
    final CVWorkbookImporter importer;

    ExternalReferencesAction(CVWorkbookImporter importer) {
        super();
        this.importer = importer;
    }
}
