/*
 * Returns 1.0 when two numbers are exactly equal and 0.0 otherwise, with the second number
 * defaulting to 0. Both arguments go through the same NumericFunction evaluator. A
 * FunctionException keeps its error code, while any other Throwable is logged and gives error 2.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericFunction;

public class DELTA extends AbstractFunction {
  private static final int[] argumentTypes = new int[] {3,
      3};
  private static final int[] argumentFlags = new int[] {1, 1};



  public final int[] getArgTypes() {
    return argumentTypes;
  }



  public final int[] getParamTypes() {
    return argumentFlags;
  }



  public final int getMinArgs() {
    return 1;
  }



  public DELTA() {
    defaultValue = NOTHING;
    variant = 6;
    scope = 1;
  }



  protected final Object calculate(SheetDocument doc, Object[] args, int iEq, int iCol, int iRow,
      int nCol, int nRow, byte eqType, boolean global) {
    try {
      NumericFunction fn = getSheetInfo(doc);
      fn.setPosition(iEq, iCol, iRow, 0, 0);
      Object arg = args[0];
      double number1 = fn.evaluateToDouble(arg);
      double number2 = 0.0D;
      // A missing second argument, or a FormulaHolder in that slot, leaves number2 at 0, so
      // DELTA(0) gives 1 and DELTA(3) gives 0.
      if (args.length == 2 && !(args[1] instanceof com.tf.spreadsheet.doc.formula.FormulaHolder)) {
        arg = args[1];
        number2 = fn.evaluateToDouble(arg);
      }
      // The test is exact double equality, so comparing 0.1+0.2 with 0.3 yields 0.
      return new Double(number1 == number2 ? 1.0D : 0.0D);
    } catch (FunctionException e) {
      return new ErrorValue(e.m_error);
    } catch (Throwable e) {
      TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
    }
    return new ErrorValue((byte) 2);
  }
}
