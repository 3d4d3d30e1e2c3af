/*
 * Number converter bound to one document and two flags; it forwards each value to
 * FormulaValueConverter.toNumber.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.func.FunctionException;

public final class ToNumberEvaluator extends ScalarEvaluator {
   final SheetDocument document;
   final boolean formatted;
   final boolean disallowText;

   public ToNumberEvaluator(SheetDocument document, boolean formatted, boolean disallowText) {
      this.document = document;
      this.formatted = formatted;
      this.disallowText = disallowText;
   }

   @Override
   public final double toNumber(Object value) throws FunctionException {
      // This uses the overload without blankAsZero, so a null value gives 0 rather than an error.
      return FormulaValueConverter.toNumber(this.document, this.formatted, this.disallowText, value);
   }
}
