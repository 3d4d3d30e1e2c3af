package com.tf.spreadsheet.doc.formula;

/**
 * The type of the cell reference formatters (RefFormatter writes A1 and R1C1 addresses).
 */
public interface RefFormatterBase {
}
