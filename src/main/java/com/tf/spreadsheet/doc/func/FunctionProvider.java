package com.tf.spreadsheet.doc.func;

/**
 * What gives the functions of a book by name or number (the function registry).
 */
public interface FunctionProvider {
}
