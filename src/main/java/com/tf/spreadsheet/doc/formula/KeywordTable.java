package com.tf.spreadsheet.doc.formula;

/**
 * The error literals a formula may hold, in upper case and alphabetical order: #DIV/0!, #N/A,
 * #NAME?, #NULL!, #NUM!, #REF!, #VALUE!.
 */
public final class KeywordTable {

    public static final char[][] keywords = {
        "#DIV/0!".toCharArray(), "#N/A".toCharArray(), "#NAME?".toCharArray(), "#NULL!".toCharArray(),
        "#NUM!".toCharArray(), "#REF!".toCharArray(), "#VALUE!".toCharArray()
    };

    private KeywordTable() {
    }
}
