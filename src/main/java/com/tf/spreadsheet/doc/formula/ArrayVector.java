package com.tf.spreadsheet.doc.formula;

/**
 * One row or one column of an {@link ArrayValue}.
 */
public final class ArrayVector {

    private final ArrayValue array;
    private final int index;
    private final boolean row;

    /**
     * @param row whether the line is the row at index (else the column at index)
     */
    public ArrayVector(ArrayValue array, int index, boolean row) {
        this.array = array;
        this.index = index;
        this.row = row;
    }

    public int size() {
        return row ? array.getColumns() : array.getRows();
    }

    /** The element at the position in the line, counted from 0. */
    public Object get(int position) {
        return row ? array.getValue(index, position) : array.getValue(position, index);
    }
}
