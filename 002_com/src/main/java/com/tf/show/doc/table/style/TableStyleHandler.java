package com.tf.show.doc.table.style;

import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableProperties;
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
     * Turns the style option of the table over: on when it was off, off when it was on, so
     * applying it twice leaves the table as it was.
     */
    public static void applyStyle(ShowTableShape table, TableStyleType type) {
        TableProperties props = table.getTableProperties();
        if (props == null) {
            props = new TableProperties("tblPr");
            table.setTableProperties(props);
        }
        switch (type) {
        case First_Row:
            props.setFirstRow(!props.isFirstRow());
            break;
        case Last_Row:
            props.setLastRow(!props.isLastRow());
            break;
        case First_Column:
            props.setFirstColumn(!props.isFirstColumn());
            break;
        case Last_Column:
            props.setLastColumn(!props.isLastColumn());
            break;
        case Row_Banding:
            props.setBandedRows(!props.isBandedRows());
            break;
        case Column_Banding:
            props.setBandedColumns(!props.isBandedColumns());
            break;
        }
    }

    /**
     * The style of the table. The document model keeps no table styles of its own (a:tblStyleLst is
     * not read), so every table is drawn in the default style.
     */
    public static DefaultTableStyle getTableStyle(ShowTableShape table) {
        return DEFAULT_STYLE;
    }
}
