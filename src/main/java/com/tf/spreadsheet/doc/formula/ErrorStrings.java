package com.tf.spreadsheet.doc.formula;

/**
 * The texts of the error values as a file stores them in a cell (the xlsx "e" cell type).
 */
public final class ErrorStrings {

    public static final String ERROR_NULL = "#NULL!";
    public static final String ERROR_DIV0 = "#DIV/0!";
    public static final String ERROR_VALUE = "#VALUE!";
    public static final String ERROR_NAME = "#NAME?";
    public static final String ERROR_NUM = "#NUM!";
    public static final String ERROR_NA = "#N/A";
}
