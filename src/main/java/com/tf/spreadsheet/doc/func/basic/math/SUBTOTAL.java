/*
 * Evaluates SUBTOTAL: it reads the function number and gathers the reference arguments into a flat
 * array of ranges. Kind 3 then counts cells directly; the other kinds have the current
 * FunctionFactory collect the numbers of those ranges and apply the chosen statistic. The factory
 * starts as a SubtotalResultBuilder bound to this instance and can be replaced through accept
 * before calculation. A FunctionException becomes its error value; other throwables are logged and
 * give error index 2.
 */
package com.tf.spreadsheet.doc.func.basic.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaValueConverter;
import com.tf.spreadsheet.doc.formula.FormulaVisitable;
import com.tf.spreadsheet.doc.formula.FunctionArgument;
import com.tf.spreadsheet.doc.formula.FunctionFactory;
import com.tf.spreadsheet.doc.formula.NamedToken;
import com.tf.spreadsheet.doc.formula.SkipException;
import com.tf.spreadsheet.doc.formula.ValueCursor;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.basic.statistical.AVERAGE;
import com.tf.spreadsheet.doc.func.basic.statistical.COUNTA;
import com.tf.spreadsheet.doc.func.basic.statistical.MAX;
import com.tf.spreadsheet.doc.func.basic.statistical.MIN;
import com.tf.spreadsheet.doc.func.basic.statistical.STDEV;
import com.tf.spreadsheet.doc.func.basic.statistical.VAR;
import com.tf.spreadsheet.doc.func.standard.math.PRODUCT;
import com.tf.spreadsheet.doc.func.standard.statistical.STDEVP;
import com.tf.spreadsheet.doc.func.standard.statistical.VARP;

import java.util.ArrayList;
import java.util.List;

/**
 * SUBTOTAL(number, ref1, ...): the function of the number (1 AVERAGE, 2 COUNT, 3 COUNTA, 4 MAX,
 * 5 MIN, 6 PRODUCT, 7 STDEV, 8 STDEVP, 9 SUM, 10 VAR, 11 VARP; 101 to 111 the same, leaving hidden
 * rows out) over the numbers of the references, which the factory collects (the workbook hands in
 * one that follows its auto filter). Cells that hold SUBTOTAL themselves are not counted again.
 */
public class SUBTOTAL extends AbstractFunction implements FormulaVisitable {

    private static final int[] paramTypes = {1, 3};

    /**
     * calculate uses whichever factory accept set last.
     */
    private FunctionFactory factory = new SubtotalResultBuilder(this);

    public SUBTOTAL() {
        argCategory = 1;
        variant = 106;
    }

    public final int[] getArgTypes() {
        return paramTypes;
    }

    public final int getMinArgs() {
        return 2;
    }

    @Override
    public final void accept(FunctionFactory factory) {
        this.factory = factory;
    }

    protected final Object calculate(SheetDocument document, Object[] args, int sheetIndex, int row, int col,
            int refRow, int refCol, byte resultClass, boolean arrayFormula) {
        try {
            // The cast truncates: 9.7 gives 9, and 109.5 gives 109, which is kind 9 with hidden
            // rows left out.
            int number = (int) FormulaValueConverter.toNumber(document, document.getFunctions().isDate1904(), false, args[0]);
            boolean skipHidden = number > 100;
            int kind = skipHidden ? number - 100 : number;
            // An input of 100 gives kind 100 and 112 gives kind 12; both are out of range, as are
            // 0 and negative numbers.
            if (kind < 1 || kind > 11) {
                throw new FunctionException((byte) 2);
            }
            List ranges = new ArrayList();
            for (int i = 1; i < args.length; i++) {
                // A multi-area region is split into its areas, so every reference reaches the
                // factory as a plain CellRange.
                if (args[i] instanceof CellRegion) {
                    CellRegion region = (CellRegion) args[i];
                    for (int k = 0; k < region.getRangeCount(); k++) {
                        ranges.add(region.getRange(k));
                    }
                } else if (args[i] instanceof CellRange && !(args[i] instanceof NamedToken)) {
                    ranges.add(args[i]);
                } else if (args[i] instanceof NamedToken) {
                    throw new FunctionException(((NamedToken) args[i]).getType2());
                } else {
                    // Any other argument, such as a number or text, fails with error index 2.
                    throw new FunctionException((byte) 2);
                }
            }
            CellRange[] refs = (CellRange[]) ranges.toArray(new CellRange[ranges.size()]);
            // Kind 3 counts cells through COUNTA and never builds the number list.
            if (kind == 3) {
                return new Double(COUNTA.countCells(document.getSheet(sheetIndex), refs, skipHidden));
            }
            // The last two flags passed to the factory are both skipHidden, so kinds 1 to 11
            // include hidden rows and 101 to 111 leave them out.
            double[] values = numbersOf(factory.create(document, sheetIndex, refs, false, skipHidden, skipHidden));
            double result;
            switch (kind) {
                case 1: result = AVERAGE.average(values); break;
                // COUNT is the length of the collected list, that is, how many values converted to
                // numbers.
                case 2: result = values.length; break;
                case 4: result = MAX.max(values); break;
                case 5: result = MIN.min(values); break;
                case 6: result = PRODUCT.product(values); break;
                case 7: result = STDEV.stdev(values); break;
                case 8: result = STDEVP.stdevp(values); break;
                case 9: result = SUM.sum(values); break;
                case 10: result = VAR.computeVariance(values); break;
                // Only kind 11 can reach the default: kind 3 returned earlier and the range check
                // bars everything outside 1 to 11.
                default: result = VARP.computePopulationVariance(values); break;
            }
            return new Double(result);
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable th) {
            TFLog.error(TFLog.Category.CALC, th.getMessage(), th);
            return new ErrorValue((byte) 2);
        }
    }

    /** The numbers of the argument; the values it skips are left out. */
    private static double[] numbersOf(FunctionArgument argument) {
        // The array is sized to the argument's count as an upper bound and then trimmed: five
        // values with two skipped give an array of three. A FunctionException from nextNumber is
        // not caught here and ends calculate with its error.
        double[] values = new double[argument.getCount()];
        int count = 0;
        for (ValueCursor cursor = argument.iterator(); cursor.advance();) {
            try {
                values[count] = cursor.nextNumber();
                count++;
            } catch (SkipException e) {
                // not a number: left out
            }
        }
        double[] numbers = new double[count];
        System.arraycopy(values, 0, numbers, 0, count);
        return numbers;
    }
}
