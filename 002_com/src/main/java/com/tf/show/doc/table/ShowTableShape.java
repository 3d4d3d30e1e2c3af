package com.tf.show.doc.table;

import com.tf.show.doc.drawingmodel.ShowAutoShape;

/**
 * A table on a slide: its properties, column grid and rows of cells.
 */
public class ShowTableShape extends ShowAutoShape {

    private static final long serialVersionUID = 1L;

    public TableGrid tableGrid;

    private TableProperties tableProperties;
    private TableElementList tableRowList = new TableElementList();

    public ShowTableShape() {
    }

    public TableProperties getTableProperties() {
        return tableProperties;
    }

    public void setTableProperties(TableProperties tableProperties) {
        this.tableProperties = tableProperties;
    }

    public TableElementList getTableRowList() {
        return tableRowList;
    }

    public void setTableRowList(TableElementList tableRowList) {
        this.tableRowList = tableRowList;
    }

    public int getRowSize() {
        return tableRowList.size();
    }

    public int getColumnSize() {
        return tableGrid != null ? tableGrid.getGridColumnList().size() : 0;
    }

    /**
     * The cell at the row and column.
     */
    public TableCell getCell(int row, int column) {
        return (TableCell) ((TableRow) tableRowList.get(row)).getTableCellList().get(column);
    }
}
