package com.tf.spreadsheet.doc.formula;

/**
 * A token that refers to a string by its index (in the workbook's string table) instead of
 * holding the text.
 */
public final class StringIndexToken extends IntegerToken2 {

    public StringIndexToken(byte type, short index) {
        super(type, index);
    }
}
