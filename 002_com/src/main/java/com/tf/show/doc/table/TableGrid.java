package com.tf.show.doc.table;

import java.util.ArrayList;

/**
 * The column grid of a table (a:tblGrid).
 */
public class TableGrid extends TableElement {

    private static final long serialVersionUID = 1L;

    public TableGrid(String tagName) {
        super(tagName);
    }

    public void addGridColumn(TableGridColumn column) {
        appendChild(column);
    }

    public ArrayList getGridColumnList() {
        return getChildren(TableGridColumn.class);
    }

    @Override
    public void addChildElement(TableElement child) {
        if (child instanceof TableGridColumn) {
            addGridColumn((TableGridColumn) child);
        }
    }
}
