package com.tf.show.doc.table;

import java.util.ArrayList;

/**
 * An ordered list of table elements (rows of a table, cells of a row).
 */
public class TableElementList extends ArrayList<TableElement> {

    private static final long serialVersionUID = 1L;

    /**
     * A copy of the list holding copies of its elements, as kept for undo.
     */
    public TableElementList copyList() {
        TableElementList copy = new TableElementList();
        for (TableElement element : this) {
            copy.add((TableElement) element.clone());
        }
        return copy;
    }
}
