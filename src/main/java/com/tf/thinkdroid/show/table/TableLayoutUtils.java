/*
 * Changes a table model's row heights and column widths and then lays the table out again through
 * TableGeometry, caching the result in TableShapeCache by shape ID. applyDragResize turns a drag
 * distance in screen pixels into model units and applies it to the row or column before the
 * dragged line. layoutTable stretches rows and columns proportionally to fill a target rectangle,
 * and applyCoordinates writes saved sizes back with new bounds. Each path ends by rebuilding the
 * layout, so the geometry returned or cached matches the changed model.
 */
package com.tf.thinkdroid.show.table;

import android.content.Context;
import android.graphics.RectF;

import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.thinkdroid.common.util.DensityUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.graphics.TableGeometry;

/**
 * A utility class for resize/drag operations. Does not handle events.
 */
public final class TableLayoutUtils {
    /**
     * Floor written whenever a resize would make a row or column zero or negative.
     */
    private static final int MIN_SIZE = Math.round(DensityUtils.dpToPx(0));

    /**
     * Returns true only when a nonzero distance was applied and the layout rebuilt; a null
     * cellInfo or selectedLine -1 means no line was grabbed and nothing changes. isColumnResize is
     * unboxed, so it must not be null.
     */
    public static boolean applyDragResize(Context context, TableGeometry renderer, ShowTableShape table, CellInfo cellInfo, float scale, float resizeDistance, Boolean isColumnResize) {
        if (cellInfo != null && cellInfo.selectedLine != -1) {
            // Dividing by the zoom gives unzoomed pixels, which unscaleDimension turns into model
            // units.
            float pointVal = ShowUtils.unscaleDimension(resizeDistance / scale);
            //resize table
            if (resizeDistance != 0) {
                if (isColumnResize) {
                    if (pointVal != 0) {
                        Integer gridSpan = cellInfo.selectedCell.getGridSpan();
                        int leftIndx = cellInfo.colIndex;
                        // The dragged line is the selected cell's right edge, so the last grid
                        // column it spans grows or shrinks. Example: a cell at column 2 with span
                        // 2 gives rightIndx 4 and resizes grid column 3, with column 4 as its
                        // right neighbour.
                        int rightIndx = leftIndx + gridSpan;
                        TableGridColumn grid = (TableGridColumn) table.tableGrid.getGridColumnList().get(rightIndx - 1);
                        float leftWidth = grid.getWidth().getValue().longValue();
                        
                        // left column
                        float width = leftWidth + pointVal;
                        // If the left column would vanish, pointVal is clamped to -leftWidth so
                        // the right column grows by exactly what the left lost. Example: leftWidth
                        // 100 and pointVal -150 set pointVal to -100; the right column then grows
                        // by 100.
                        if (width <= 0) {
                            pointVal = -leftWidth;
                            grid.setWidth(STCoordinate.valueOf(MIN_SIZE));
                        } else {
                            grid.setWidth(STCoordinate.valueOf(Math.round(width)));
                        }
                        
                        // right column
                        if (rightIndx < table.getColumnSize()) {
                            grid = (TableGridColumn) table.tableGrid.getGridColumnList().get(rightIndx);
                            if (grid != null) {
                                width = grid.getWidth().getValue().longValue();
                                width = width - pointVal;
                                if (width <= 0) {
                                    grid.setWidth(STCoordinate.valueOf(MIN_SIZE));
                                } else {
                                    grid.setWidth(STCoordinate.valueOf(Math.round(width)));
                                }
                            }
                        }
                    }
                   
                } else {
                    if (pointVal != 0) {
                        Integer rowSpan = cellInfo.selectedCell.getRowSpan();
                        int topIndx = cellInfo.rowIndex;
                        // The dragged line is the cell's bottom edge, so only the last row the
                        // cell spans changes, and the table height changes with it.
                        int bottomIndx = topIndx + rowSpan;
                        TableRow tableRow = (TableRow) table.getTableRowList().get(bottomIndx - 1);
                        float height = tableRow.getRowHeight().getValue().longValue() + pointVal;
                        if (height <= 0) {
                            tableRow.setRowHeight(STCoordinate.valueOf(MIN_SIZE));
                        } else {
                            tableRow.setRowHeight(STCoordinate.valueOf(Math.round(height)));
                        }
                    }
                }
                
                // The context must be a ShowActivity, or this cast throws.
                ShowActivity activity = (ShowActivity)context;
                // Without a renderer a new layout is built and cached; with one, the given
                // renderer is laid out in place and is not put into the cache here.
                if (renderer == null) {
                    // Rebuild bounds to account for dragging
                    buildBounds(activity, table);
                } else {
                    // Rebuild bounds to account for dragging
                    renderer.layoutTable(activity, table);
                    RectangularBounds tableBounds = renderer.tableBounds;
                }
                
                return true;
            }
        }

        return false;
    }

    /**
     * Rescales every row and column so their shares of the current layout fill cellRect, which is
     * in zoomed screen pixels. Example: layout rows of 30 and 70 with a target height of 400 at
     * zoom 2 give 200 unzoomed pixels, split 60 and 140 before unscaleDimension.
     */
    public static RectangularBounds layoutTable(Context dc, float scale, ShowTableShape table, RectF cellRect) {
        // gather data
        Integer rows = table.getRowSize();
        Integer columns = table.getColumnSize();
        TableElementList rowList = table.getTableRowList();
        TableElementList columnList = table.tableGrid.getGridColumnList();
        
        // lay out all the cells/rows/columns
        TableGeometry rend = TableShapeCache.getRenderer(table.getShapeID());
        // A cached layout is reused; one built here is not cached, since buildBounds caches the
        // final layout at the end.
        if (rend == null) {
            rend = new TableGeometry();
            rend.layoutTable ((ShowActivity)dc, table);
        }
        
        // adjust all the cells so that heights/widths take up all available space
        float totalWidth = rend.tableBounds.getWidth();
        float totalHeight = rend.tableBounds.getHeight();
        float height = cellRect.bottom - cellRect.top;
        float width = cellRect.right - cellRect.left;
        for (int i = 0; i < rows; ++i) {
            float val = ShowUtils.unscaleDimension(rend.rowHeights[i] / totalHeight * (height / scale));
            TableRow row = (TableRow) rowList.get(i);
            row.setRowHeight(STCoordinate.valueOf(Math.round(val)));
        }
        
        for (int i = 0; i < columns; ++i) {
            float val = ShowUtils.unscaleDimension(rend.columnWidths[i] / totalWidth * (width / scale));
            TableGridColumn grid = (TableGridColumn) columnList.get(i);
            grid.setWidth(STCoordinate.valueOf(Math.round(val)));
        }
        
        // The model now differs from rend, so the table is laid out again and that new layout
        // replaces the cached one.
        return buildBounds((ShowActivity)dc, table);
    }

    /**
     * Always builds a new TableGeometry and replaces any cached layout for this shape ID.
     */
    private static RectangularBounds buildBounds(ShowActivity activity, ShowTableShape table) {
        TableGeometry renderer = new TableGeometry();
        renderer.layoutTable (activity, table);
        long shapeID = table.getShapeID();
        
        TableShapeCache.putRenderer(shapeID, renderer);
        RectangularBounds bnds = renderer.tableBounds;
        return bnds;
    }

    /**
     * rows and columns need at least as many entries as the table has rows and grid columns, or
     * indexing runs past the array; extra entries are ignored.
     */
    public static RectangularBounds applyCoordinates(ShowEditorActivity dc, ShowTableShape table, ShapeBounds bnds, STCoordinate[] rows, STCoordinate[] columns) {
        int i = 0;
        for (TableRow tr : table.getTableRowListToArray()) {
            tr.setRowHeight(rows[i++]);
        }
        i = 0;
        for (TableGridColumn tc : table.tableGrid.getGridColumnListToArray()) {
            tc.setWidth(columns[i++]);
        }
        // Bounds are set before the layout is rebuilt so the new geometry uses them.
        table.setBounds(bnds);
        return buildBounds(dc, table);
    }
}
