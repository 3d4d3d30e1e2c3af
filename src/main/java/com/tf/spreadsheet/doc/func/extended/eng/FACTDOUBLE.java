/*
 * Computes the double factorial n!! of the argument after rounding it to an int. Instead of a
 * running product it uses closed forms built on FACT.factorial. calculate only rounds the argument
 * and delegates to doubleFactorial. There, a negative n, or a result that is infinite or NaN,
 * raises FunctionException code 5, which calculate returns as an ErrorValue.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericFunction;
import com.tf.spreadsheet.doc.func.standard.math.FACT;

public class FACTDOUBLE extends AbstractFunction {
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



  public FACTDOUBLE() {
    variant = 0;
    scope = 1;
  }



  protected final Object calculate(SheetDocument doc, Object[] args, int iEq, int iCol, int iRow,
      int nCol, int nRow, byte eqType, boolean global) {
    try {
      NumericFunction fn = getSheetInfo(doc);
      fn.setPosition(iEq, iCol, iRow, 0, 0);
      Object arg = args[0];
      int number = toIntRounded(Double.valueOf(fn.evaluateToDouble(arg)));
      return new Double(doubleFactorial(number));
    } catch (FunctionException e) {
      return new ErrorValue(e.m_error);
    } catch (Throwable e) {
      TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
    }
    return new ErrorValue((byte) 2);
  }



  private static synchronized double doubleFactorial(int n) {
    if (n < 0) {
      throw new FunctionException((byte) 5);
    }
    double v;
    // For even n, n!! = 2^k * k! with k = n/2; for example 6!! = 8 * 6 = 48.
    if (n % 2 == 0) {
      int k = n / 2;
      v = Math.pow(2.0D, k) * FACT.factorial(k);
    } else {
      // For odd n, n!! = n! / (2^k * k!) with k = (n-1)/2; for example 7!! = 5040 / (8 * 6) = 105.
      int k = (n - 1) / 2;
      v = FACT.factorial(n) / (Math.pow(2.0D, k) * FACT.factorial(k));
    }
    // Infinite or NaN values, which large n can produce, are reported as error 5 rather than
    // returned.
    if ((Double.isInfinite(v)) || (Double.isNaN(v))) {
      throw new FunctionException((byte) 5);
    }
    return v;
  }
}
