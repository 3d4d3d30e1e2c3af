package com.tf.cvchart.doc;

/**
 * A cell of the data sheet a chart keeps of its own: a number or a text, and its number format.
 */
public final class ChartCell extends ChartDocBase {

    public Object value;
    public short formatIndex;

    public ChartCell(Object value) {
        this.value = value;
    }

    public final double getNumber() {
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    /**
     * Returns the cell's value as text, or null for an empty cell.
     */
    public final String getText() {
        return value == null ? null : String.valueOf(value);
    }
}
