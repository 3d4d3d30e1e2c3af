/*
 * Accepts a FunctionFactory, which creates FunctionArgument objects from cell ranges.
 */
package com.tf.spreadsheet.doc.formula;

public interface FormulaVisitable {
   void accept(FunctionFactory factory);
}
