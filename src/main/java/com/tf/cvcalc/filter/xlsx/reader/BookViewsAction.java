package com.tf.cvcalc.filter.xlsx.reader;

/**
 * bookViews: only holds its child elements, which have their own actions.
 */
class BookViewsAction extends TagAction {
    final CVWorkbookImporter importer;

    BookViewsAction(CVWorkbookImporter importer) {
        super();
        this.importer = importer;
    }
}
