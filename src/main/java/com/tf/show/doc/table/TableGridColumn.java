package com.tf.show.doc.table;

import com.tf.show.doc.table.type.STCoordinate;

/**
 * A grid column of a table (a:gridCol) with its width.
 */
public class TableGridColumn extends TableElement {

    private static final long serialVersionUID = 1L;

    /** Width of the column */
    @ElementInfo("com.tf.show.doc.table.type.STCoordinate")
    private static final String Width = "w";

    public TableGridColumn(String tagName) {
        super(tagName);
    }

    public void setWidth(STCoordinate width) {
        setAttribute(Width, width);
    }

    public STCoordinate getWidth() {
        return (STCoordinate) getAttribute(Width);
    }
}
