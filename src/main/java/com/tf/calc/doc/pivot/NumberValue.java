/*
 * Number pivot value with type code 7, which SheetPivotSource uses for money-formatted cells.
 */
package com.tf.calc.doc.pivot;

public final class NumberValue extends PivotNumberValue {
   public NumberValue(double value) {
      super(value);
   }

   @Override
   public final byte getType() {
      return 7;
   }
}
