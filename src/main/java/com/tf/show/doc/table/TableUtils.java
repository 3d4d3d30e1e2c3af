package com.tf.show.doc.table;

/**
 * Helpers of the table model.
 */
public final class TableUtils {

    /** the narrowest text a cell keeps between its margins, in twips (0.1 inch) */
    private static final Integer MINIMUM_TEXT_WIDTH = Integer.valueOf(144);

    private TableUtils() {
    }

    public static Integer getMinimumTextWidth() {
        return MINIMUM_TEXT_WIDTH;
    }
}
