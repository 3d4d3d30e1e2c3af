/*
 * Computes the complex cosine of a number written as text and returns it as text. calculate
 * converts the argument to a String in strict mode at the formula position. complexCosine parses
 * it, replaces both parts with the cosine's real and imaginary parts using COSH.cosh and
 * SINH.sinh, and formats the result. FunctionExceptions from any of these steps return as an
 * ErrorValue with their code, while other throwables are logged and give error code 2.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.ScalarStringConverter;
import com.tf.spreadsheet.doc.func.standard.math.COSH;
import com.tf.spreadsheet.doc.func.standard.math.SINH;

/**
 * Complex cosine of a number given as text.
 */
public class IMCOS extends AbstractFunction {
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



  public IMCOS() {
    variant = 11;
    scope = 1;
  }



  protected final Object calculate(SheetDocument doc, Object[] args, int iEq, int iCol, int iRow,
      int nCol, int nRow, byte eqType, boolean global) {
    try {
      ScalarStringConverter conv = getStringConverter(doc);
      conv.setContext(iEq, iCol, iRow, 1024, 0);
      Object arg = args[0];
      conv.setStrict(true);
      String complexText = conv.convert(arg);
      return complexCosine(complexText);
    } catch (FunctionException e) {
      return new ErrorValue(e.m_error);
    } catch (Throwable e) {
      TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
    }
    return new ErrorValue((byte) 2);
  }



  /**
   * Being static synchronized, calls lock the IMCOS class and run one at a time.
   */
  private static synchronized String complexCosine(String complexText) {
    try {
      ComplexNumber complexNumber = ComplexNumber.parse(complexText);
      try {
        // This uses cos(a+bi) = cos a * cosh b - i * sin a * sinh b.
        double x = Math.cos(complexNumber.real) * COSH.cosh(complexNumber.imag);
        // For example, real 0 and imag 0 give x = 1 * 1 = 1 and y = -0 * 0 = 0, so the cosine of
        // zero is one.
        double y = -Math.sin(complexNumber.real) * SINH.sinh(complexNumber.imag);
        // Both parts are computed before either field is overwritten. Assigning real first would
        // corrupt the imaginary calculation.
        complexNumber.real = x;
        complexNumber.imag = y;
      } catch (FunctionException e) {
        throw e;
      }
      return complexNumber.format();
    } catch (FunctionException e) {
      throw e;
    }
  }
}
