package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ArrayValue;

/**
 * Shapes of the regression functions (LINEST, TREND): operands as arrays, the default x values,
 * and which way the observations run.
 */
public final class RegressionUtil {

    private RegressionUtil() {
    }

    /** The operand as an array: the cells of a range, an array, or one value. */
    public static ArrayValue toArrayValue(SheetDocument document, int sheetIndex, Object operand) {
        if (operand instanceof ArrayValue) {
            return (ArrayValue) operand;
        }
        if (operand instanceof CellRange) {
            CellRange range = (CellRange) operand;
            int sheet = range instanceof IndexedRange ? ((IndexedRange) range).startIndex : sheetIndex;
            return new ArrayValue(document.getSheet(sheet), range);
        }
        if (operand instanceof Object[][]) {
            return new ArrayValue((Object[][]) operand);
        }
        return new ArrayValue(new Object[][] { { operand } });
    }

    /** The rows and columns of the array. */
    public static int[] dimensionsOf(ArrayValue array) {
        return new int[] { array.getRowCount(), array.getColumnCount() };
    }

    /** 1, 2, 3... row by row in an array of the rows and columns given. */
    public static ArrayValue createSequence(int[] dimensions) {
        Object[][] values = new Object[dimensions[0]][dimensions[1]];
        for (int r = 0; r < dimensions[0]; r++) {
            for (int c = 0; c < dimensions[1]; c++) {
                values[r][c] = new Double(r * dimensions[1] + c + 1);
            }
        }
        return new ArrayValue(values);
    }

    /**
     * 0 when the observations run down one column (or there is one value), 1 along one row, 2
     * when the array has several rows and columns.
     */
    public static int getOrientation(ArrayValue array) {
        if (array.getColumnCount() == 1) {
            return 0;
        }
        return array.getRowCount() == 1 ? 1 : 2;
    }

    /** The values as one column. */
    public static Object[][] toSingleColumn(Object[] values) {
        Object[][] column = new Object[values.length][1];
        for (int i = 0; i < values.length; i++) {
            column[i][0] = values[i];
        }
        return column;
    }

    /**
     * The coefficients of a regression from LINEST.computeRegression: one per x variable, in the
     * order of the variables, then the constant (0 without one).
     */
    public static double[] toCoefficients(double[][] regression, boolean hasIntercept) {
        return hasIntercept ? regression[0] : regression[1];
    }
}
