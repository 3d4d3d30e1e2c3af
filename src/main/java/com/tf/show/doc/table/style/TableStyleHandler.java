package com.tf.show.doc.table.style;

import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableProperties;
import com.tf.drawing.DrawingContext;
import com.tf.drawing.IShapeContainer;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.show.doc.table.style.template.TemporaryTableStyle;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.SimpleAttributeSet;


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
     * The style of the table: the one its style id names in its presentation's table styles, or
     * the default style (Medium Style 2 - Accent 1) when it names none the presentation holds.
     */
    public static DefaultTableStyle getTableStyle(ShowTableShape table) {
        IShapeContainer container = table.getContainer();
        DrawingContext context = container != null ? container.getDrawingContext() : null;
        DefaultTableStyle style = context instanceof ShowDoc ? ((ShowDoc) context).getTableStyles().getTableStyle(table) : null;
        return style != null ? style : DEFAULT_STYLE;
    }

    /**
     * Applies the text style of the table's style to its cells: each cell's text takes the bold,
     * italic and colour the style gives the part of the table the cell is in (the first row over
     * the last row, the first and last columns, then the whole table).
     */
    public static void applyAllStyle(ShowTableShape table) {
        DefaultTableStyle style = getTableStyle(table);
        if (!(style instanceof TemporaryTableStyle)) {
            return;
        }
        TemporaryTableStyle styled = (TemporaryTableStyle) style;
        TableProperties props = table.getTableProperties();
        int rows = table.getRowSize().intValue();
        int columns = table.getColumnSize().intValue();
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                SimpleAttributeSet text = null;
                for (TableStyleElement element : partsOf(props, row, column, rows, columns)) {
                    if (styled.hasFontStyleContext(element)) {
                        text = styled.getFontStyleContext(element);
                        break;
                    }
                }
                TableCell cell = table.getCell(row, column);
                DefaultStyledDocument doc = cell != null && cell.getTextBody() != null ? cell.getTextBody().doc : null;
                if (text != null && doc != null && doc.getLength() > 0) {
                    doc.setCharacterAttributes(0, doc.getLength(), text, false);
                }
            }
        }
    }

    private static TableStyleElement[] partsOf(TableProperties props, int row, int column, int rows, int columns) {
        java.util.ArrayList<TableStyleElement> parts = new java.util.ArrayList<TableStyleElement>();
        if (props != null && props.isFirstRow() && row == 0) {
            parts.add(TableStyleElement.First_Row);
        }
        if (props != null && props.isLastRow() && row == rows - 1) {
            parts.add(TableStyleElement.Last_Row);
        }
        if (props != null && props.isFirstColumn() && column == 0) {
            parts.add(TableStyleElement.First_Colume);
        }
        if (props != null && props.isLastColumn() && column == columns - 1) {
            parts.add(TableStyleElement.Last_Colume);
        }
        parts.add(TableStyleElement.Whole_Table);
        return parts.toArray(new TableStyleElement[parts.size()]);
    }
}
