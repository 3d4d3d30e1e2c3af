/*
 * Computes the angle of a complex number written as text. calculate converts the argument to a
 * String in strict mode at the formula position, and complexArgument parses it, rejects zero,
 * calls argument() and rejects a non-finite result. Every FunctionException thrown on this path
 * becomes an ErrorValue with its code in calculate, while other throwables are logged and produce
 * error code 2.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.ScalarStringConverter;

/**
 * Returns the angle of a complex number given as text.
 */
public class IMARGUMENT extends AbstractFunction {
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



  public IMARGUMENT() {
    variant = 11;
    scope = 1;
  }



  protected final Object calculate(SheetDocument doc, Object[] args, int iEq, int iCol, int iRow,
      int nCol, int nRow, byte eqType, boolean global) {
    try {
      ScalarStringConverter conv = getStringConverter(doc);
      // Context is set before convert, as in the other text-argument functions here.
      conv.setContext(iEq, iCol, iRow, 1024, 0);
      Object arg = args[0];
      conv.setStrict(true);
      String complexText = conv.convert(arg);
      return new Double(complexArgument(complexText));
    } catch (FunctionException e) {
      return new ErrorValue(e.m_error);
    } catch (Throwable e) {
      TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
    }
    return new ErrorValue((byte) 2);
  }



  private static double complexArgument(String complexText) {
    try {
      ComplexNumber complexNumber = ComplexNumber.parse(complexText);
      // Zero has no defined angle, so 0+0i is reported as error code 1 before argument() is
      // called.
      if ((complexNumber.imag == 0.0D) && (complexNumber.real == 0.0D)) {
        // For example, a parsed value with real 0 and imag 0 stops here with code 1, so a zero
        // argument never reaches the non-finite check.
        throw new FunctionException((byte) 1);
      }
      double v = complexNumber.argument();
      // A non-finite angle is reported as error code 5.
      if ((Double.isInfinite(v)) || (Double.isNaN(v))) {
        throw new FunctionException((byte) 5);
      }

      return v;
    } catch (FunctionException e) {
      throw e;
    }
  }
}
