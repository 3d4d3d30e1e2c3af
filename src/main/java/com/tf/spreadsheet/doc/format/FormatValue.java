package com.tf.spreadsheet.doc.format;

/**
 * One property of a differential (conditional) format: its kind says which property it is
 * (fill pattern and colors 0-4, font 5, borders 6-14, alignment, number format, protection),
 * the subclasses hold its value.
 */
public abstract class FormatValue implements Cloneable {

    public byte kind;

    protected FormatValue(byte kind) {
        this.kind = kind;
    }

    public abstract FormatValue copy();

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Values of the same class and kind; the subclasses compare their values after this.
     */
    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass() && ((FormatValue) obj).kind == kind;
    }

    @Override
    public int hashCode() {
        return kind;
    }
}
