package com.tf.cvcalc.filter.xlsx.reader;

/**
 * definedNames: only holds its child elements, which have their own actions.
 */
class DefinedNamesAction extends TagAction {
    final CVWorkbookImporter importer;

    DefinedNamesAction(CVWorkbookImporter importer) {
        super();
        this.importer = importer;
    }
}
