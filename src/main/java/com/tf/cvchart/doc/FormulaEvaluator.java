package com.tf.cvchart.doc;

import com.tf.cvchart.doc.exception.ReferenceFunctionException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.ExternSheetRef;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;

import java.util.ArrayList;

/**
 * Evaluates the formula of a chart's data link (its series name, values, categories or bubble sizes)
 * against the cells of the workbook: the cells of the ranges it refers to, in order, row by row.
 */
public final class FormulaEvaluator {

    private final SheetDocument book;

    private final com.tf.spreadsheet.doc.formula.FormulaEvaluator evaluator;

    public FormulaEvaluator(SheetDocument book) {
        this.book = book;
        this.evaluator = new com.tf.spreadsheet.doc.formula.FormulaEvaluator(book);
    }

    public SheetDocument getBook() {
        return book;
    }

    /**
     * Returns the numbers of the cells the formula refers to. A cell without a number gives null
     * when fillNA is set (a gap in the plot), and 0 otherwise.
     */
    public Double[] evaluate(byte[] formula, boolean fillNA) throws ReferenceFunctionException {
        Object[] values = evaluateValues(formula);
        Double[] numbers = new Double[values.length];
        for (int i = 0; i < values.length; i++) {
            if (values[i] instanceof Number) {
                numbers[i] = Double.valueOf(((Number) values[i]).doubleValue());
            } else if (!fillNA) {
                numbers[i] = Double.valueOf(0);
            }
        }
        return numbers;
    }

    /**
     * Returns the texts of the cells the formula refers to (numbers as they are written, a whole
     * number without decimals); an empty cell gives "".
     */
    public String[] evaluateStrings(byte[] formula, boolean useExternal) throws ReferenceFunctionException {
        Object[] values = evaluateValues(formula);
        String[] texts = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (v instanceof Number) {
                double d = ((Number) v).doubleValue();
                texts[i] = d == Math.rint(d) && !Double.isInfinite(d) ? String.valueOf((long) d) : String.valueOf(d);
            } else {
                texts[i] = v == null ? "" : String.valueOf(v);
            }
        }
        return texts;
    }

    private Object[] evaluateValues(byte[] formula) throws ReferenceFunctionException {
        Object value = evaluator.evaluate(formula);
        if (value instanceof ErrorValue) {
            throw new ReferenceFunctionException((ErrorValue) value);
        }
        if (value == null) {
            throw new ReferenceFunctionException(ErrorValue.fromCode(ErrorValue.getCode(3)));
        }
        if (!(value instanceof CellRegion)) {
            return new Object[] { value };
        }
        CellRegion region = (CellRegion) value;
        Sheet sheet = book.getSheet(region.sheetIndex < 0 ? book.getSelectedIndex()
                : ((ExternSheetRef) book.cellRefs.get(region.sheetIndex)).firstTab);
        ArrayList values = new ArrayList();
        for (int i = 0; i < region.getItemCount(); i++) {
            CellRange range = region.getItem(i);
            for (int row = range.startRow; row <= range.endRow; row++) {
                for (int col = range.startCol; col <= range.endCol; col++) {
                    values.add(sheet.isBlank(row, col) ? null : sheet.getValueAt(row, col));
                }
            }
        }
        return values.toArray();
    }
}
