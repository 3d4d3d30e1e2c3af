package com.tf.cvchart.doc;

/**
 * The data sheet a chart keeps of its own (BIFF Dimensions, Number and Label records after the chart):
 * its cells for the kinds 1 (categories or x values), 2 (values) and 3 (bubble sizes). With orientation
 * 0 each series is a row and its points run along the columns; with orientation 1 each series is a
 * column.
 */
public final class NumberCache extends ChartDocBase {

    public ChartCell[][][] cells = new ChartCell[4][][];

    public int firstRow;
    public int lastRow;
    public int firstCol;
    public int lastCol;

    public byte orientation;

    public NumberCache(int firstRow, int firstCol, int rowCount, int colCount) {
        this.firstRow = firstRow;
        this.firstCol = firstCol;
        this.lastRow = firstRow + rowCount - 1;
        this.lastCol = firstCol + colCount - 1;
    }

    /**
     * Returns the cell of the given kind at row and column, or null.
     */
    public final ChartCell getCell(int type, int row, int col) {
        ChartCell[][] table = cells[type];
        if (table == null || row < 0 || row >= table.length || table[row] == null || col < 0 || col >= table[row].length) {
            return null;
        }
        return table[row][col];
    }

    public final void setCell(int type, int row, int col, ChartCell cell) {
        if (cells[type] == null) {
            cells[type] = new ChartCell[lastRow + 1][];
        }
        if (row >= cells[type].length) {
            ChartCell[][] grown = new ChartCell[row + 1][];
            System.arraycopy(cells[type], 0, grown, 0, cells[type].length);
            cells[type] = grown;
        }
        if (cells[type][row] == null || col >= cells[type][row].length) {
            ChartCell[] grown = new ChartCell[Math.max(lastCol, col) + 1];
            if (cells[type][row] != null) {
                System.arraycopy(cells[type][row], 0, grown, 0, cells[type][row].length);
            }
            cells[type][row] = grown;
        }
        cells[type][row][col] = cell;
        lastRow = Math.max(lastRow, row);
        lastCol = Math.max(lastCol, col);
    }

    public final void setText(int type, int row, int col, String text) {
        setCell(type, row, col, new ChartCell(text));
    }

    /**
     * Puts the values of one series (a row or a column, by orientation) from the first point on;
     * null values leave their cells empty.
     */
    public final void setValues(int type, int series, Double[] values) {
        if (values == null) {
            return;
        }
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                if (orientation == 0) {
                    setCell(type, firstRow + series, firstCol + i, new ChartCell(values[i]));
                } else {
                    setCell(type, firstRow + i, firstCol + series, new ChartCell(values[i]));
                }
            }
        }
    }

    private ChartCell pointCell(int type, int series, int point) {
        return orientation == 0 ? getCell(type, firstRow + series, firstCol + point) : getCell(type, firstRow + point, firstCol + series);
    }

    private int pointCount() {
        return orientation == 0 ? lastCol - firstCol + 1 : lastRow - firstRow + 1;
    }

    /**
     * Returns the numbers of the given kind of a series, null where a point holds no number, or null
     * when the kind has no cells.
     */
    public final Double[] getNumbers(int type, int series) {
        if (cells[type] == null) {
            return null;
        }
        Double[] values = new Double[pointCount()];
        for (int i = 0; i < values.length; i++) {
            ChartCell cell = pointCell(type, series, i);
            values[i] = cell != null && cell.value instanceof Number ? Double.valueOf(cell.getNumber()) : null;
        }
        return values;
    }

    /**
     * Returns the values of a series as texts (kind 2), or null when there are none.
     */
    public final String[] getStrings(int series) {
        if (cells[2] == null) {
            return null;
        }
        String[] texts = new String[pointCount()];
        for (int i = 0; i < texts.length; i++) {
            ChartCell cell = pointCell(2, series, i);
            texts[i] = cell == null ? null : cell.getText();
        }
        return texts;
    }

    @Override
    public Object clone() {
        NumberCache copy = (NumberCache) super.clone();
        copy.cells = new ChartCell[cells.length][][];
        for (int t = 0; t < cells.length; t++) {
            if (cells[t] != null) {
                copy.cells[t] = new ChartCell[cells[t].length][];
                for (int r = 0; r < cells[t].length; r++) {
                    if (cells[t][r] != null) {
                        copy.cells[t][r] = new ChartCell[cells[t][r].length];
                        for (int c = 0; c < cells[t][r].length; c++) {
                            if (cells[t][r][c] != null) {
                                copy.cells[t][r][c] = (ChartCell) cells[t][r][c].clone();
                            }
                        }
                    }
                }
            }
        }
        return copy;
    }
}
