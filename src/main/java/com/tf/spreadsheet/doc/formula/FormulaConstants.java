package com.tf.spreadsheet.doc.formula;

/**
 * Texts a formula shows for its constants: the two logical values, then the error values.
 */
public final class FormulaConstants {

    public static final String[] STRINGS = { "TRUE", "FALSE", "#NULL!", "#DIV/0!", "#VALUE!",
            "#REF!", "#NAME?", "#NUM!", "#N/A" };
}
