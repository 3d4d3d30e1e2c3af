package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.ExternalBookLoader;
import com.tf.spreadsheet.doc.SheetDocument;

import java.util.ArrayList;
import java.util.List;

/**
 * What the parser and the name resolver call back on while they read a formula: the external
 * books the formula names (loaded through the workbook's link table) and the extern-sheet
 * references it uses.
 */
public class ActionCallback {

    protected final SheetDocument document;

    /** The recorded references: {extern-sheet index, first sheet of the reference}. */
    protected final List references = new ArrayList();

    public ActionCallback(SheetDocument document) {
        this.document = document;
    }

    /** The book of the link (supporting book) index, an open one or loaded; null if it fails. */
    public SheetDocument getBook(int supBookIndex) {
        ExternalBookLoader links = document.sheetTable;
        return links.loadSheet(links.getSupBook(supBookIndex), supBookIndex, false);
    }

    public SheetDocument findDocument(int supBookIndex) {
        return getBook(supBookIndex);
    }

    public void addReference(int index, int subIndex) {
        references.add(new int[] { index, subIndex });
    }

    public void addReference(int index) {
        addReference(index, -1);
    }
}
