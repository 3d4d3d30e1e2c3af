package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * A cursor over the values of one argument, by index: advance moves to the next value, which
 * nextNumber evaluates through the argument.
 */
final class ElementCursor implements ValueCursor {
   private final FunctionArgument argument;
   private int index = -1;

   ElementCursor(FunctionArgument argument) {
      this.argument = argument;
   }

   @Override
   public final boolean hasValue() {
      return index >= 0 && index < argument.getCount();
   }

   @Override
   public final double nextNumber() throws SkipException, FunctionException {
      return argument.evaluateAt(index);
   }

   @Override
   public final Object currentValue() {
      return argument.getValue(index);
   }

   @Override
   public final boolean advance() {
      return ++index < argument.getCount();
   }
}
