/*
 * Converts a decimal number to octal text through ComplexFormatter. calculate evaluates the first
 * argument to a double, rounds it to a long and rejects values outside -2^29 to 2^29-1 with error
 * 5. It then formats the value, padding with toOctalWithPlaces only when a second argument is
 * present and is not a FormulaHolder. A FunctionException becomes an ErrorValue carrying its own
 * code; any other Throwable is logged and yields error 2.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericFunction;

public class DEC2OCT extends AbstractFunction {
  private static final int[] argumentTypes = new int[] {3,
      3};
  private static final int[] argumentFlags = new int[] {1, 1};



  public final int[] getArgTypes() {
    return argumentTypes;
  }



  public final int[] getParamTypes() {
    return argumentFlags;
  }



  /**
   * Only the number is required; the two-entry type arrays leave room for the optional places
   * argument.
   */
  public final int getMinArgs() {
    return 1;
  }



  public DEC2OCT() {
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
      long value = toLongRounded(Double.valueOf(fn.evaluateToDouble(arg)));
      // The bounds are -2^29 and 2^29-1, so for example 536870912 is rejected before any
      // formatting happens.
      if (value < -536870912L || value > 536870911L) {
        return new ErrorValue((byte) 5);
      }
      Object retval;
      if (args.length == 2) {
        arg = args[1];
        // A FormulaHolder in the places slot is formatted as though places were omitted.
        if (arg instanceof com.tf.spreadsheet.doc.formula.FormulaHolder) {
          retval = ComplexFormatter.toOctal(value);
        } else {
          int places = toIntRounded(Double.valueOf(fn.evaluateToDouble(arg)));
          retval = ComplexFormatter.toOctalWithPlaces(value, places);
        }
      } else {
        retval = ComplexFormatter.toOctal(value);
      }
      return retval;
    } catch (FunctionException e) {
      return new ErrorValue(e.m_error);
    } catch (Throwable e) {
      TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
    }
    return new ErrorValue((byte) 2);
  }
}
