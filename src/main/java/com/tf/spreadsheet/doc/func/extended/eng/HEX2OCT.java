/*
 * Converts a hexadecimal string to octal text. ScalarStringConverter, with strict mode set first,
 * produces the string, and ComplexFormatter.parseHex parses it. Values outside -2^29 to 2^29-1
 * return error 5. Others are formatted with toOctal, or with toOctalWithPlaces when a second
 * argument that is not a FormulaHolder gives the places. A FunctionException keeps its code; other
 * Throwables are logged and give error 2.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericFunction;
import com.tf.spreadsheet.doc.func.ScalarStringConverter;

public class HEX2OCT extends AbstractFunction {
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



  public HEX2OCT() {
    defaultValue = NOTHING;
    variant = 21;
    scope = 1;
  }



  protected final Object calculate(SheetDocument doc, Object[] args, int iEq, int iCol, int iRow,
      int nCol, int nRow, byte eqType, boolean global) {
    try {
      ScalarStringConverter conv = getStringConverter(doc);
      conv.setContext(iEq, iCol, iRow, 0, 0);
      Object arg = args[0];
      conv.setStrict(true);
      String hexStr = conv.convert(arg);
      long value = ComplexFormatter.parseHex(hexStr);
      // These are the same bounds as in DEC2OCT, -536870912 to 536870911, so both functions accept
      // the same range of values.
      if ((value < -536870912L) || (value > 536870911L)) {
        return new ErrorValue((byte) 5);
      }
      Object result;
      if (args.length == 2) {
        arg = args[1];
        if (arg instanceof com.tf.spreadsheet.doc.formula.FormulaHolder) {
          result = ComplexFormatter.toOctal(value);
        } else {
          NumericFunction fn = getSheetInfo(doc);
          fn.setPosition(iEq, iCol, iRow, 0, 0);
          // The NumericFunction evaluator is created only on this path, since only the places
          // argument needs numeric evaluation.
          int places = toIntRounded(Double.valueOf(fn.evaluateToDouble(arg)));
          result = ComplexFormatter.toOctalWithPlaces(value, places);
        }
      } else {
        result = ComplexFormatter.toOctal(value);
      }
      return result;
    } catch (FunctionException e) {
      return new ErrorValue(e.m_error);
    } catch (Throwable e) {
      TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
    }
    return new ErrorValue((byte) 2);
  }
}
