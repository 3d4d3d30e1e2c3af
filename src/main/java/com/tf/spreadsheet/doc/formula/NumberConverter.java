/*
 * Converts a value to a double. The second form takes an extra flag, and either form may throw
 * SkipException.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.func.FunctionException;

public interface NumberConverter {
   double toNumber(Object value) throws SkipException, FunctionException;

   double toNumber(Object value, boolean flag) throws SkipException, FunctionException;
}
