/*
 * Returns 1.0 when a number is greater than or equal to a step value and 0.0 otherwise, with the
 * step defaulting to 0. Both arguments are evaluated through NumericFunction. A FunctionException
 * keeps its error code, while any other Throwable is logged and gives error 2.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericFunction;

public class GESTEP extends AbstractFunction {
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



  public GESTEP() {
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
      double number = fn.evaluateToDouble(arg);
      double step = 0.0D;
      // A FormulaHolder as the second argument is treated like an omitted step, so the number is
      // compared against 0.
      if (args.length == 2 && !(args[1] instanceof com.tf.spreadsheet.doc.formula.FormulaHolder)) {
        arg = args[1];
        step = fn.evaluateToDouble(arg);
      }
      // Equality passes: GESTEP(5, 5) gives 1, and GESTEP(-1) gives 0.
      return new Double(number >= step ? 1.0D : 0.0D);
    } catch (FunctionException e) {
      return new ErrorValue(e.m_error);
    } catch (Throwable e) {
      TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
    }
    return new ErrorValue((byte) 2);
  }
}
