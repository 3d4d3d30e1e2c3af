/*
 * Truncates a number toward zero to a given count of decimal places, as a spreadsheet function.
 * calculate converts the first argument to a number and an optional second argument to an integer
 * digit count, which defaults to 0, then calls truncate. Conversion failures come back as
 * ErrorValue results.
 */
package com.tf.spreadsheet.doc.func.basic.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaValueConverter;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

import java.math.BigDecimal;

public class TRUNC extends AbstractFunction {
  private static final int[] ARG_TYPES = {1, 1};

  public TRUNC() {

    // property
    argCategory = 1;

    // AbstractFunction
    variant = 6;
    scope = 1;
  }

  public final int getMinArgs() {

    return 1;
  }

  public final int[] getArgTypes() {

    return ARG_TYPES;
  }

  protected final Object calculate(SheetDocument book, Object[] arguments,
          int rowsSubtotal, int sheetIndex2, int startRow, int startColumn, int width, byte height, boolean ignoredError){
    
    Object result = null;

    try {

      boolean loc = book.getFunctions().isDate1904();
      double number = FormulaValueConverter.toNumber(book, loc, false, arguments[0]);
      int nIterations = 0;
      
      // Without a second argument the digit count stays 0, so 3.7 gives 3 and -3.7 gives -3.
      if(arguments.length == 2){
        Object tmp = arguments[1];
        
        nIterations = toIntRounded(Double.valueOf(FormulaValueConverter.toNumber(book, loc, false, tmp)));
      }

      result = new Double(truncate(number, nIterations));

    }

    catch (FunctionException excpt) {

      // The code carried by the exception becomes the function's ErrorValue result.
      result = new ErrorValue(excpt.m_error);
    }

    catch (Throwable excpt) {

      TFLog.warn(TFLog.Category.CALC, excpt.getMessage(), excpt);

      result = new ErrorValue((byte) 2);
    }

    return result;
  }
  
  /**
   * Truncates the specified value.
   * @param v - the specified value.
   * @param digits - the number of digits to keep, limited to -20..20.
   * @return the truncated value.
   */
  public static synchronized double truncate(double v, int digits){

    if(digits > 20){
      digits = 20;
      
    } else if(digits < -20){
      digits = -20;
    }
    // new BigDecimal(v) keeps the exact binary value, so 0.29 is held as slightly less than 0.29.
    BigDecimal tmpBD = new BigDecimal(v);
    tmpBD = tmpBD.movePointRight(digits);
    
    // valueOf(10, 10) is 10 × 10^-10 = 1e-9, pushed away from zero so values just under a decimal
    // boundary reach it. For example, 0.29 with 2 digits shifts to 28.99999…, gains 1e-9,
    // truncates to 29 and returns 0.29 rather than 0.28.
    BigDecimal offsetBD = BigDecimal.valueOf(10, 10);
    tmpBD = tmpBD.signum() < 0 ? tmpBD.subtract(offsetBD) : tmpBD.add(offsetBD);

    // ROUND_DOWN cuts toward zero for either sign; with -1 digits, 123.4 shifts to 12.34, cuts to
    // 12 and returns 120.
    tmpBD = tmpBD.setScale(0, BigDecimal.ROUND_DOWN);
    tmpBD = tmpBD.movePointLeft(digits);
    
    return tmpBD.doubleValue();
  }
}
