/*
 * Counts the values supplied to a formula function, and offers a static helper that counts the
 * cells of ranges on a sheet. countNonEmpty sends each reference through ReferenceWalker into a
 * CountValuesAccumulator. It tallies inline arrays and scalar arguments itself, then adds the
 * accumulator's count. calculate returns the total as a Double, and logs any throwable and turns
 * it into error code 2.
 */
package com.tf.spreadsheet.doc.func.basic.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellIterator2;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaChecker;
import com.tf.spreadsheet.doc.formula.NamedToken;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.ReferenceWalker;

public class COUNTA extends AbstractFunction {

    private static final int[] paramTypes = {6};

    private ReferenceWalker calculator = new ReferenceWalker();

    public COUNTA() {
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

    protected final Object calculate(SheetDocument document, Object[] args, int sheetIndex, int row, int col, int refRow, int refCol, byte resultClass, boolean arrayFormula) {
        Object result;
        try {
            result = new Double(countNonEmpty(document, sheetIndex, args));
        } catch (Throwable th) {
            TFLog.error(TFLog.Category.CALC, th.getMessage(), th);
            result = new ErrorValue((byte) 2);
        }
        return result;
    }

    /**
     * Null arguments are skipped. Any other argument that is neither an inline array nor a
     * walkable reference counts as exactly one value; this includes a CellRange that is a
     * NamedToken. Inline arrays add only their Number entries, so {{1, "a"}, {2, true}} adds 2.
     */
    private final int countNonEmpty(SheetDocument document, int sheetIndex, Object[] args) {
        // A new accumulator for each call keeps reference counts from earlier evaluations out of
        // the total.
        CountValuesAccumulator accumulator = new CountValuesAccumulator();
        int count = 0;
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg instanceof ArrayValue) {
                arg = ((ArrayValue) arg).getValue();
            }
            if (arg != null) {
                if (arg instanceof Object[][]) {
                    Object[][] rows = (Object[][]) arg;
                    int numbers = 0;
                    for (int r = 0; r < rows.length; r++) {
                        for (int c = 0; c < rows[r].length; c++) {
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
                } else {
                    count++;
                }
            }
        }
        // References are tallied in the accumulator's count field, which is added to the local
        // count only here.
        return accumulator.count + count;
    }

    /**
     * Counts the cells the iterator visits across all the given ranges. A null array yields 0, and
     * formula cells that call SUBTOTAL are left out.
     */
    public static double countCells(Sheet sheet, CellRange[] cellRangeArr, boolean skipHidden) {
        if (cellRangeArr == null) {
            return 0.0d;
        }
        int count = 0;
        CellIterator2 cellIterator2 = null;
        // The first range creates the iterator and each later range resets the same one, so ranges
        // are visited in array order. skipHidden is applied again for every range.
        for (int i = 0; i < cellRangeArr.length; i++) {
            if (cellIterator2 == null) {
                cellIterator2 = sheet.cellIterator((byte) 124, cellRangeArr[i].startRow, cellRangeArr[i].startCol, cellRangeArr[i].endRow, cellRangeArr[i].endCol);
            } else {
                Sheet.resetIterator(cellIterator2, (byte) 124, cellRangeArr[i].startRow, cellRangeArr[i].startCol, cellRangeArr[i].endRow, cellRangeArr[i].endCol);
            }
            cellIterator2.skipHidden = skipHidden;
            while (cellIterator2.next()) {
                CellValue2 cell = cellIterator2.cursor.getCell();
                // formula cells that call SUBTOTAL themselves are skipped, as SUBTOTAL does not count them twice
                if (!cell.isFormula() || !FormulaChecker.shouldSkip(sheet.getWorkbook(), ((CellValue) cell).getData())) {
                    count++;
                }
            }
        }
        // The total is returned as a double so it can serve directly as a numeric formula result.
        return (double) count;
    }
}
