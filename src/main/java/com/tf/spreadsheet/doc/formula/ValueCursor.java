/*
 * Cursor over argument values: the current value, its number form, and a step to the next value.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.func.FunctionException;

public interface ValueCursor {
   boolean hasValue();

   double nextNumber() throws SkipException, FunctionException;

   Object currentValue();

   boolean advance();
}
