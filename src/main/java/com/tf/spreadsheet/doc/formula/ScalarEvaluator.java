/*
 * Number converter whose two-argument toNumber ignores the flag and defers to the one-argument
 * toNumber.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.func.FunctionException;

public abstract class ScalarEvaluator implements NumberConverter {
   @Override
   public final double toNumber(Object value, boolean flag) throws SkipException, FunctionException {
      return this.toNumber(value);
   }
}
