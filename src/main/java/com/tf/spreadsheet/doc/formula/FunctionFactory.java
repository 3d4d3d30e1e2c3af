/*
 * Creates a FunctionArgument from a document, an index, cell ranges and three boolean flags.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SheetDocument;

public interface FunctionFactory {
   FunctionArgument create(SheetDocument doc, int index, CellRange[] ranges, boolean firstFlag, boolean secondFlag, boolean thirdFlag);
}
