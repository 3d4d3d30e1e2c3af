/*
 * Parses a hexadecimal string argument and returns its value as a Double. ScalarStringConverter,
 * with strict mode switched on first, turns the argument into text, and ComplexFormatter.parseHex
 * does the parsing. Unlike the other hex conversions in this package, no range check follows. A
 * FunctionException keeps its error code, while other Throwables are logged and give error 2.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.ScalarStringConverter;

public class HEX2DEC extends AbstractFunction {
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



  public HEX2DEC() {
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
      String hexStr = conv.convert(arg);
      // The long from parseHex widens to double, which is exact for any magnitude up to 2^53.
      return new Double(ComplexFormatter.parseHex(hexStr));
    } catch (FunctionException e) {
      return new ErrorValue(e.m_error);
    } catch (Throwable e) {
      TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
    }
    return new ErrorValue((byte) 2);
  }
}
