package com.tf.show.doc.table;

import java.awt.Point;
import java.util.ArrayList;

/**
 * The selected cells of a table (the cells whose selected flag is set): the rectangle of rows and
 * columns they span, and the cells and their places, in row order.
 */
public final class TableSelectionModel {

    private final ShowTableShape table;

    /** The places of the selected cells: x is the row, y the column. */
    private final ArrayList<Point> places = new ArrayList<Point>();

    private int row = -1;
    private int col = -1;
    private int lastRow = -1;
    private int lastCol = -1;

    private TableSelectionModel(ShowTableShape table) {
        this.table = table;
    }

    /**
     * The selection of the table as its cells' flags give it now; a selected merged cell selects
     * the cells it spans.
     */
    public static TableSelectionModel createSelectionModel(ShowTableShape table) {
        TableSelectionModel model = new TableSelectionModel(table);
        int rows = table.getRowSize();
        int cols = table.getColumnSize();
        boolean[][] selected = new boolean[rows][cols];
        for (int r = 0; r < rows; r++) {
            TableElementList cells = ((TableRow) table.getTableRowList().get(r)).getTableCellList();
            for (int c = 0; c < cells.size() && c < cols; c++) {
                TableCell cell = (TableCell) cells.get(c);
                if (Boolean.TRUE.equals(cell.isSelected())) {
                    for (int sr = r; sr < Math.min(rows, r + Math.max(1, cell.getRowSpan())); sr++) {
                        for (int sc = c; sc < Math.min(cols, c + Math.max(1, cell.getGridSpan())); sc++) {
                            selected[sr][sc] = true;
                        }
                    }
                }
            }
        }
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                if (selected[r][c]) {
                    model.add(r, c);
                }
            }
        }
        return model;
    }

    private void add(int r, int c) {
        places.add(new Point(r, c));
        row = row < 0 ? r : Math.min(row, r);
        col = col < 0 ? c : Math.min(col, c);
        lastRow = Math.max(lastRow, r);
        lastCol = Math.max(lastCol, c);
    }

    public boolean hasSelection() {
        return !places.isEmpty();
    }

    /** The first selected row, -1 without a selection. */
    public int getRow() {
        return row;
    }

    /** The first selected column, -1 without a selection. */
    public int getCol() {
        return col;
    }

    /** The number of columns the selection spans. */
    public int getWidth() {
        return hasSelection() ? lastCol - col + 1 : 0;
    }

    /** The number of rows the selection spans. */
    public int getHeight() {
        return hasSelection() ? lastRow - row + 1 : 0;
    }

    /** Whether the selected cells fill the rectangle they span. */
    public boolean isRectangle() {
        return hasSelection() && places.size() == getWidth() * getHeight();
    }

    /** The selected cells, in row order. */
    public ArrayList toCellList() {
        ArrayList cells = new ArrayList(places.size());
        for (Point p : places) {
            cells.add(table.getCell(p.x, p.y));
        }
        return cells;
    }

    /** The places of the selected cells (x the row, y the column), in row order. */
    public ArrayList toViewLocationList() {
        ArrayList list = new ArrayList(places.size());
        for (Point p : places) {
            list.add(new Point(p));
        }
        return list;
    }
}
