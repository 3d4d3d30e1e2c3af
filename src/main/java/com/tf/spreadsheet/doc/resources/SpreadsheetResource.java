/*
 * Supplies the spreadsheet model's default-locale texts; ResourceBundle lookups by key return them
 * from the pairs that getContents lists.
 */
package com.tf.spreadsheet.doc.resources;

import java.util.ListResourceBundle;

/**
 * The texts of the spreadsheet model (default locale).
 */
public class SpreadsheetResource extends ListResourceBundle {

    @Override
    protected Object[][] getContents() {
        // Each row holds a key followed by its text.
        return new Object[][] {
                { "ID_OBJECT_SHEET_NAME", "Sheet" },
                { "ID_MSG_MANY_ARGUMENTS_FOR_FUNCTION", "Too many arguments for this function." },
                { "ID_MSG_FEW_ARGUMENTS_FOR_FUNCTION", "Too few arguments for this function." },
        };
    }
}
