package com.tf.spreadsheet.doc.func.basic.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaValueConverter;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

import java.math.BigDecimal;

/**
 * Rounds a number to a number of decimal places (negative: to tens, hundreds...), halves away
 * from zero.
 */
public class ROUND extends AbstractFunction {

    private static final int[] ARG_TYPES = {1, 1};

    public ROUND() {
        // two arguments
        variant = 1;
    }

    public final int getMinArgs() {
        return 2;
    }

    public final int[] getArgTypes() {
        return ARG_TYPES;
    }

    public final Object calculate(SheetDocument book, Object[] arguments, int sheetIndex, int row, int col,
            int refRow, int refCol, byte resultClass, boolean arrayFormula) {
        try {
            boolean date1904 = book.getFunctions().isDate1904();
            double number = FormulaValueConverter.toNumber(book, date1904, false, arguments[0]);
            int digits = toIntRounded(Double.valueOf(FormulaValueConverter.toNumber(book, date1904, false, arguments[1])));
            return new Double(round(number, digits));
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable th) {
            TFLog.error(TFLog.Category.CALC, th.getMessage(), th);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * The number rounded to the digits (limited to -20..20), e.g. 2.345 to 2 gives 2.35 and
     * -1234 to -2 gives -1200. #NUM! for a number that is not finite.
     */
    public static double round(double number, int digits) {
        if (Double.isInfinite(number) || Double.isNaN(number)) {
            throw new FunctionException((byte) 5);
        }
        digits = Math.max(-20, Math.min(20, digits));
        // the shortest decimal of the double, so 2.345 rounds as written, not as stored
        BigDecimal value = new BigDecimal(Double.toString(number));
        return value.setScale(digits, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
