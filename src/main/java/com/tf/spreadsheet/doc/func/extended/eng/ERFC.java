/*
 * Computes the complementary error function of one numeric argument. calculate binds the
 * document's NumericFunction to the formula position, evaluates the argument to a double and
 * passes it to erfComplement, which subtracts ERF.integrateErf over [0, x] from 1. A
 * FunctionException from any step becomes an ErrorValue carrying its code, and any other Throwable
 * is logged and turns into error code 2.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericFunction;

/**
 * Complementary error function, computed as 1 - erf(x) over [0, x].
 */
public class ERFC extends AbstractFunction {
  private static final int[] argumentTypes = new int[] {3};
  private static final int[] argumentFlags = new int[] {1};



  public final int[] getArgTypes() {
    return argumentTypes;
  }



  public final int[] getParamTypes() {
    return argumentFlags;
  }



  public final int getMinArgs() {
    return 1;
  }



  public ERFC() {
    variant = 0;
    scope = 1;
  }



  protected final Object calculate(SheetDocument doc, Object[] args, int iEq, int iCol, int iRow,
      int nCol, int nRow, byte eqType, boolean global) {
    try {
      NumericFunction fn = getSheetInfo(doc);
      // The position is set before evaluateToDouble runs, the same order every calculate here
      // follows.
      fn.setPosition(iEq, iCol, iRow, 0, 0);
      Object arg = args[0];
      double number = fn.evaluateToDouble(arg);
      return new Double(erfComplement(number));
    } catch (FunctionException e) {
      return new ErrorValue(e.m_error);
    } catch (Throwable e) {
      TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
    }
    // Reached only after the Throwable branch has logged, since the try and the FunctionException
    // branch both return.
    return new ErrorValue((byte) 2);
  }



  private static double erfComplement(double x) {
    try {
      // For negative x, integrateErf throws error code 5, which calculate returns as an error
      // value.
      return 1.0D - ERF.integrateErf(0.0D, x);
    } catch (FunctionException e) {
      throw e;
    }
  }
}
