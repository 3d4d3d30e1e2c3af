package com.tf.show.doc.table;

import com.tf.show.doc.table.type.STCoordinate;

/**
 * A table row (a:tr): its height and cells.
 */
public class TableRow extends TableElement {

    private static final long serialVersionUID = 1L;

    /** Height of the row */
    @ElementInfo("com.tf.show.doc.table.type.STCoordinate")
    private static final String RowHeight = "h";

    public TableRow(String tagName) {
        super(tagName);
    }

    public void setRowHeight(STCoordinate height) {
        setAttribute(RowHeight, height);
    }

    public STCoordinate getRowHeight() {
        return (STCoordinate) getAttribute(RowHeight);
    }

    public void addTableCell(TableCell cell) {
        appendChild(cell);
    }

    /**
     * The cells of the row, in order.
     */
    public TableElementList getTableCellList() {
        TableElementList list = new TableElementList();
        list.addAll(getChildren(TableCell.class));
        return list;
    }

    /** The cells of the row, in order. */
    public TableCell[] getTableCellListToArray() {
        TableElementList cells = getTableCellList();
        return cells.toArray(new TableCell[cells.size()]);
    }

    /** The row holds these cells, in this order, instead of its own. */
    public void setTableCellList(TableElementList cells) {
        for (Object cell : getChildren(TableCell.class)) {
            removeChild((TableElement) cell);
        }
        for (TableElement cell : cells) {
            addTableCell((TableCell) cell);
        }
    }

    /** A copy of the row, its height and copies of its cells (with their text when hasText). */
    public TableRow copyRow(boolean hasText) {
        TableRow row = new TableRow(getName());
        row.setRowHeight(getRowHeight());
        for (TableCell cell : getTableCellListToArray()) {
            row.addTableCell(cell.copyCell(hasText));
        }
        return row;
    }

    /** Removes the cell at the index. */
    public void removeTableCell(int index) {
        removeChild(getTableCellList().get(index));
    }

    @Override
    public void addChildElement(TableElement child) {
        if (child instanceof TableCell) {
            addTableCell((TableCell) child);
        }
    }
}
