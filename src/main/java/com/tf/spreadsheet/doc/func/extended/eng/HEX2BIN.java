/*
 * Converts a hexadecimal string to binary text. ScalarStringConverter turns the first argument
 * into a string, and ComplexFormatter.parseHex parses it. Values outside -512 to 511, that is -2^9
 * to 2^9-1, return error 5. The optional second argument supplies places for toBinaryWithPlaces,
 * and a FormulaHolder there counts as omitted. A FunctionException keeps its code; other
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

public class HEX2BIN extends AbstractFunction {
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



  public HEX2BIN() {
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
      String hexStr = conv.convert(arg);
      conv.setStrict(true);
      long value = ComplexFormatter.parseHex(hexStr);
      // For example, a parsed value of 512 is rejected here before any binary formatting.
      if ((value < -512L) || (value > 511L)) {
        return new ErrorValue((byte) 5);
      }
      Object result;
      if (args.length == 2) {
        arg = args[1];
        if (arg instanceof com.tf.spreadsheet.doc.formula.FormulaHolder) {
          result = ComplexFormatter.toBinary(value);
        } else {
          // The numeric evaluator is fetched and positioned only on this path, because only the
          // places argument needs numeric evaluation.
          NumericFunction fn = getSheetInfo(doc);
          fn.setPosition(iEq, iCol, iRow, 0, 0);
          int places = toIntRounded(Double.valueOf(fn.evaluateToDouble(arg)));
          result = ComplexFormatter.toBinaryWithPlaces(value, places);
        }
      } else {
        result = ComplexFormatter.toBinary(value);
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
