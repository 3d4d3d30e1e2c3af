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

    /** Puts the grid column in at the index. */
    public void addGridColumn(int index, TableGridColumn column) {
        appendChild(index, column);
    }

    /** A copy of the grid with copies of its columns, as kept for undo. */
    public TableGrid copyTableGrid() {
        return (TableGrid) clone();
    }

    /** Removes the grid column at the index. */
    public void removeGridColumn(int index) {
        removeChild(getGridColumnList().get(index));
    }

    public TableGridColumn[] getGridColumnListToArray() {
        TableElementList columns = getGridColumnList();
        return columns.toArray(new TableGridColumn[columns.size()]);
    }

    public TableElementList getGridColumnList() {
        TableElementList columns = new TableElementList();
        columns.addAll(getChildren(TableGridColumn.class));
        return columns;
    }

    @Override
    public void addChildElement(TableElement child) {
        if (child instanceof TableGridColumn) {
            addGridColumn((TableGridColumn) child);
        }
    }
}
