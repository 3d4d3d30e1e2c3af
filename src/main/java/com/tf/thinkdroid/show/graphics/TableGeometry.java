package com.tf.thinkdroid.show.graphics;

import com.tf.common.util.algo.SparseArray;
import com.tf.drawing.RectangularBounds;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.TextBody;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.text.RootView;

import java.awt.Insets;
import java.awt.geom.Rectangle2D;

/**
 * Class to extract common information of every table
 */
public final class TableGeometry {
    /** Size of each column */
    public float[] columnWidths;
    /** Size of each row */
    public float[] rowHeights;
    /** Bounds of this table */
    public RectangularBounds tableBounds;

    /** View of each cell */
    public SparseArray cellViews = new SparseArray();
    
    /** Cell padding(margin) */
    private Insets cellPadding = new Insets(72, 144, 72, 144);
    
    /**
     * Get the cell information in given point.
     * 
     * @param table ShowTableShape
     * @param zoom zoom rate
     * @param x point x
     * @param y point y
     * @return the hit cell, or null
     */
    public final CellInfo hitTestCell(ShowTableShape table, float zoom, float x, float y) {
        return this.hitTestCell(table, zoom, x, y, 5f);
    }
    
    /**
     * Get the cell of table in given point.
     * 
     * @param table ShowTableShape
     * @param zoom zoom rate
     * @param x point x
     * @param y point y
     * @param handleRadius tolerance size
     * @return the hit cell, or null
     */
    public final CellInfo hitTestCell(ShowTableShape table, float zoom, float x, float y, float handleRadius) {
        // The first pass probes every cell with a fixed radius of 5 and stops at the first hit in
        // row-major order; only that cell is then re-tested with the caller's handleRadius, so a
        // larger radius cannot select a different cell than radius 5 would.
        Integer[] row_col = null;

        CellInfo cellInfo = null;
        Rectangle2D checkCellBounds = null;
        
        Integer rowCount = table.getRowSize();
        Integer colCount = table.getColumnSize();
        // Without both the row and column counts no cell is probed and the method returns null.
        loop : if (rowCount != null && colCount != null) {
            for (int i = 0; i < rowCount; i++) {
                for (int j = 0; j < colCount; j++){
                    checkCellBounds = getCellBounds(table, i, j);
                    // A cell whose bounds could not be computed is skipped rather than treated as
                    // a miss of the whole table.
                    if(checkCellBounds != null) {
                        if (checkCellHit(table, checkCellBounds, zoom, x, y, i, j, 5) != -1) {
                            row_col = new Integer [] { i, j };
                            break loop;
                        }
                    }
                }
            }
        }

        if (row_col != null) {
            Rectangle2D cellBounds = getCellBounds(table, row_col[0], row_col[1]);
            // The re-test can still miss when handleRadius is larger than 5, because the interior
            // test shrinks by the radius; in that case null is returned even though the first pass
            // found a cell.
            int selectedLine = checkCellHit(table, cellBounds, zoom, x, y, row_col[0], row_col[1], handleRadius);

            if (selectedLine != -1) {
                cellInfo = createCellInfo(table.getTableRowList(), row_col[0], row_col[1], selectedLine, cellBounds);
            }
        }

        return cellInfo;
    }

    /**
     * Build cell information. 
     * 
     * @param rowList
     * @param row
     * @param col
     * @param selectedLine
     * @param bounds
     * @return the cell information
     */
    public static CellInfo createCellInfo(TableElementList rowList, int row, int col, int selectedLine, Rectangle2D bounds) {
        // Indexes by row, then by col into that row's cell list, so col must be a position in the
        // row's own list.
        TableCell cell = (TableCell)((TableRow)rowList.get(row)).getTableCellList().get(col);

        CellInfo cellInfo = new CellInfo();
        cellInfo.selectedCell = cell;
        cellInfo.cellBounds = bounds;
        cellInfo.rowIndex = row;
        cellInfo.colIndex = col;
        cellInfo.selectedLine = selectedLine;

        return cellInfo;
    }

    /**
     * Layout table. Set bounds of each cell.
     * @param activity activity used to create the cell views.
     * @param tableShape ShowTableShape to apply.
     */
    public final void layoutTable(ShowActivity activity, ShowTableShape tableShape) {
        // Both arrays are reallocated on every layout, so indexes from an earlier layout may not
        // fit the new table.
        columnWidths = new float[tableShape.getColumnSize()];
        rowHeights = new float[tableShape.getRowSize()];
        
        if (tableBounds == null) {
            tableBounds = new RectangularBounds();
        }

        final RectangularBounds b = (RectangularBounds)tableShape.getBounds();
        tableBounds.setX((int)ShowUtils.scaleDimension(b.getX()));
        tableBounds.setY((int)ShowUtils.scaleDimension(b.getY()));
        // Width and height are rebuilt below by summing columns and rows; each partial sum is
        // rounded, so the total can differ from the exact float sum.
        tableBounds.setWidth(0);
        tableBounds.setHeight(0);
        
        // compute min width of columns
        float[] columnWidths = this.columnWidths;
        TableElementList gridColumnList = tableShape.tableGrid.getGridColumnList();
        for (int i = 0; i < gridColumnList.size(); i++) {
            TableGridColumn tableGridColumn = (TableGridColumn)gridColumnList.get(i);
            // A column is never narrower than the default left plus right padding, so text width
            // after margins stays non-negative with default margins.
            float min = getHorizontalPadding();
            float w = ShowUtils.scaleDimension(tableGridColumn.getWidth().getValue());
            columnWidths[i] = Math.max(min, w);
            tableBounds.setWidth( Math.round(tableBounds.getWidth() + columnWidths[i]));
        }
        
        float[] rowHeights = this.rowHeights;
        
        TableElementList tableRowList = tableShape.getTableRowList();
        for (int row = 0; row < tableRowList.size(); row++) {
            TableRow tableRow = (TableRow)tableRowList.get(row);
            float min = getVerticalPadding();
            float rh = Math.max(min, ShowUtils.scaleDimension(tableRow.getRowHeight().getValue()));
            TableElementList tceList = tableRow.getTableCellList();
            float maxCellHeight = 0;
            
            for (int col = 0; col < tceList.size(); col++) {
                TableCell currentCell = (TableCell)tceList.get(col);
                // Merged continuation cells contribute no text and no height, and get no cached
                // view.
                if (currentCell.isHorizontalMerge() || currentCell.isVerticalMerge()) {
                    continue;
                }
                
                float textHeight = 0;
                TextBody textBody = currentCell.getTextBody();
                if(textBody != null) {
                    float w = 0;
                    Integer gridSpan = currentCell.getGridSpan();
                    // A spanning cell measures its text over the summed widths of all spanned
                    // columns; a span running past the last column would throw
                    // ArrayIndexOutOfBoundsException here.
                    if (gridSpan > 1) {
                        for (int i = col; i < col + gridSpan; i++) {
                            w += columnWidths[i];
                        }
                        w -= getCellHorizontalMargin(currentCell);
                        
                    } else {
                        // Guards against a row having more cells than grid columns; such a cell is
                        // laid out with width 0.
                        if (columnWidths.length > col) {
                            w = columnWidths[col] - getCellHorizontalMargin(currentCell);
                        }
                    }
                    
                    // Parse text information of each cell and get a rootview
                    DefaultStyledDocument doc = textBody.doc;
                    RootView rootView = new RootView(activity);
                    rootView.setDocument(doc, w, 0, 1f);
                    rootView.updateBounds();
                    // The cell's text height after updateBounds.
                    textHeight = rootView.getContentHeight();
                    // Views are keyed by the (row, col) pair so later drawing can find each cell's
                    // laid-out text.
                    cellViews.put(ShowUtils.hashPair(row, col), rootView);
                }

                TableCellProperties cellProperties = currentCell.getTableCellProperties();
                STCoordinate topMargin = cellProperties.getTopMargin(); 
                STCoordinate bottomMargin = cellProperties.getBottomMargin(); 
                float vertPadding = 0;
                
                // Explicit margins are used only when both top and bottom are present; otherwise
                // both fall back to the default padding.
                if (topMargin != null && bottomMargin != null) {
                    vertPadding = ShowUtils.scaleDimension(topMargin.getValue() + bottomMargin.getValue());
                } else {
                    vertPadding = getVerticalPadding();
                }
                
                float cellH = textHeight + vertPadding;
                
                // Row-spanning cells do not push up this row's height, since their text is spread
                // over several rows.
                if (!currentCell.isRowSpan()) {
                    if (!(maxCellHeight > cellH)) {
                        maxCellHeight = cellH;
                    }
                }
            }
            
            // Define current row's height.
            float prh = Math.max(rh, maxCellHeight);
            // Rows beyond the row count known to the shape are laid out but not stored or added to
            // the height.
            if (rowHeights.length > row) {
                rowHeights[row] = Math.max(min, prh);
                // compute bounds
                tableBounds.setHeight( Math.round(tableBounds.getHeight() + rowHeights[row]));
            }
        }
    }

    private float getHorizontalPadding() {
        // Each side is truncated to whole units before summing, e.g. 1.6 + 1.6 gives 2, not 3.
        return (int)ShowUtils.scaleDimension(cellPadding.left) + (int)ShowUtils.scaleDimension(cellPadding.right);
    }

    private float getCellHorizontalMargin(TableCell tableCellElement) {
        TableCellProperties cellProperties = tableCellElement.getTableCellProperties();
        STCoordinate leftMargin = cellProperties.getLeftMargin();
        STCoordinate rightMargin = cellProperties.getRightMargin();
        float margin;
        if (leftMargin != null && rightMargin != null) {
            margin = ShowUtils.scaleDimension(leftMargin.getValue() + rightMargin.getValue());
        } else {
            margin = getHorizontalPadding();
        }
        
        return margin;
    }
    
    private float getVerticalPadding() {
        return (int)ShowUtils.scaleDimension(cellPadding.top) + (int)ShowUtils.scaleDimension(cellPadding.bottom);
    }

    /**
     * The cell's rectangle is offset by the table's scaled origin, so it is in the same space as
     * tableBounds.
     */
    public final Rectangle2D getCellBounds(ShowTableShape tableShape, int row, int col) {
        final RectangularBounds b = (RectangularBounds)tableShape.getBounds();
        float x = ShowUtils.scaleDimension(b.getX());
        float y = ShowUtils.scaleDimension(b.getY());
        return getCellRect(((TableRow)tableShape.getTableRowList().get(row)).getTableCellList(), x, y, row, col, true);
    }
    
    /**
     * Returns a copy of the column widths, row heights and table bounds.
     * @return Object
     */
    @Override
    public final Object clone() {
        TableGeometry result = new TableGeometry();
        
        // Cell views and padding are not carried over; clone() throws NullPointerException if
        // layoutTable has never run.
        result.columnWidths = this.columnWidths.clone();
        result.rowHeights = this.rowHeights.clone();
        result.tableBounds = (RectangularBounds)this.tableBounds.clone();
        
        return result;
    }
    
    /**
     * @return rectangle of given cell
     */
    public final Rectangle2D getCellRect(TableElementList rowList, int row, int col, boolean includeMergedCell) {
    	// Returns the rectangle relative to the table's own top-left corner.
    	return getCellRect(rowList, 0, 0, row, col, includeMergedCell);
    }
    
    public final Rectangle2D getCellRect(TableElementList rowList, float x, float y, int row, int col, boolean includeMergedCell) {
        // An out-of-range index stops the summing early and leaves a partial offset instead of
        // throwing.
        try {
            for (int i = 0; i < col; i++) {
                x += columnWidths[i];
            }
    
            for (int i = 0; i < row; i++) {
                y += rowHeights[i];
            }
        } catch (Exception e) {
        }
    
        float width, height;
        width = (float)0.;
        height = (float)0.;
    
        // rowList here is one row's cell list, indexed by col. Any failure, such as a span past
        // the grid, leaves width or height at whatever was summed so far, possibly 0.
        try {
            TableCell tce = (TableCell)rowList.get(col);
            if (includeMergedCell && tce.getGridSpan() > 1) {
                for (int i = col; i < col + tce.getGridSpan(); i++) {
                    width += columnWidths[i];
                }
            } else {
                width = columnWidths[col];
            }
    
            if (includeMergedCell && tce.getRowSpan() > 1) {
                for (int i = row; i < row + tce.getRowSpan(); i++) {
                    height += rowHeights[i];
                }
            } else {
                height = rowHeights[row];
            }
        } catch (Exception e) {
        }

        return new Rectangle2D.Float(x, y, width, height);
    }
    
    /**
     * Check if mouse/touch hit on given cell.
     * @param tableShape ShowTableShape to check
     * @param r rectangle of given cell
     * @param zoom zoom rate
     * @param x mouse(touch) coordinate x
     * @param y mouse(touch) coordinate y
     * @param currentRow row index of given cell
     * @param currentColumn column index of given cell
     * @param radius tolerance size
     * @return -1 if missed, 1 on the right line, 2 on the bottom line, otherwise 0
     */
    private static int checkCellHit(ShowTableShape tableShape, Rectangle2D r, float zoom, float x, float y, int currentRow, int currentColumn, float radius) {
        // Cell bounds are scaled by zoom while x, y and radius are used as given, so the touch
        // point must already be in zoomed coordinates.
        double l = r.getX() * zoom;
        double t = r.getY() * zoom;
        double w = r.getWidth() * zoom;
        double h = r.getHeight() * zoom;
        double right = l  + w;
        double bottom = t + h;
        // The interior excludes a band of radius inside each edge; the left edge itself is never a
        // hit, only the right one.
        if (x > l + radius && x + radius < right) {
            return checkRowHit(tableShape, y, currentRow, radius, t, bottom);
        } else if (x >= right - radius && x <= right + radius) {
            int ret = checkRowHit(tableShape, y, currentRow, radius, t, bottom);
            if (ret != -1) {
                // The last column's right edge is the table border, so it reports an interior hit
                // (0) instead of a column line (1).
                if (currentColumn == tableShape.getColumnSize() - 1) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                return -1;
            }
        } else
            return -1;
    }

    /**
     * Check if given point is on the line of cell.
     * @param tableShape ShowTableShape to check
     * @param y Y coordinate of given point.
     * @param currentRow row index of given cell
     * @param radius tolerance size
     * @param t top coordinate of given cell
     * @param bottom bottom coordinate of given cell
     * @return -1 if missed, 2 on the bottom line, otherwise 0
     */
    private static int checkRowHit(ShowTableShape tableShape, float y, int currentRow, float radius, double t,
            double bottom) {
        // Same rule vertically: the top edge band misses, the bottom edge gives 2 except on the
        // last row, which gives 0.
        if (y > t + radius && y + radius < bottom) {
            return 0;
        } else if (y >= bottom - radius && y <= bottom + radius) {
            if (currentRow == tableShape.getRowSize() - 1) {
                return 0;
            } else {
                return 2;
            }
        } else
            return -1;
    }
}
