package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.ValueCollectingFunction;

/**
 * An operand taken as an array: a block of cells of a sheet, an array of values, or one value
 * (an error, or a scalar that stands for every element).
 */
public final class ArrayValue {

    private final Sheet sheet;
    private final CellRange range;
    private final Object[][] values;
    private final Object value;

    /** Turns the elements into numbers (getNumber, and the elements of toArgument). */
    public NumberConverter evaluator;

    /** The cells of the range on the sheet. */
    public ArrayValue(Sheet sheet, CellRange range) {
        this.sheet = sheet;
        this.range = range;
        this.values = null;
        this.value = null;
    }

    /** A range that can't be read: the error stands for it. */
    public ArrayValue(byte error, CellRange range) {
        this.sheet = null;
        this.range = range;
        this.values = null;
        this.value = new ErrorValue(error);
    }

    public ArrayValue(Object[][] values) {
        this.sheet = null;
        this.range = null;
        this.values = values;
        this.value = null;
    }

    public ArrayValue(Object value) {
        this.sheet = null;
        this.range = null;
        this.values = null;
        this.value = value;
    }

    private boolean isCells() {
        return sheet != null && range != null;
    }

    public int getRows() {
        if (isCells()) {
            return range.getRowCount();
        }
        return values != null ? values.length : 1;
    }

    public int getColumns() {
        if (isCells()) {
            return range.getColumnCount();
        }
        return values != null ? (values.length > 0 ? values[0].length : 0) : 1;
    }

    public int getRowCount() {
        return getRows();
    }

    public int getColumnCount() {
        return getColumns();
    }

    public int rowCount() {
        return getRows();
    }

    public int columnCount() {
        return getColumns();
    }

    /** The row (isRow) or column at the index. */
    public ArrayVector getLine(int index, boolean isRow) {
        return new ArrayVector(this, index, isRow);
    }

    /**
     * The element as a number, through the evaluator when there is one; otherwise a number is
     * itself, an error is thrown as its error and anything else is skipped.
     */
    public double getNumber(int row, int col) {
        Object element = getValue(row, col);
        if (evaluator != null) {
            return evaluator.toNumber(element, isCells());
        }
        if (element instanceof ErrorValue) {
            throw new FunctionException((ErrorValue) element);
        }
        if (element instanceof Number) {
            return ((Number) element).doubleValue();
        }
        throw SkipException.INSTANCE;
    }

    public double numberAt(int row, int col) {
        return getNumber(row, col);
    }

    public FunctionArgument toToken(boolean fromReference) {
        return toArgument(fromReference);
    }

    /** The element at the row and column, counted from 0; a single value stands for every element. */
    public Object getValue(int row, int col) {
        if (isCells()) {
            return sheet.getValueAt(range.startRow + row, range.startCol + col);
        }
        return values != null ? values[row][col] : value;
    }

    public Object get(int row, int col) {
        return getValue(row, col);
    }

    /** What the operand holds: the range, the array or the value. */
    public Object getValue() {
        if (isCells()) {
            return range;
        }
        return values != null ? values : value;
    }

    /**
     * The elements row by row as a function argument.
     *
     * @param fromReference whether the converter reads them as cells of a reference
     */
    public FunctionArgument toArgument(boolean fromReference) {
        return new Elements(fromReference);
    }

    private final class Elements implements FunctionArgument {

        private final boolean fromReference;
        private NumberConverter converter;
        private int index = -1;

        Elements(boolean fromReference) {
            this.fromReference = fromReference;
        }

        @Override
        public int getCount() {
            return getRows() * getColumns();
        }

        @Override
        public Object getValue(int i) {
            int cols = getColumns();
            return ArrayValue.this.getValue(i / cols, i % cols);
        }

        @Override
        public void setConverter(NumberConverter converter) {
            this.converter = converter;
        }

        @Override
        public void setVolatile(boolean flag) {
        }

        @Override
        public int getIndex() {
            return index < 0 ? getCount() : index;
        }

        @Override
        public void setIndex(int index) {
            this.index = index;
        }

        @Override
        public double evaluateAt(int i) throws SkipException, FunctionException {
            if (isCells() && converter instanceof ValueCollectingFunction
                    && ((ValueCollectingFunction) converter).skipsRow(sheet, range.startRow + i / getColumns())) {
                throw SkipException.INSTANCE;
            }
            Object element = getValue(i);
            NumberConverter numbers = converter != null ? converter : evaluator;
            if (numbers != null) {
                return numbers.toNumber(element, fromReference);
            }
            if (element instanceof ErrorValue) {
                throw new FunctionException((ErrorValue) element);
            }
            if (element instanceof Number) {
                return ((Number) element).doubleValue();
            }
            throw SkipException.INSTANCE;
        }

        @Override
        public ValueCursor iterator() {
            return new ElementCursor(this);
        }
    }
}
