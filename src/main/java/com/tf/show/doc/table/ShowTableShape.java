package com.tf.show.doc.table;

import com.tf.show.doc.drawingmodel.ShowAutoShape;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A table on a slide: its properties, column grid and rows of cells.
 */
public class ShowTableShape extends ShowAutoShape {

    private static final long serialVersionUID = 1L;

    public TableGrid tableGrid;

    /** Told when the cells or the bounds of a table change, so what was laid out for it goes. */
    public interface TableChangeListener {
        void tableChanged(ShowTableShape table);
    }

    private static final List<TableChangeListener> tableListeners = new CopyOnWriteArrayList<TableChangeListener>();

    public static void addTableChangeListener(TableChangeListener listener) {
        tableListeners.add(listener);
    }

    /** Tells the listeners that cells of the table were added, removed, merged or split. */
    public void fireTableCellChangeEvent() {
        for (TableChangeListener listener : tableListeners) {
            listener.tableChanged(this);
        }
    }

    /** Tells the listeners that the table's bounds changed. */
    public void fireTableBoundsChangeEvent() {
        fireTableCellChangeEvent();
    }

    private TableProperties tableProperties;
    private TableElementList tableRowList = new TableElementList();

    /**
     * The tops of the rows and the table's bottom as laid out by the view (one more entry than
     * there are rows), or null while no view has laid the table out.
     */
    private transient Integer[] rowHeightList;

    public boolean hasViewValue() {
        return rowHeightList != null;
    }

    public Integer[] getRowHeightList() {
        return rowHeightList;
    }

    public void setRowHeightList(Integer[] rowHeightList) {
        this.rowHeightList = rowHeightList;
    }

    public ShowTableShape() {

    }

    /**
     * A copy of the table (as the slide show draws it) has a copy of its grid and the same rows and
     * cells, whose texts belong to this table.
     */
    @Override
    protected com.tf.drawing.Format copyFormat(com.tf.drawing.Format dest) {
        ShowTableShape table = (ShowTableShape) super.copyFormat(dest);
        table.tableGrid = tableGrid != null ? tableGrid.copyTableGrid() : null;
        table.tableProperties = tableProperties;
        table.tableRowList = tableRowList;
        return table;
    }

    public TableProperties getTableProperties() {
        return tableProperties;
    }

    public void setTableProperties(TableProperties tableProperties) {
        this.tableProperties = tableProperties;
    }

    public TableGrid getTableGrid() {
        return tableGrid;
    }

    public TableElementList getTableRowList() {
        return tableRowList;
    }

    /** The rows, in order. */
    public TableRow[] getTableRowListToArray() {
        TableElementList rows = getTableRowList();
        return rows.toArray(new TableRow[rows.size()]);
    }

    public void setTableRowList(TableElementList tableRowList) {
        this.tableRowList = tableRowList;
    }

    public Integer getRowSize() {
        return tableRowList.size();
    }

    public Integer getColumnSize() {
        return tableGrid != null ? tableGrid.getGridColumnList().size() : 0;
    }

    /**
     * The cell at the row and column.
     */
    public TableCell getCell(int row, int column) {
        return (TableCell) ((TableRow) tableRowList.get(row)).getTableCellList().get(column);
    }
}
