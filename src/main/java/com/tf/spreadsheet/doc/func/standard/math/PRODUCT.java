/*
 * Multiplies every number SUM.combine yields: values it hands to the lambda build the product
 * value, and cells it passes to the visitor build cells[0]; the two are then multiplied and
 * checked. Both paths count what they take, so a call that multiplied nothing gives 0, not the
 * empty product 1. An error cell stops the walk with its own code, and the result is wrapped in a
 * one-by-one array when the result class is an array class.
 */
package com.tf.spreadsheet.doc.func.standard.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaUtils;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.ReferenceVisitor;
import com.tf.spreadsheet.doc.func.basic.math.SUM;

/**
 * Multiplies the numbers of its arguments, taken as SUM takes them; 0 when there is none.
 */
public class PRODUCT extends AbstractFunction {

    private static final int[] paramTypes = {6};

    public PRODUCT() {
        // one to 30 arguments
        variant = 98;
    }

    public final int[] getArgTypes() {
        return paramTypes;
    }

    public final int getMinArgs() {
        return 1;
    }

    public final boolean isArrayAware() {
        return true;
    }

    public final Object calculate(SheetDocument document, Object[] args, int sheetIndex, int row, int col,
            int refRow, int refCol, byte resultClass, boolean arrayFormula) {
        try {
            // [0] the product of the cells, [1] how many numbers were multiplied
            final double[] cells = { 1, 0 };
            ReferenceVisitor visitor = new ReferenceVisitor() {
                public byte getArgType() {
                    return 36;
                }

                public void onReference(boolean singleSheet, CellValue2 cv) {
                    if (cv.isError()) {
                        // Throwing here leaves SUM.combine at once and reaches the catch below, so
                        // the first error cell becomes the function's result.
                        throw new FunctionException(ErrorValue.toErrorCode(cv.getByte()));
                    }
                    cells[0] *= cv.getNumber();
                    cells[1]++;
                }
            };
            // Counts the values multiplied through the lambda; together with cells[1] it tells an
            // empty call apart from a product that really is 1.
            final int[] count = new int[1];
            double value = SUM.combine(document, args, sheetIndex, visitor, (a, x) -> {
                count[0]++;
                return a * x;
            }, 1);
            // Example: if combine yields 5 and the visitor sees cells 3 and 4, the result is 5 *
            // 12 = 60; with nothing seen on either path it is 0.
            Double result = new Double(count[0] + cells[1] == 0 ? 0 : checked(value * cells[0]));
            return FormulaUtils.isArrayClass(resultClass) ? new Object[][] { { result } } : result;
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable th) {
            TFLog.error(TFLog.Category.CALC, th.getMessage(), th);
            return new ErrorValue((byte) 2);
        }
    }

    /** #NUM! for a product that is no finite number. */
    private static double checked(double product) {
        if (Double.isInfinite(product) || Double.isNaN(product)) {
            throw new FunctionException((byte) 5);
        }
        return product;
    }

    /** The product of the values; 0 for none. */
    public static double product(double[] values) {
        // An empty array gives 0, matching the function when it finds no numbers.
        if (values.length == 0) {
            return 0;
        }
        double result = 1;
        for (int i = 0; i < values.length; i++) {
            result *= values[i];
        }
        return checked(result);
    }

    public static double computeProduct(double[] values) {
        return product(values);
    }
}
