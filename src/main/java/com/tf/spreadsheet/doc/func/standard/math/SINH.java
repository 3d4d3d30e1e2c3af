/*
 * Converts the single argument to a number with the document's 1904 date setting and returns its
 * hyperbolic sine through sinh. A FunctionException becomes its error value, and any other failure
 * is logged and becomes error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaValueConverter;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * The hyperbolic sine of a number; #NUM! when it is past the largest double.
 */
public class SINH extends AbstractFunction {

    private static final int[] ARG_TYPES = {1};

    public final int getMinArgs() {
        return 1;
    }

    public final int[] getArgTypes() {
        return ARG_TYPES;
    }

    public final Object calculate(SheetDocument book, Object[] arguments, int sheetIndex, int row, int col,
            int refRow, int refCol, byte resultClass, boolean arrayFormula) {
        try {
            double x = FormulaValueConverter.toNumber(book, book.getFunctions().isDate1904(), false, arguments[0]);
            return new Double(sinh(x));
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable th) {
            TFLog.error(TFLog.Category.CALC, th.getMessage(), th);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * Math.sinh overflows to positive or negative infinity once |x| passes about 710 and is NaN
     * for NaN; both become #NUM! (code 5). Example: sinh(-1000) throws.
     */
    public static double sinh(double x) {
        double result = Math.sinh(x);
        if (Double.isInfinite(result) || Double.isNaN(result)) {
            throw new FunctionException((byte) 5);
        }
        return result;
    }
}
