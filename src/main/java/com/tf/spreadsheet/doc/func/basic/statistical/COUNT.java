/*
 * Counts the numeric entries among COUNT's arguments and returns the total as a Double, or inside
 * a 1x1 array when the caller wants an array result. countValues sorts each argument by type.
 * Regions and ranges are walked through ReferenceWalker into one CountAccumulator. Literal arrays
 * and scalar arguments are tallied in a local counter. Unwrapping an ArrayValue first lets its
 * content take the same branches as a plain argument.
 */
package com.tf.spreadsheet.doc.func.basic.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaHolder;
import com.tf.spreadsheet.doc.formula.FormulaUtils;
import com.tf.spreadsheet.doc.formula.FormulaValueConverter;
import com.tf.spreadsheet.doc.formula.NamedToken;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.ReferenceWalker;

/**
 * Implements COUNT by combining the cell counts kept by the accumulator with counts of qualifying
 * literal arguments.
 */
public class COUNT extends AbstractFunction {

    private static final int[] paramTypes = {6};

    private ReferenceWalker calculator = new ReferenceWalker();

    public COUNT() {
        this.argCategory = 1;
        this.variant = 5;
        this.scope = 1;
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

    public final boolean isDelegating() {
        return false;
    }

    /**
     * Any failure, including a FunctionException, is logged and returned as error code 2.
     */
    protected final Object calculate(SheetDocument document, Object[] args, int sheetIndex, int row, int col, int refRow, int refCol, byte resultClass, boolean arrayFormula) {
        Object result;
        try {
            // The count is boxed once, and the same Double is either returned as it is or placed
            // in the array.
            Double count = new Double(countValues(document, sheetIndex, args));
            if (FormulaUtils.isArrayClass(resultClass)) {
                // The count is written into the top-left slot of the array created for it, so an
                // array result holds the same value as a scalar one.
                Object[][] array = FormulaUtils.createArrayFor(count);
                result = array;
                array[0][0] = count;
            } else {
                result = count;
            }
            return result;
        } catch (Throwable th) {
            TFLog.error(TFLog.Category.CALC, th.getMessage(), th);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * Inside literal arrays only Number elements count. Booleans count only when passed directly
     * as arguments.
     */
    private int countValues(SheetDocument document, int sheetIndex, Object[] args) {
        // The 1904 date setting is read once and is only needed to parse text arguments.
        boolean date1904 = document.getFunctions().isDate1904();
        CountAccumulator accumulator = new CountAccumulator();
        int count = 0;
        // An argument that matches none of the type checks below, null included, adds nothing to
        // the count.
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg instanceof ArrayValue) {
                arg = ((ArrayValue) arg).getValue();
            }
            if (arg instanceof Object[][]) {
                Object[][] rows = (Object[][]) arg;
                int numbers = 0;
                for (int r = 0; r < rows.length; r++) {
                    for (int c = 0; c < rows[r].length; c++) {
                        // Example: the literal array {{1, "a"}, {TRUE, 2}} adds 2, because the
                        // text and the boolean inside it are not Numbers.
                        numbers = rows[r][c] instanceof Number ? numbers + 1 : numbers;
                    }
                }
                count += numbers;
            } else if (arg instanceof CellRegion) {
                CellRegion cellRegion = (CellRegion) arg;
                for (int k = 0; k < cellRegion.getRangeCount(); k++) {
                    ReferenceWalker.visitReferences(document, sheetIndex, cellRegion.getRange(k), accumulator);
                }
            } else if ((arg instanceof CellRange) && !(arg instanceof NamedToken)) {
                ReferenceWalker.visitReferences(document, sheetIndex, (CellRange) arg, accumulator);
            } else if (arg instanceof Number) {
                count++;
            } else if (arg instanceof Boolean) {
                count++;
            } else if (arg instanceof String) {
                // text arguments count only when they parse as numbers
                try {
                    // The parsed value is discarded; only whether parsing throws decides if the
                    // text counts.
                    FormulaValueConverter.parseStringNumber(document, date1904, (String) arg);
                    count++;
                } catch (Exception e) {
                }
            } else if (arg instanceof FormulaHolder) {
                count++;
            }
        }
        // Range counts build up in one accumulator across all ranges and are added only once, at
        // the end.
        return accumulator.count + count;
    }
}
