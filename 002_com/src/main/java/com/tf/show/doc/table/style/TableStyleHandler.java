package com.tf.show.doc.table.style;

import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.style.template.DefaultTableStyle;

/**
 * Finds the table style that formats a table.
 */
public final class TableStyleHandler {

    private static final DefaultTableStyle DEFAULT_STYLE = new DefaultTableStyle();

    /** The table style options that a table turns on or off (a:tblPr's flags). */
    public enum TableStyleType {
        First_Row, Last_Row, First_Column, Last_Column, Row_Banding, Column_Banding
    }

    private TableStyleHandler() {
    }

    /**
     * The style of the table. The document model keeps no table styles of its own (a:tblStyleLst is
     * not read), so every table is drawn in the default style.
     */
    public static DefaultTableStyle getTableStyle(ShowTableShape table) {
        return DEFAULT_STYLE;
    }
}
