/*
 * Source of function argument values: indexed through getValue and evaluateAt, converted by a
 * NumberConverter, and walked by a ValueCursor, as ArgumentCursor does.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.func.FunctionException;

public interface FunctionArgument {
   int getCount();

   Object getValue(int index);

   void setConverter(NumberConverter converter);

   void setVolatile(boolean flag);

   int getIndex();

   void setIndex(int index);

   double evaluateAt(int index) throws SkipException, FunctionException;

   ValueCursor iterator();
}
