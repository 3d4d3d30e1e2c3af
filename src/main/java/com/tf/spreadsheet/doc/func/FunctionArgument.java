package com.tf.spreadsheet.doc.func;

/**
 * A function as its arguments are described: their count and types (see AbstractFunction).
 */
public interface FunctionArgument {
}
