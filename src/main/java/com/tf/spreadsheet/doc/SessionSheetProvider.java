package com.tf.spreadsheet.doc;

import com.tf.cvcalc.doc.CVSheetHolder;

/**
 * Gives a session the sheets of the book that a sheet holder belongs to.
 */
public class SessionSheetProvider {

    private final CVSheetHolder holder;

    public SessionSheetProvider(CVSheetHolder holder) {
        this.holder = holder;
    }

    public int getSheetCount() {
        return holder.getDocument().getSheetCount();
    }

    public Sheet getSheet(int index) {
        return holder.getDocument().getSheet(index);
    }
}
