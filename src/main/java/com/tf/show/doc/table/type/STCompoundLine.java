package com.tf.show.doc.table.type;

/**
 * The compound kind of a table border line (ST_CompoundLine): single, double or triple lines.
 */
public enum STCompoundLine {
    SingleLine("sng"),
    DoubleLines("dbl"),
    ThickThinDoubleLines("thickThin"),
    ThinThickDoubleLines("thinThick"),
    ThinThickThinTripleLines("tri");

    private final String value;

    STCompoundLine(String value) {
        this.value = value;
    }

    /** The value the file writes. */
    public String getValue() {
        return value;
    }

    /** The kind written as the value, or null. */
    public static STCompoundLine fromValue(String value) {
        for (STCompoundLine line : values()) {
            if (line.value.equals(value)) {
                return line;
            }
        }
        return null;
    }
}
