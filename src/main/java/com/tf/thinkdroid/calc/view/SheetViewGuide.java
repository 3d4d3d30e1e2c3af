/*
 * Converts between sheet pixel positions, on-screen view positions and cell-anchored model bounds
 * for a spreadsheet view. The view can be split into a frozen pane and a scrolling pane on each
 * axis, and each pane has its own scroll position, first-cell offset, size and list of visible
 * rows or columns. Bit 0 of a layout index picks the column pane and bit 1 the row pane. Slot 0 is
 * the frozen pane and slot 1 the scrolling pane. Key moves, flings and zoom report their steps as
 * "movedBy" deltas. moveBy refills the scrolling pane and writes its first row and column back to
 * the sheet. recycle must run before any other method, and sheet events passed to propertyChange
 * rebuild the cached sizes, freeze state and visible lists.
 */
package com.tf.thinkdroid.calc.view;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.ViewConfiguration;

import com.tf.cvcalc.doc.CVColInfoMgr;
import com.tf.cvcalc.doc.CVRCBounds;
import com.tf.cvcalc.doc.CVShapeBounds;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.IClientBounds;
import com.tf.drawing.IShape;
import com.tf.java.awt.JavaPoint;
import com.tf.java.awt.JavaRectangle;
import com.tf.spreadsheet.doc.CVColInfo;
import com.tf.spreadsheet.doc.CVEvent;
import com.tf.spreadsheet.doc.CVRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.RowBlockContainer;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.jproxy.CVEventListener;
import com.tf.thinkdroid.calc.CVAndroidViewEvent;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.calc.view.data.CellOffset;
import com.tf.thinkdroid.calc.view.data.ColViewInfo;
import com.tf.thinkdroid.calc.view.data.ColViewInfos;
import com.tf.thinkdroid.calc.view.data.RowViewInfo;
import com.tf.thinkdroid.calc.view.data.RowViewInfos;
import com.tf.thinkdroid.calc.view.util.PaintUtils;

import java.awt.Rectangle;
import java.util.HashMap;

/**
 * Listens for sheet events and keeps the two-pane scroll and layout state in step with the sheet.
 * Callers query that state to draw cells and to map touches and shapes.
 */
public class SheetViewGuide implements CVEventListener {
    
    
    /**
     * startFling drops the horizontal velocity when the vertical velocity is more than this many
     * times larger. For example, vx=100 and vy=300 give a ratio of 3, so vx becomes 0.
     */
    private static final int HSCROLL_IGNORE_THRESHOLDS = 2;
    
    /**
     * Provides the header width and height subtracted in view conversions, the Context for fling
     * thresholds, and the fireEvent channel for "movedBy" and "forceRepaint".
     */
    BookView bookView;
    
    private CVSheet sheet;
    
    /**
     * Default sizes scaled by zoomFactor and recomputed in refreshSizeInfos. A default row height
     * of 0 or less makes fillRowViewInfos produce an empty list and limits maxRow to lastRow.
     */
    private short defaultRowHeight;
    private short defaultColWidth;
    private float defaultMargin;
    
    private boolean rowFrozen;
    
    private boolean colFrozen;
    
    /**
     * Pixel height of the rows shown in the frozen pane, from the sheet's top row up to
     * frozenRow-1. It is 0 when rows are not frozen.
     */
    private int frozenHeight;
    
    private int frozenWidth;

    /**
     * First row index that belongs to the scrolling pane. Rows below this index go to slot 0 in
     * getYOnView and the clipped conversions.
     */
    private int frozenRow;
    
    private int frozenCol;

    private float zoomFactor;
    
    /**
     * Last viewable row at recycle. Events 11 and 13 raise it to the active row, and the
     * rowsHidden calculation uses it.
     */
    private int lastRow;
    
    private int lastCol;
    
    /**
     * Upper clamp for row indexes when scrolling and hit-testing. It is the sheet maximum when
     * rows have a positive default height, otherwise lastRow, because rows past lastRow would then
     * have no height.
     */
    private int maxRow;
    
    private int maxCol;
    
    /**
     * Pixel width of columns 0..lastCol. It is the minimum horizontal scroll range and is scaled,
     * with int truncation, whenever the zoom changes.
     */
    private int actualWidth;
    private int actualHeight;

    private boolean showFormulas;
    
    /**
     * True when the total height up to maxRow is 0 or less, which happens when every row is
     * hidden. isCellSelectable then returns false.
     */
    private boolean rowsHidden;
    
    private boolean colsHidden;

    /**
     * Cache from row index to unforced, zoomed row height, filled by getRowHeight. It is emptied
     * whenever zoom, sizes or hidden rows may have changed.
     */
    private HashMap<Integer, Integer> rowHeightMap;
    
    /**
     * Fills dst with consecutive rows from base until their heights, less the hidden fraction of
     * the first row, cover height, or the index passes maxRow. The count is returned and stored.
     * Example: fraction 5, height 100, rows of 20 give running totals 15, 35, 55, 75, 95, 115, so
     * 6 rows are listed.
     */
    private int fillRowViewInfos(RowViewInfos dst, int height, int base, int fraction) {

        // With no list or sheet, nothing is filled and the count is 0.
        if (dst == null || sheet == null)
            return 0;
        
        
        CVSheet sheet = this.sheet;
        
        final int defaultHeight = defaultRowHeight;
        
        
        
        // Hidden rows have height 0 but are still listed, so the loop keeps going until it has
        // covered the height or passed maxRow.
        if(defaultHeight>0) {
            int index = base;
            int min = -fraction;
            int i = 0;
            
            final int _max = maxRow;
            
            while(true) {
                int h = getRowHeight(index, false);
                int formatIndex = sheet.getRowCellFormatIndex(index);
                
                // An exception from initInfo or the field writes is swallowed. The row is still
                // counted and the loop continues.
                try {
                    RowViewInfo info = dst.initInfo(i);
                    info.index = index;
                    info.height = h;
                    info.formatIndex = (short) formatIndex;
                    
                    
                } catch (Exception e) {
                }
                
                min += h;
                
                ++index;
                ++i;
                
                if(min>=height || index>_max) {
                    break;
                }
            }
            
            dst.setCount(i);
            dst.setOffset(fraction);
            
            
            
            return i;
        }

        
        // With no positive default height, only the base index is recorded and the list is
        // reported empty.
        RowViewInfo info = dst.initInfo(0);
        info.index = base;
        
        dst.setCount(0);
        
        return 0;
    }
    
    /**
     * Column counterpart of fillRowViewInfos. Columns with a CVColInfo get its width (0 when
     * hidden) and format. Other columns use the zoomed default width with format 0. The return
     * value is the number of columns listed.
     */
    private int fillColViewInfos(ColViewInfos dst, int width, int base, int fraction) {

        if (dst == null)
            return 0;
        
        final CVColInfoMgr colInfoMgr = getColInfoMgr();
        
        if (colInfoMgr == null)
            return 0;
        
        
        final int defaultWidth = defaultColWidth;
        final int _max = maxCol;
        
        int index = base;
        int min = -fraction;
        int i = 0;
        
        
        while(true) {
            
            int w = defaultWidth;
            CVColInfo colInfo;
            short formatIndex = 0;
            
            if((colInfo=colInfoMgr.getColInfo(index))!=null) {
                if (colInfo.isHidden()) w = 0;
                else w = getColWidth(colInfo, false);
                
                formatIndex = colInfo.getCellFormatIndex();
            } else {
                
                
                // A column without an info entry has the default width. When that width is 0, this
                // column and every later one without an entry would add nothing, so the fill stops
                // here without counting it.
                if(w==0) {
                    break;
                }
            }
            
            ColViewInfo info = dst.initInfo(i);
            if (info != null) {
                info.index = index;
                info.width = w;
                info.formatIndex = formatIndex;
            }
            
            min += w;
            
            ++index;
            ++i;
            
            if(min>=width || index>_max) {
                break;
            }
        }
        
        dst.setCount(i);
        dst.setOffset(fraction);
        
        return i;
    }
    
    /**
     * Stores the new pane width in the slot chosen by bit 0 and the height in the slot chosen by
     * bit 1. Both panes on each axis are then refilled from their stored offsets.
     */
    public void changeSheetSize(int layoutIndex, int width, int height) {
        if ((layoutIndex & 1) != 0) {
            widths[1] = width;
        } else {
            widths[0] = width;
        }
        refreshColInfos();
        
        if ((layoutIndex & 2) != 0) {
            heights[1] = height;
        } else {
            heights[0] = height;
        }
        refreshRowInfos();
        
    }
    
    /**
     * Per-pane minimum first row and column, and their sheet pixel positions. minX and minY are
     * the lowest scroll targets that moveColInfos and moveRowInfos accept.
     */
    private int[] minRows = { 0, 0 };
    private int[] minCols = { 0, 0 };
    private int[] minX = { 0, 0 };
    private int[] minY = { 0, 0 };

    /**
     * Pixel width of the columns left of the frozen pane's first column, that is, scrolled out of
     * the frozen pane. sheetToView and startScroll add it to frozenWidth to find where frozen
     * content ends in sheet coordinates.
     */
    private int frozenHiddenWidth;
    private int frozenHiddenHeight;
    
    /**
     * Re-reads the freeze state and zoomed defaults, then derives pane limits and frozen extents.
     * Example: topRow 2 and frozenRow 5 give frozenHeight = rows 2..4 and frozenHiddenHeight =
     * rows 0..1. The scrolling pane cannot scroll above row 5.
     */
    private void refreshSizeInfos() {
        CVSheet sheet = this.sheet;

        int frozenRow = 0;
        int frozenCol = 0;
        boolean colFrozen = false;
        boolean rowFrozen = false;

        final int topRow = sheet.getTopRow();
        final int leftCol = sheet.getLeftCol();

        if (sheet.isFrozen()) {
            frozenRow = sheet.getY();
            frozenCol = sheet.getX();
            
            rowFrozen = frozenRow > 0;
            colFrozen = frozenCol > 0;
        }

        this.rowFrozen = rowFrozen;
        this.colFrozen = colFrozen;
        
        this.frozenRow = frozenRow;
        this.frozenCol = frozenCol;

        
        final float zoomFactor = this.zoomFactor;
        
        
        defaultRowHeight = sheet.getViewDefaultRowHeight(zoomFactor);
        defaultColWidth = getColInfoMgr().getViewStandardColWidth(zoomFactor);
        
        // The Paint gets the zoomed initial font size before the margin is computed, so the
        // horizontal cell margin scales with zoom.
        marginCalculator.setTextSize( CellFont.calcInitFontSize(zoomFactor) );
        
        defaultMargin = PaintUtils.calcCellHorizontalMargin(marginCalculator, zoomFactor); 
        
        final int[] minRows = this.minRows;
        final int[] minCols = this.minCols;
        
        final int[] min_x = minX;
        final int[] min_y = minY;
        
        // Every size in this method is measured without forcing hidden cells to show.
        final boolean forceHiddenCells = false;
        
        
        if(rowFrozen) {
            minRows[0] = topRow;
            minRows[1] = frozenRow;


            frozenHeight = topRow<frozenRow ? getRowsHeight(topRow, frozenRow-1, forceHiddenCells) : 0;
            
            frozenHiddenHeight = topRow>0 ? getRowsHeight(0, topRow-1, forceHiddenCells) : 0;
        } else {
            minRows[0] = 0;
            minRows[1] = 0;
            
            frozenHeight = 0;
            frozenHiddenHeight = 0; 
        }
        
        if(colFrozen) {
            minCols[0] = leftCol;
            minCols[1] = frozenCol;
            
            min_x[0] = getXOnSheet(leftCol, forceHiddenCells);
            
            frozenWidth = leftCol<frozenCol ? getColsWidth(leftCol, frozenCol-1, forceHiddenCells) : 0;

            frozenHiddenWidth = leftCol>0 ? getColsWidth(0, leftCol-1, forceHiddenCells) : 0; 
        } else {
            minCols[0] = 0;
            minCols[1] = 0;

            frozenWidth = 0;
            frozenHiddenWidth = 0; 
        }
        
        // Pixel positions of the pane minimums, used to clamp scroll targets in moveColInfos and
        // moveRowInfos.
        min_x[0] = getXOnSheet(minCols[0], forceHiddenCells);
        min_x[1] = getXOnSheet(minCols[1], forceHiddenCells);

        min_y[0] = getYOnSheet(minRows[0], forceHiddenCells);
        min_y[1] = getYOnSheet(minRows[1], forceHiddenCells);
        
        
    }
    
    /**
     * Refills both row panes from their stored offsets and heights. A NullPointerException raised
     * during the refill is caught and ignored.
     */
    private void refreshRowInfos() {
        try {
            fillRowViewInfos(rowInfos[0], heights[0], rowOffsets[0].index, rowOffsets[0].offsetY);
            fillRowViewInfos(rowInfos[1], heights[1], rowOffsets[1].index, rowOffsets[1].offsetY);
        } catch (NullPointerException e) {
        }
    }
    
    private void refreshColInfos() {
        fillColViewInfos(colInfos[0], widths[0], colOffsets[0].index, colOffsets[0].offsetX);
        fillColViewInfos(colInfos[1], widths[1], colOffsets[1].index, colOffsets[1].offsetX);
    }
    
    /**
     * One delta object reused for every "movedBy" event this class fires, so each move overwrites
     * the previous values.
     */
    JavaPoint tempPoint;
    
    /**
     * Visible-row and visible-column lists and first-cell offsets, one per pane: slot 0 is frozen,
     * slot 1 is scrolling.
     */
    private RowViewInfos rowInfos[] = new RowViewInfos[]{ new RowViewInfos(), new RowViewInfos() };
    private ColViewInfos colInfos[] = new ColViewInfos[]{ new ColViewInfos(), new ColViewInfos() };
    
    private CellOffset.Row rowOffsets[] = new CellOffset.Row[] { new CellOffset.Row(),new CellOffset.Row(), };
    private CellOffset.Col colOffsets[] = new CellOffset.Col[] { new CellOffset.Col(),new CellOffset.Col(), };
    
    /**
     * Sheet pixel position of each pane's left and top edge. refreshFreezeInfo sets them during
     * recycle, and moveBy and setZoomFactor update them.
     */
    int scrollX[] = new int[] { -1, -1, };
    int scrollY[] = new int[] { -1, -1, };
    
    /**
     * Pane sizes in view pixels. resetSizeValues sets them to 0 so that the next getColInfos or
     * getRowInfos call with a nonzero size refills the lists.
     */
    private int[] widths = new int[] { 0, 0 };
    private int[] heights = new int[] { 0, 0 };
    
    private SmoothScroller scroller;
    
    public boolean isCellSelectable() {
        return !colsHidden && !rowsHidden;
    }
    
    /**
     * Velocity of the last fling after clamping and axis locking. isFastFlingRunning reads it.
     */
    private float flingVX = 0;
    private float flingVY = 0;
    
    
    /**
     * Scrolls the row pane chosen by bit 1 to sheet y targetY, clamped below to minY. The pane's
     * offset is updated in place and its list refilled, but only when the height or target
     * changed. Targets before row 0 snap to row 0, and targets at or past maxRow snap to the top
     * of maxRow with no offset.
     */
    protected RowViewInfos moveRowInfos(int layoutIndex, int height, int targetY) {
        final int index;
       
        if((layoutIndex&2)!=0) {
            index = 1;
        } else {
            index = 0;
        }

        if(targetY<minY[index]) targetY=minY[index];
        
        if(heights[index] != height || scrollY[index] != targetY) {
            // getRowOffset writes straight into rowOffsets[index], so the pane's stored offset
            // changes before the clamps below.
            final CellOffset.Row tempRow = getRowOffset(targetY, rowOffsets[index], false);
            
            int offsetY = tempRow.offsetY;

            int rowBase = tempRow.index;
            if(rowBase<0) {
                rowBase = 0;
                
                tempRow.index = rowBase;
                tempRow.offsetY = offsetY = 0;
                
                targetY = 0;
            } else if(rowBase>=maxRow) {
                rowBase = maxRow;
                
                tempRow.index = rowBase;
                tempRow.offsetY = offsetY = 0;
                
                targetY = getYOnSheet(rowBase, false);
            }
            
            // The list is refilled before scrollY is stored, so the list, the offset and the
            // scroll position all describe the new target together.
            fillRowViewInfos(rowInfos[index], height, rowBase, offsetY);
    
            
            scrollY[index] = targetY;
            heights[index] = height;
        }
        
        return rowInfos[index];
    }
    
    /**
     * Column counterpart of moveRowInfos, using bit 0 and minX. Example: a target past maxCol
     * makes colBase=maxCol and offset 0, and the stored scrollX becomes getXOnSheet(maxCol).
     */
    protected ColViewInfos moveColInfos(int layoutIndex, int width, int targetX) {
        
        final int index;
        
        if((layoutIndex&1)!=0) {
            index = 1;
        } else {
            index = 0;
        }
        
        if(targetX<minX[index]) targetX=minX[index];

        if(widths[index] != width || scrollX[index] != targetX) {
            final CellOffset.Col tempCol = getColOffset(targetX, colOffsets[index], false);
            
            int offsetX = tempCol.offsetX;

            int colBase = tempCol.index;
            
            if(colBase<0) {
                colBase = 0;
                
                tempCol.index = colBase;
                tempCol.offsetX = offsetX = 0;
                
                targetX = 0;
            } else if(colBase>=maxCol) {
                colBase = maxCol;
                    
                tempCol.index = colBase;
                tempCol.offsetX = offsetX = 0;
                
                targetX = getXOnSheet(colBase, false);
            }
            
            fillColViewInfos(colInfos[index], width, colBase, offsetX);
    
            
            scrollX[index] = targetX;
            widths[index] = width;
        }
        
        return colInfos[index];
    }
    
    /**
     * Copies the pane's current first-column offset into tempCol. The list is refilled only when
     * the requested width differs from the stored one, and the new width is then stored.
     */
    public ColViewInfos getColInfos(int layoutIndex, int width, CellOffset.Col tempCol) {

        final int index = ((layoutIndex&1)!=0) ? 1 : 0;
        
        final CellOffset.Col colOffset = colOffsets[index];
        
        tempCol.index = colOffset.index;
        tempCol.offsetX = colOffset.offsetX;
        
        if(widths[index] != width) {
            fillColViewInfos(colInfos[index], width, colOffset.index, colOffset.offsetX);
            widths[index] = width;
        }
        
        return colInfos[index];
    }
    
    /**
     * Refills the pane list from the caller's offset without changing colOffsets or widths.
     * Afterwards the list can describe a different start than the stored offset.
     */
    public ColViewInfos _getColInfos(int layoutIndex, int width, CellOffset.Col tempCol) {

        final int index = ((layoutIndex&1)!=0) ? 1 : 0;
        
        fillColViewInfos(colInfos[index], width, tempCol.index, tempCol.offsetX);
        
        return colInfos[index];
    }
    
    /**
     * Row counterpart of getColInfos, with the pane chosen by bit 1.
     */
    public RowViewInfos getRowInfos(int layoutIndex, int height, CellOffset.Row tempRow) {

        final int index = ((layoutIndex&2)!=0) ? 1 : 0;
        
        final CellOffset.Row rowOffset = rowOffsets[index];
        
        tempRow.index = rowOffset.index;
        tempRow.offsetY = rowOffset.offsetY;
        
        if(heights[index] != height) {
            fillRowViewInfos(rowInfos[index], height, rowOffset.index, rowOffset.offsetY);
            heights[index] = height;
        }
        
        return rowInfos[index];
    }
    
    /**
     * Row counterpart of _getColInfos. The list follows tempRow while rowOffsets and heights stay
     * unchanged.
     */
    public RowViewInfos _getRowInfos(int layoutIndex, int height, CellOffset.Row tempRow) {

        final int index = ((layoutIndex&2)!=0) ? 1 : 0;
        
        fillRowViewInfos(rowInfos[index], height, tempRow.index, tempRow.offsetY);
        
        return rowInfos[index];
    }
    
    /**
     * Creates the reusable delta point and an antialiased Paint used only to measure the default
     * cell margin.
     */
    SheetViewGuide() {
        tempPoint = new JavaPoint();
        
        marginCalculator = new Paint();
        marginCalculator.setAntiAlias(true);
        
    }
    
    public SheetViewGuide(final BookView bookView, final CVSheet sheet, final float initZoom) {
        this();
        
        recycle(bookView, sheet, initZoom);
    }
    
    /**
     * Rebinds this guide to a sheet and rebuilds all state in order. setZoomFactor needs default
     * sizes and computes them through refreshSizeInfos. maxRow and the hidden flags depend on
     * those defaults. Freeze info runs last and overwrites the offsets and scroll values that
     * setZoomFactor scaled.
     */
    public void recycle(final BookView bookView, final CVSheet sheet, final float initZoom) {
        this.bookView = bookView;
        
        
        this.sheet = sheet;
        
        scroller = new SmoothScroller(this);
                
        clearRowHeightCache();
        
        int lastRow = 0;        
        // If finding the last viewable row or column throws, the sheet's maximum is used instead.
        try {
            lastRow = Math.max(0, CalcUtils.getLastViewableRow(sheet));
        } catch (Exception e) {
            lastRow = sheet.getMaxRow();
        }
        int lastCol = 0;
        try {
            lastCol = Math.max(0, CalcUtils.getLastViewableCol(sheet));
        } catch (Exception e) {
            lastCol = sheet.getMaxCol();
        }
        
        this.lastRow = lastRow;
        this.lastCol = lastCol;
        
        this.showFormulas = sheet.isShowFormulas();
        
        
        
        this.setZoomFactor(sheet.getZoomRatio());
        
        // With a positive default height, empty rows after lastRow still take space, so scrolling
        // may reach the sheet maximum.
        this.maxRow = defaultRowHeight <= 0 ? lastRow : sheet.getMaxRow();
        this.maxCol = defaultColWidth  <= 0 ? lastCol  : (int)sheet.getMaxCol();
        this.actualWidth = getColsWidth(0, lastCol, false);
        // Example: maxCol 255, lastCol 10, default width 0 and actualWidth 0 give 0 <= 0, so all
        // columns count as hidden.
        this.colsHidden = (maxCol - lastCol) * defaultColWidth + actualWidth <= 0;
        
        
        try {
            this.actualHeight = getRowsHeight(0, lastRow, false);
        } catch (Exception e) {
            // If summing all rows throws, the height of row 0 alone is used.
            this.actualHeight = getRowHeight(0, false);
        }
        rowsHidden = (maxRow - lastRow) * defaultRowHeight + actualHeight <= 0;
        
        
        resetSizeValues();
        refreshSizeInfos();
        
        refreshFreezeInfo(sheet);
        
        
    }
    
    /**
     * Sets each pane's first cell and scroll position from the sheet, with offsets 0 so panes
     * start on cell edges. When frozen, slot 0 starts at the sheet's top row and slot 1 at
     * getRowTop. When not frozen, slot 0 sits at row 0 and slot 1 at the top row. Columns follow
     * the same rule.
     */
    private void refreshFreezeInfo(final CVSheet sheet) {
        final int topRow = sheet.getTopRow();
        
        if(rowFrozen) {
            final int _rowTop = sheet.getRowTop();

            
            scrollY[0] = getYOnSheet(topRow, false);
            scrollY[1] = getYOnSheet(_rowTop, false);

            rowOffsets[0].index = topRow;
            rowOffsets[1].index = _rowTop;
            
            rowOffsets[0].offsetY = 0;
            rowOffsets[1].offsetY = 0;
        } else {
            scrollY[0] = 0;
            scrollY[1] = getYOnSheet(topRow, false);

            rowOffsets[0].index = 0;
            rowOffsets[1].index = topRow;
            
            rowOffsets[0].offsetY = 0;
            rowOffsets[1].offsetY = 0;
        }
        
        final int leftCol = sheet.getLeftCol();
        
        if(colFrozen) {
            final int _colLeft = sheet.getColLeft();

            
            scrollX[0] = getXOnSheet(leftCol, false);
            scrollX[1] = getXOnSheet(_colLeft, false);

            colOffsets[0].index = leftCol;
            colOffsets[1].index = _colLeft;

            colOffsets[0].offsetX = 0;
            colOffsets[1].offsetX = 0;
        } else {
            scrollX[0] = 0;
            scrollX[1] = getXOnSheet(leftCol, false);
            
            colOffsets[0].index = 0;
            colOffsets[1].index = leftCol;

            colOffsets[0].offsetX = 0;
            colOffsets[1].offsetX = 0;
        }
    }
    
    /**
     * Clears the stored pane sizes so that the next size-checked fetch refills every list.
     */
    public void resetSizeValues() {
        widths[0] = 0;
        widths[1] = 0;
        
        heights[0] = 0;
        heights[1] = 0;
    }
    
    public CVSheet getSheet() {
        return sheet;
    }
    
    public CVColInfoMgr getColInfoMgr() {
        return sheet.getColInfoMgr();
    }
    
    public short getDefaultRowHeight() {
        return defaultRowHeight;
    }

    public short getDefaultColWidth() {
        return defaultColWidth;
    }

    public float getDefaultMargin() {
        return defaultMargin;
    }

    private Paint marginCalculator;
    
    /**
     * Converts a sheet x into a column index and a pixel offset inside that column, filling c or a
     * new object. Column info runs are walked in array order. Gaps between runs count at the
     * default width, and each run counts at the single width its CVColInfo gives. Example: default
     * 64, one run for columns 2..3 at width 100, x=200: the gap adds 128, the run pushes the total
     * past 200, so the column is 2 and the offset is 72.
     */
    public CellOffset.Col getColOffset(int x, CellOffset.Col c, boolean force) {
        
        if(c==null) {
            c = new CellOffset.Col();
        }
        
        if(x==0) {
            
            c.index = 0; c.offsetX = 0;
            
        } else {
        
            final int defaultW = defaultColWidth;
        
            if(x<0) {
    
                if(defaultW>0) {
                    // Negative x is mapped onto default-width columns before column 0. Example:
                    // width 64 and x=-10 give index -1 and offset 54.
                    c.index = x/defaultW - 1;
                    c.offsetX = defaultW -(-x)%defaultW;
                }
                
            } else {
        
                final CVColInfoMgr colInfoMgr = getColInfoMgr();
                
                final int count = colInfoMgr.getColCount();
                
                if(count>0) {
                    
                    // Without a positive default width, columns with no info entry have no width,
                    // so the walk is bounded by the last column that has info.
                    final int _max = defaultW > 0 ? maxCol : colInfoMgr.getLastCol();
                    
                    int base = 0;
                    int dw = 0;
                    
                    for(int i=0; i<count; ++i) {

                        if(base>_max) break;
                        
                        CVColInfo colInfo = colInfoMgr.getColInfoAtOfInfoArray(i);

                        int index = colInfo.getFirstIndex();
                        if(index>base) {
                            
                            int d = (index-base)*defaultW;
                            dw += d;
                            
                            if(dw>x) {
                                dw -= d;
                                break;
                            }
                            
                            base = index;
                        }
                
                        index = colInfo.getLastIndex();
                        if(index>_max) index = _max;
                        
                        int count1 = (index-base) + 1;
                        
                        // A hidden run has width 0 and adds nothing to dw, so it can never be the
                        // run that passes x. The division below therefore never divides by 0.
                        int w = getColWidth(colInfo, force);
                        int d = (count1)*w;
                        
                        dw += d;
                        if(dw>x) {
                            dw -= d;
                            
                            // x falls inside this run of equally wide columns
                            int dx = x-dw;
                            c.index = dx/w + base;
                            c.offsetX = dx%w;
                            return c;
                        }
    
                        base = index+1;   
                    }
                    
                    // x lies past all runs, so the rest is counted in default-width columns. With
                    // no default width, the position maps to one past the last column.
                    int dx = x-dw;
                    
                    if(defaultW > 0) {
                        c.index = base + dx/defaultW;
                        c.offsetX = dx%defaultW;
                    } else {
                        c.index = _max+1;
                        c.offsetX = 0;
                    }
                    
                } else {
                    if(defaultW>0) {
                        c.index = x/defaultW;
                        c.offsetX = x%defaultW;
                    }
                }
            }
        }
        
        return c;
    }
    
    /**
     * Sheet x of a column's left edge. Column 0 maps to 0, negative columns map to multiples of
     * the default width, and other columns use the width of columns 0..col-1.
     */
    public int getXOnSheet(int col, boolean force) {
        
        return col<=0 ? defaultColWidth*col : getColsWidth(0, col-1, force);
    }
    
    public int getYOnSheet(int row, boolean force) {
        
        return row<=0 ? defaultRowHeight*row : getRowsHeight(0, row-1, force);
    }
    
    /**
     * Row counterpart of getColOffset. It uses the row height cache, and r is left as given when
     * the default row height is not positive. The linear walk adds heights from row 0 until it
     * passes y. Example: rows of 20 and y=45 give row 2 with offset 5.
     */
    public CellOffset.Row getRowOffset(int y, CellOffset.Row r, boolean force) {
        if(r==null) {
            r = new CellOffset.Row();
        }
        
        final int defaultH = defaultRowHeight;
        
        if(defaultH>0) {
            
            if(y==0) {
                r.index = 0; r.offsetY = 0;
            } else {
    
                if(y<0) {
                    
                    r.index = y/defaultH - 1;
                    r.offsetY = defaultH -(-y)%defaultH;
                    
                } else {
                        
                    float zoomFactor = this.zoomFactor;
                    
                    // far down the sheet: walk only the stored rows instead of every row
                    if( (float)y/(defaultH*zoomFactor) > 1e3 ) {
                        
                        // The selector yields only rows the sheet stores. Runs of rows between
                        // them are counted at the default height, which avoids visiting each empty
                        // row.
                        final RowBlockContainer.RowSelector selector = sheet.getRowSelector(0, maxRow);
                        
                        int lastIndex = -1;
                        int offset = 0;
                        
                        while (selector.hasNext()) {
                            selector.next();
                            
                            final int rowIndex = selector.getRow();
                            
                            int count = rowIndex - lastIndex-1;
                            
                            if(count>0) {
                                int d = count*defaultH;
                                
                                offset += d;
                                
                                if(offset>y) {
                                    offset -= d;
                                    break;
                                }
                            }
                            
                            final int h = getRowHeight(rowIndex, force);
                            
                            offset += h;
                            
                            if(offset>y) {
                                r.index = rowIndex;
                                r.offsetY = y-(offset-h);
                                return r;
                            }
                            
                            lastIndex = rowIndex;
                        }
                        
                        // y lies past the last stored row, so the remainder is split into
                        // default-height rows after it.
                        int dy = y-offset;
                        r.index = dy/defaultH + 1 + lastIndex;
                        r.offsetY = dy%defaultH;
                        return r;
                    }
    
                    int index = 0;
                    int offset = 0;
                    
                    int h = 0;
                    
                    while(offset<=y) {
                        h = getRowHeight(index++, force);
                        
                        offset += h;
                    }
                    
                    r.index = index-1;
                    r.offsetY = y-(offset-h);
                }
            }
        }
        return r;
    }
    
    /**
     * With force, the height comes from the sheet uncached, with hidden rows forced. Otherwise the
     * value is cached. A cache lookup of -1 means no per-row height: the default is returned and
     * nothing is stored, so later default changes still apply.
     */
    public int getRowHeight(int row, boolean force) {
        if(force) return sheet.getRowHeight(row, true);
        
        final Integer value = rowHeightMap.get(row);
        if(value==null) {
            int h = sheet.getRowHeightForCache(row, force);
            if (h != -1) {
                rowHeightMap.put(row, h);
            } else {
                h = defaultRowHeight; 
            }
            return h;
        }
        
        return value.intValue();
    }
    
    /**
     * recycle makes the first call, which creates the map. Later calls empty it.
     */
    public void clearRowHeightCache() {
        if(rowHeightMap!=null) {
            rowHeightMap.clear();
        } else {
            rowHeightMap = new HashMap<Integer, Integer>();
        }
    }
    
    /**
     * Summed sizes go straight to the sheet and do not use rowHeightMap.
     */
    public int getRowsHeight(int row1, int row2, boolean force) {
        return sheet.getRowsHeight(row1, row2, force);
    }
    
    public int getColWidth(int col, boolean force) {
        return sheet.getColWidth(col, force);
    }
    
    public int getColWidth(CVColInfo colInfo, boolean force) {
        return sheet.getColWidth(colInfo, force);
    }
    
    public int getColsWidth(int col1, int col2, boolean force) {
        return sheet.getColsWidth(col1, col2, force);
    }
    
    /**
     * True when either axis has a frozen pane. frozenWidth and frozenHeight are 0 on an axis that
     * is not frozen.
     */
    public boolean isFrozen() {
        return rowFrozen || colFrozen;
    }

    public boolean isRowFrozen() {
        return rowFrozen;
    }

    
    public boolean isColFrozen() {
        return colFrozen;
    }

    public int getFrozenWidth() {
        return frozenWidth;
    }
    
    public int getFrozenHeight() {
        return frozenHeight;
    }
    
    public int getFrozenRow() {
        return frozenRow;
    }
    
    public int getFrozenCol() {
        return frozenCol;
    }
    
    /**
     * Scroll position of the scrolling pane, the one the scrollbars, flings and moveBy act on.
     */
    public int getScrollX() {
        return scrollX[1];
    }
    
    public int getScrollY() {
        return scrollY[1];
    }

    public int getMaxRow() {
        return maxRow;
    }
    
    public int getMaxCol() {
        return maxCol;
    }

    public float getZoomFactor() {
        return zoomFactor;
    }
    
    /**
     * Applies a new zoom while keeping the same cells at each pane's edge. Offsets inside the
     * first cells and the actual sizes are scaled by the zoom ratio. Scroll positions are then
     * rebuilt from the cell index plus the scaled offset. Example: from 1.0 to 2.0, an offset of
     * 10 becomes 20 and scrollX becomes the new left of that column plus 20.
     */
    private void setZoomFactor(float zoomFactor) {
        final float zoomRatio = zoomFactor / this.zoomFactor;
        
        CellOffset.Col lCol = colOffsets[0];
        CellOffset.Col rCol = colOffsets[1];
        
        CellOffset.Row tRow = rowOffsets[0];
        CellOffset.Row bRow = rowOffsets[1];
        
        this.actualWidth *= (zoomFactor/this.zoomFactor);
        this.actualHeight *= (zoomFactor/this.zoomFactor);
        
        this.zoomFactor = zoomFactor;
        // Runs after zoomFactor is stored, so the defaults used by the hidden flags and
        // getXOnSheet are at the new zoom.
        refreshSizeInfos();
        
        this.colsHidden = (maxCol - lastCol) * defaultColWidth + actualWidth <= 0;
        this.rowsHidden = (maxRow - lastRow) * defaultRowHeight + actualHeight <= 0;
        
        lCol.offsetX *= zoomRatio;
        rCol.offsetX *= zoomRatio;
        tRow.offsetY *= zoomRatio;
        bRow.offsetY *= zoomRatio;
        
        scrollX[0] = getXOnSheet(lCol.index, false) + lCol.offsetX;
        scrollX[1] = getXOnSheet(rCol.index, false) + rCol.offsetX;
        
        scrollY[0] = getYOnSheet(tRow.index, false) + tRow.offsetY;
        scrollY[1] = getYOnSheet(bRow.index, false) + bRow.offsetY;
    }
    
    /**
     * Returns the column under view x in the chosen pane, clamped to 0..maxCol. x is measured from
     * the pane's left edge. The visible list is walked first, then getColWidth continues past its
     * end, and x<0 walks left from the first column. Example: offset 10 and widths 50 with x=45:
     * the edges fall at 40 and 90, so the second column is returned. An empty list gives 0.
     */
    public int getColOnView(int layoutIndex, int x) {
        
        final int index = ((layoutIndex&1)!=0) ? 1 : 0;
        
        final CellOffset.Col c = colOffsets[index];
        
        int base = c.index;
        int dx = -c.offsetX;
        
        if(x>=0) {
            
            int i = 0;
            
            final ColViewInfos colInfos = this.colInfos[index];
            final int count = colInfos.getCount();
            
            ColViewInfo info = null;
            
            if(count>0) {
                while(true) {
                    info = colInfos.getInfo(i++);
                    
                    base = info.index;
                    dx += info.width;
                    
                    if(i>=count || x<=dx) {
                        break;
                    }
                }
            } else {
                return 0;
            }
            
            while(x>dx) {
                ++base;
                
                dx += getColWidth(base, false);
            }
            
            
        } else {
            --base;
            
            dx -= getColWidth(base, false);
            
            while(x<=dx) {
                
                --base;
                
                dx -= getColWidth(base, false);
            }
        }

        if(base<0) base=0;
        else if(base>maxCol) base = maxCol;
        
        return base;
    }
    
    /**
     * Row counterpart of getColOnView, using row heights from the cache. For y<0 the walk goes up
     * from the pane's first row.
     */
    public int getRowOnView(int layoutIndex, int y) {
        
        final int index = ((layoutIndex&2)!=0) ? 1 : 0;
        
        final CellOffset.Row r = rowOffsets[index];
        
        int base = r.index;
        int dy = -r.offsetY;
        
        if(y>=0) {
            
            int i = 0;
            
            final RowViewInfos rowInfos = this.rowInfos[index];
            final int count = rowInfos.getCount();
            
            RowViewInfo info = null;
            
            if(count>0) {
                while(true) {
                    info = rowInfos.getInfo(i++);
                    
                    base = info.index;
                    dy += info.height;
                    
                    if(i>=count || y<=dy) {
                        break;
                    }
                }
            } else {
                return 0;
            }
            
            while(y>dy) {
                ++base;
                
                dy += getRowHeight(base, false);
            }
            
        } else {
            while(y<=dy) {
                --base;
                
                dy -= getRowHeight(base, false);
            }
        }

        if(base<0) base=0;
        else if(base>maxRow) base = maxRow;
        
        return base;
    }
    
    /**
     * Finds the column whose right border lies within about 10 pixels of x: the border dLeft must
     * satisfy x-11 < dLeft < x+10. Example: a border at 100 with x=95 matches and that column is
     * returned. The result is -1 once a border lies past x+10, or when x<0, and 0 for an empty
     * list.
     */
    public int getColLine(int layoutIndex, int x) {
        
        final int index = ((layoutIndex&1)!=0) ? 1 : 0;
        
        final CellOffset.Col c = colOffsets[index];
        
        int base = c.index;
        int dLeft = -c.offsetX;
        
        if(x>=0) {
            
            int i = 0;
     
            final ColViewInfos colInfos = this.colInfos[index];
            final int count = colInfos.getCount();
            
            ColViewInfo info;
            
            if(count>0) {
                info = colInfos.getInfo(i++);
            } else {
                return 0;
            }

            base = info.index;
            dLeft += info.width;
            
            for(int col = base; col<sheet.getMaxCol(); ++col) {
                if(x+10>dLeft && x-11<dLeft) {
                    return col;
                }
                
                if(x+10<dLeft) {
                    return -1;
                }
                
                dLeft += getColWidth(col+1, false);
            }
        }

        return -1;
    }
    
    /**
     * Row counterpart of getColLine, testing bottom borders within the same pixel window.
     */
    public int getRowLine(int layoutIndex, int y) {
        
        final int index = ((layoutIndex&2)!=0) ? 1 : 0;
        
        final CellOffset.Row r = rowOffsets[index];
        
        int base = r.index;
        int dTop = -r.offsetY;
        
        if(y>=0) {
           
            int i = 0;

            final RowViewInfos rowInfos = this.rowInfos[index];
            final int count = rowInfos.getCount();
            
            RowViewInfo info;
            
            if(count>0) {
                info = rowInfos.getInfo(i++);
            } else {
                return 0;
            }

            base = info.index;
            dTop += info.height;
            
            for(int row = base; row<sheet.getMaxRow(); ++row) {
                if(y+10>dTop && y-11<dTop) {
                    return row;
                }
                
                if(y+10<dTop) {
                    return -1;
                }
                
                dTop += getRowHeight(row+1, false);
            }
        }
        
        return -1;
    }
    
    /**
     * Picks the frozen pane for columns before frozenCol when columns are frozen, otherwise the
     * scrolling pane, and returns x relative to that pane's left edge.
     */
    public int getXOnView(int col) {
        final int index = (colFrozen && col<frozenCol) ? 0 : 1;
        
        final CellOffset.Col c = colOffsets[index];
        
        return getXOnView(col, c.index, c.offsetX);
    }
    
    public int getYOnView(int row) {
        final int index = (rowFrozen && row<frozenRow) ? 0 : 1;
        
        final CellOffset.Row r = rowOffsets[index];
        
        return getYOnView(row, r.index, r.offsetY);
    }
    
    public int getXOnView(int layoutIndex, int col) {
        final int index = ((layoutIndex&1)!=0) ? 1 : 0;
        
        final CellOffset.Col c = colOffsets[index];
        
        return getXOnView(col, c.index, c.offsetX);
    }
    
    public int getYOnView(int layoutIndex, int row) {
        final int index = ((layoutIndex&2)!=0) ? 1 : 0;
        
        final CellOffset.Row r = rowOffsets[index];
        
        return getYOnView(row, r.index, r.offsetY);
    }
    
    /**
     * Returns the view x of col's left edge for a pane whose first column is target, scrolled in
     * by offset. Example: target 5, offset 12, col 7 give -12 + w5 + w6. Columns before target
     * give negative x.
     */
    public int getXOnView(int col, int target, int offset) {
        
        int x = -offset;
        
        if(col>target) {
            x += getColsWidth(target, col-1, false);
        } else if(col<target) {
            x -= getColsWidth(col, target-1, false);
        }
        
        return x;
    }
    
    /**
     * Row counterpart of getXOnView, summing row heights between row and target.
     */
    public int getYOnView(int row, int target, int offset) {
        
        int y = -offset;

        if(row>target) {
            y += getRowsHeight(target, row-1, false);
        } else if(row<target) {
            y -= getRowsHeight(row, target-1, false);
        }
        
        return y;
    }
    
    /**
     * Returns x in the combined view, with the frozen pane at 0..widths[0] followed by the
     * scrolling pane. Frozen columns at or before the pane's first column give 0. Scrolling
     * columns before the first visible one clamp to widths[0], and columns past the last listed
     * one clamp to widths[0]+widths[1]. The result is always within those bounds.
     */
    private int getClippedXOnView(int col) {

        int x = 0;
        
        if (col < frozenCol) {
            final CellOffset.Col coff = colOffsets[0];
            
            if (col > coff.index) {
                x = getXOnView(col, coff.index, coff.offsetX);
                if (x<=0) {
                    x = 0;
                }
            }
        } else {
            final CellOffset.Col coff = colOffsets[1];
            
            if(col <= coff.index) {
                x = widths[0];
            } else {
                ColViewInfos ci = colInfos[1];
                if (ci.getCount() <= 0 || col <= ((ColViewInfo)ci.getLastInfo()).index) {
                    int w = getXOnView(col, coff.index, coff.offsetX);
                    if (w<=0) {
                        w = 0;
                    }
                    x = widths[0] + w;
                } else {
                    x = widths[0] + widths[1];
                }
            }
        }

        return x;
    }

	/**
	 * Row counterpart of getClippedXOnView, with frozen rows at 0..heights[0] followed by the
	 * scrolling pane.
	 */
	private int getClippedYOnView(int row) {

	    int y = 0;
	    
	    if (row < frozenRow) {
            final CellOffset.Row roff = rowOffsets[0];
            
            if (row > roff.index) {
                y = getYOnView(row, roff.index, roff.offsetY);
                if (y<=0) {
                    y = 0;
                }
            }
        } else {
            final CellOffset.Row roff = rowOffsets[1];
            
            if(row <= roff.index) {
                y = heights[0];
            } else {
                RowViewInfos ri = rowInfos[1];
                if (ri.getCount() <= 0 || row <= ((RowViewInfo)ri.getLastInfo()).index) {
                    int h = getYOnView(row, roff.index, roff.offsetY);
                    if (h<=0) {
                        h = 0;
                    }
                    y = heights[0] + h;
                } else {
                    y = heights[0] + heights[1];
                }
            }
        }

        return y;
    }


	
	/**
	 * Only the location is converted. Width and height keep their values.
	 */
	public void viewToSheet(Rect rc) {
	    Rectangle r = new Rectangle(rc.left, rc.top, rc.width(), rc.height());
	    viewToSheet(r);
	    rc.set((int)r.getX(), (int)r.getY(), (int)r.getX()+(int)r.getWidth(), (int)r.getY()+(int)r.getHeight());
	}
	
    /**
     * Turns a view position into sheet pixels. Headers are removed first, then the pane offset is
     * applied according to whether the point lies in the frozen band. Example: frozenWidth 100,
     * scrollX[1] 500, view x after headers 150 give 150-100+500 = 550.
     */
    public void viewToSheet(Rectangle rcBounds) {
        
		int x = (int)rcBounds.getX() - bookView.getHeaderWidth();
		int y = (int)rcBounds.getY() - bookView.getHeaderHeight();
		
		if (frozenWidth > 0 && x < frozenWidth) {
		    x += scrollX[0];
		} else {
		    x += scrollX[1] - frozenWidth;
		}
		
		if (frozenHeight > 0 && y < frozenHeight) {
		    y += scrollY[0];
		} else {
		    y += scrollY[1] - frozenHeight;
		}
		
		rcBounds.setLocation(x, y);
    }
	
    public void sheetToView(Rect rc) {
        Rectangle r = new Rectangle(rc.left, rc.top, rc.width(), rc.height());
        sheetToView(r);
        rc.set((int)r.getX(), (int)r.getY(), (int)r.getX()+(int)r.getWidth(), (int)r.getY()+(int)r.getHeight());
    }
    
    /**
     * Inverse of viewToSheet. Sheet positions of frozen content start at the frozen pane's scroll
     * position, so the frozen band is frozenWidth plus frozenHiddenWidth wide. Example:
     * frozenHiddenWidth 50, frozenWidth 100, scrollX[0] 50 map sheet x=120 to 70 before the
     * headers are added.
     */
    public void sheetToView(Rectangle rcBounds) {
		int x = (int)rcBounds.getX();
		int y = (int)rcBounds.getY();

		if (x < frozenWidth+frozenHiddenWidth) {
		    x -= scrollX[0];
		} else {
		    x += frozenWidth - scrollX[1];
		}
		
		if (y < frozenHeight+frozenHiddenHeight) {
            y -= scrollY[0];
        } else {
            y += frozenHeight - scrollY[1];
        }
		
		x += bookView.getHeaderWidth();
		y += bookView.getHeaderHeight();
        
		rcBounds.setLocation(x, y);
    }


    // Cell offsets in the model are fractions of the cell: 1/1024 of a column width, 1/256 of a row height.
    public CVShapeBounds sheetToModel(final Rectangle rcSheetClient, boolean forceHidden) {
        
        // Each corner becomes a cell plus a fraction of that cell. Example: a column 80 wide with
        // offset 20 gives (20<<10)/80 = 256. A zero-size cell gives a fraction of 0.
        final int sheetX = (int)rcSheetClient.getX();
        final int sheetY = (int)rcSheetClient.getY();
        
        final CellOffset.Col colOffset = getColOffset(sheetX, null, forceHidden);
        final CellOffset.Row rowOffset = getRowOffset(sheetY, null, forceHidden);
        
		int rc1 = colOffset.index, rr1 = rowOffset.index;
		int cw  = getColWidth(rc1, forceHidden);
		int ch  = getRowHeight(rr1, forceHidden);

		int rcOff1 = cw > 0 ? (colOffset.offsetX<<10)/cw : 0;
		int rrOff1 = ch > 0 ? (rowOffset.offsetY<<8)/ch : 0; 
		
        // The offset objects from the first corner are reused for the far corner at x+width and
        // y+height.
        getColOffset((int)rcSheetClient.getWidth()+sheetX, colOffset, forceHidden);
        getRowOffset((int)rcSheetClient.getHeight()+sheetY, rowOffset, forceHidden);
        
		int rc2 = colOffset.index, rr2 = rowOffset.index; 
		cw  = getColWidth(rc2, forceHidden);
		ch  = getRowHeight(rr2, forceHidden);
        
		int rcOff2 = cw > 0 ? (colOffset.offsetX<<10)/cw : 0;
		int rrOff2 = ch > 0 ? (rowOffset.offsetY<<8)/ch : 0; 
        
        return CVShapeBounds.create$(CVRCBounds.create$(rr1, rrOff1, rc1, rcOff1, rr2, rrOff2, rc2, rcOff2));
    }

    /**
     * Shapes with cell-anchored bounds are converted directly. Child shapes are placed inside
     * their container's rectangle, found recursively. Any other bounds type throws
     * IllegalArgumentException.
     */
    public Rectangle modelToSheet(final IShape shape, boolean forceHidden) {
        
        final IClientBounds shapeBounds = shape.getBounds();

        final Rectangle r;
        
        if (shapeBounds instanceof CVShapeBounds) {
            r = modelToSheet((CVShapeBounds) shapeBounds, forceHidden);
        } else if (shapeBounds instanceof ChildBounds) {
            ChildBounds childBounds = (ChildBounds) shapeBounds;

            final Rectangle r1 = modelToSheet((IShape)shape.getContainer(), forceHidden);
            
            r = childBounds.toRectangle(r1);
        } else {
            throw new IllegalArgumentException("WTH... " + shape);
        }
        
        return r;
    }
    
    /**
     * Inverse of sheetToModel: each corner is the cell's sheet position plus the fraction times
     * the cell size. Example: fraction 256 in a column 80 wide gives (256*80)>>10 = 20.
     */
    public Rectangle modelToSheet(final CVShapeBounds meta, boolean forceHidden) {
        
        final CVRCBounds rcbounds = meta.getRcBounds();
        
        final int sr = rcbounds.getRow1(), sc = rcbounds.getCol1();
        final int er = rcbounds.getRow2(), ec = rcbounds.getCol2();
        
        int x = getXOnSheet(sc, forceHidden);
        int y = getYOnSheet(sr, forceHidden);

        int w = getColWidth(sc, forceHidden);
		int h = getRowHeight(sr, forceHidden);
        
        x += (rcbounds.getColOffset1()*w)>>10;
        y += (rcbounds.getRowOffset1()*h)>>8;
        
        final int ex = getXOnSheet(ec, forceHidden);
        final int ey = getYOnSheet(er, forceHidden);

        w = getColWidth(ec, forceHidden);
		h = getRowHeight(er, forceHidden);
        
        final int x1 = ex + ((rcbounds.getColOffset2()*w)>>10);
        final int y1 = ey + ((rcbounds.getRowOffset2()*h)>>8);

        return new Rectangle(x, y, x1-x, y1-y);
    }
    

    /**
     * Returns range bounds in the combined two-pane view. The right and bottom edges use col2+1
     * and row2+1 so the last cell is included, and off-screen parts are clamped by the clipped
     * conversions.
     */
    public void getRangeBoundsOnView(CVRange range, Rect rect) {
        rect.left   = getClippedXOnView (range.getCol1()  );
        rect.right  = getClippedXOnView (range.getCol2()+1);
        rect.top    = getClippedYOnView (range.getRow1()  );
        rect.bottom = getClippedYOnView (range.getRow2()+1);
    }
    
    /**
     * Returns range bounds relative to one pane, clipped to the first visible cell and to the
     * pane's last listed row and column. A range given with reversed corners is swapped in place,
     * so the caller's range changes.
     */
    public void getRangeBoundsOnView(int layoutIndex, CVRange range, Rect dst) {

        final int hIndex = (layoutIndex & 1) != 0 ? 1 : 0;
        final int vIndex = (layoutIndex & 2) != 0 ? 1 : 0;
        
        final CellOffset.Row rowOffset = rowOffsets[vIndex];
        final CellOffset.Col colOffset = colOffsets[hIndex];
        
        if (range.getRow1() > range.getRow2()) {
            range.set(range.getRow2(), range.getCol1(), range.getRow1(), range.getCol2());
        }
        if (range.getCol1() > range.getCol2()) {
            range.set(range.getRow1(), range.getCol2(), range.getRow2(), range.getCol1());
        }

        int row1 = Math.max(rowOffset.index, range.getRow1());
        int col1 = Math.max(colOffset.index, range.getCol1());

        final int row2 = Math.min(((RowViewInfo)rowInfos[vIndex].getLastInfo()).index, range.getRow2()) + 1;
        final int col2 = Math.min(((ColViewInfo)colInfos[hIndex].getLastInfo()).index, range.getCol2()) + 1;
        
        dst.left = getXOnView(col1, colOffset.index, colOffset.offsetX);
        dst.top = getYOnView(row1, rowOffset.index, rowOffset.offsetY);
        
        dst.right = getXOnView(col2, colOffset.index, colOffset.offsetX);
        dst.bottom = getYOnView(row2, rowOffset.index, rowOffset.offsetY);
    }
    
    /**
     * Returns the sheet scroll position that brings a cell into the part of its pane covered by
     * visiblePortion. visiblePortion is in combined view coordinates and is first made relative to
     * the cell's pane. A cell below the area is centred vertically and a cell to its right is
     * aligned to the right edge. A cell above or left becomes the first shown, and a visible cell
     * keeps the current scroll. Merged cells use their whole range. When the portion misses the
     * pane, the current scroll is returned.
     */
    public JavaPoint getCellViewableLocation(int row, int col, final JavaRectangle visiblePortion, JavaPoint point) {
        int destX = 0;
        int destY = 0;

        if (point == null) {
            point = new JavaPoint();
        }
        

        destX = visiblePortion.x;
        destY = visiblePortion.y;
        int viewportWidth = visiblePortion.width;
        int viewportHeight = visiblePortion.height;
        
        int hIndex;
        if (col < frozenCol) {
            hIndex = 0;
            // For a frozen cell the usable width is whatever part of the frozen pane lies right of
            // the portion's start.
            viewportWidth = widths[0] - destX;
        } else {
            hIndex = 1;
            if (destX < widths[0]) {
                viewportWidth -= widths[0] - destX;
                destX = 0;
            } else {
                destX -= widths[0];
            }
        }
        
        int vIndex;
        if (row < frozenRow) {
            vIndex = 0;
            viewportHeight = heights[0] - destY;
        } else {
            vIndex = 1;
            if (destY < heights[0]) {
                viewportHeight -= heights[0] - destY;
                destY = 0;
            } else {
                destY -= heights[0];
            }
        }
        
        
            final int width1  = widths[hIndex];
            final int height1 = heights[vIndex];
            
            int scrollX = this.scrollX[hIndex];
            int scrollY = this.scrollY[vIndex];
            
            if (destX <= width1 &&
                    destY <= height1 &&
                    viewportWidth > 0 &&
                    viewportHeight > 0) {
            
            
            scrollX += destX;
            scrollY += destY;

            final int cellWidth;
            final int cellHeight;
            
            // A merged cell is treated as its whole range from the top-left cell, so the size test
            // covers the full block.
            if (sheet.getCellFormat(row, col).isMerged()) {
                final CVRange range = sheet.getMergedCells().getMergeRange(row, col);
                
                row = range.getRow1();
                col = range.getCol1();
                
                cellHeight = getRowsHeight(row, range.getRow2(), false);
                cellWidth = getColsWidth(col, range.getCol2(), false);

            } else {            
                
                cellHeight = getRowHeight(row, false);
                cellWidth = getColWidth(col, false);
                
            }
            
            int cellY = getYOnSheet(row, false);
            
            // a cell below the viewport is brought into the vertical middle
            if (cellY > scrollY + viewportHeight - cellHeight) {
                if (cellHeight < viewportHeight) {
                    // Example: scrollY 0, viewport 400, cell height 20 at y 1000: 1000 > 380, so
                    // cellY becomes 1000 + (20-400)/2 = 810 and the cell sits at 190..210.
                    cellY += (cellHeight - viewportHeight) / 2;
                }
            } else if (cellY >= scrollY) {
                cellY = scrollY;
            }
    
            int cellX = getXOnSheet(col, false);
            
            if (cellX > scrollX + viewportWidth - cellWidth) {
                if (cellWidth < viewportWidth) {
                    cellX += cellWidth - viewportWidth;
                }
            } else if (cellX >= scrollX) {
                cellX = scrollX;
            }
            

            // The returned point is the scroll of the pane's left edge, so the portion's inset
            // inside the pane is subtracted.
            if (destX > 0) {
                cellX -= destX;
            }

            if (destY > 0) {
                cellY -= destY;
            }
            
            destX = cellX;
            destY = cellY;
        } else {
            destX = scrollX;
            destY = scrollY;
        }
        
        
        point.x = destX;
        point.y = destY; 
        
        return point;
    }

    /**
     * Same as getCellViewableLocation, except that a cell below or right of the area is aligned to
     * the bottom or right edge rather than centred vertically. Example: cell y 1000, height 20,
     * viewport 400 give 1000-380 = 620, so the cell's bottom meets the viewport's bottom.
     */
    public JavaPoint getCellViewableLocationForSelection(int row, int col, final JavaRectangle visiblePortion, JavaPoint point) {

        int destX = 0;
        int destY = 0;

        if (point == null) {
            point = new JavaPoint();
        }
        
        destX = visiblePortion.x;
        destY = visiblePortion.y;
        
        int viewportWidth  = visiblePortion.width;
        int viewportHeight = visiblePortion.height;

        int hIndex, vIndex;
        if (col < frozenCol) {
            hIndex = 0;
            viewportWidth = widths[0] - destX;
        } else {
            hIndex = 1;
            if (destX < widths[0]) {
                viewportWidth -= widths[0] - destX;
                destX = 0;
            } else {
                destX -= widths[0];
            }
        }
        
        if (row < frozenRow) {
            vIndex = 0;
            viewportHeight = heights[0] - destY;
        } else {
            vIndex = 1;
            if (destY < heights[0]) {
                viewportHeight -= heights[0] - destY;
                destY = 0;
            } else {
                destY -= heights[0];
            }
        }
        
        final int width1  = widths[hIndex];
        final int height1 = heights[vIndex];
        
        int scrollX = this.scrollX[hIndex];
        int scrollY = this.scrollY[vIndex];
        
        if (   (destX - width1 <= 0)
            && (destY - height1 <= 0)
            && (viewportWidth > 0)
            && (viewportHeight > 0)) {

            scrollX += destX;
            scrollY += destY;

            final int cellWidth;
            final int cellHeight;
            
            if (sheet.getCellFormat(row, col).isMerged()) {

                final CVRange range = sheet.getMergedCells().getMergeRange(row, col);

                row = range.getRow1();
                col = range.getCol1();
                
                cellHeight = getRowsHeight(row, range.getRow2(), false);
                cellWidth = getColsWidth(col, range.getCol2(), false);

            } else {            

                cellHeight = getRowHeight(row, false);
                cellWidth = getColWidth(col, false);
            }

            int cellY = getYOnSheet(row, false);
            final int viewHeight = (scrollY + viewportHeight - cellHeight);
            if (cellY > viewHeight) {
                if (cellHeight < viewportHeight) {
                    cellY -= viewportHeight - cellHeight;
                }
            } else if (cellY >= scrollY) {
                cellY = scrollY;
            }

            int cellX = getXOnSheet(col, false);
            final int viewWidth = (scrollX + viewportWidth - cellWidth);
            if (cellX > viewWidth) {
                if (cellWidth < viewportWidth) {
                    cellX -= viewportWidth - cellWidth;
                }
            } else if (cellX >= scrollX) {
                cellX = scrollX;
            }

            if (destX > 0) {
                cellX -= destX;
            }

            if (destY > 0) {
                cellY -= destY;
            }
            
            destX = cellX;
            destY = cellY;
        } else {
            destX = scrollX;
            destY = scrollY;
        }
        
        point.x = destX;
        point.y = destY; 
        
        return point;
    }
    
	/**
	 * Fires a "movedBy" delta that scrolls the scrolling pane up by one row. If the pane is partly
	 * into its first row, it only scrolls back to that row's top. Otherwise it moves by the height
	 * of the nearest earlier row with nonzero height, so hidden rows are skipped. At row 0 the
	 * delta is 0.
	 */
	protected void moveUp() {
	    final int index = rowOffsets[1].index;
	    int offsetY = rowOffsets[1].offsetY;

	    tempPoint.x = 0;
	    
	    if(offsetY<=0) {
	        tempPoint.y = 0;
	        int base = index - 1;
	        while( base>=0 ) {
	            final int h = getRowHeight(base--, false);
	            tempPoint.y = -h;
	            if(tempPoint.y!=0) {
	                break;
	            }
	        }
	    } else {
	        tempPoint.y = -offsetY;
	    }
	    
	    
	    bookView.fireEvent(CVAndroidViewEvent.obtain(this, "movedBy", null, tempPoint));
	    
	}
	
	/**
	 * Scrolls down to the next row's top. Example: row height 20 and offset 5 give a delta of 15.
	 */
	protected void moveDown() {
	    final int index = rowOffsets[1].index;
	    int offsetY = rowOffsets[1].offsetY;
	    
	    
		final int h = getRowHeight(index, false);
	    
        tempPoint.x = 0;
        tempPoint.y = offsetY > 0 ? h - offsetY : h;
        
	    
	    bookView.fireEvent(CVAndroidViewEvent.obtain(this, "movedBy", null, tempPoint));
	}
	
	/**
	 * Column counterpart of moveUp: it aligns to the first column's left edge or steps back over
	 * hidden columns to the nearest visible one.
	 */
	protected void moveLeft() {
	    final int index = colOffsets[1].index;
	    int offsetX = colOffsets[1].offsetX;
	    
	    if(offsetX<=0) {
        
	        tempPoint.x = 0; 
    	    
    	    int base = index - 1;
    	    
    	    while( base>=0 ) {
    	        tempPoint.x = -getColWidth(base--, false);
    	        if(tempPoint.x!=0) {
    	            break;
    	        }
    	    }
    	    
	    } else {
	        tempPoint.x = -offsetX;
	    }
	    
        tempPoint.y = 0;
	    
	    bookView.fireEvent(CVAndroidViewEvent.obtain(this, "movedBy", null, tempPoint));
	}
	
	/**
	 * Scrolls right to the next column's left edge by the unseen part of the current first column.
	 */
	protected void moveRight() {
	    final int index = colOffsets[1].index;
	    int offsetX = colOffsets[1].offsetX;
	    
	    final int w = getColWidth(index, false);
	    
        tempPoint.x = offsetX > 0 ? w - offsetX : w;
        tempPoint.y = 0;
        
	    bookView.fireEvent(CVAndroidViewEvent.obtain(this, "movedBy", null, tempPoint));
	}
	
	/**
	 * Pages by the scrolling pane's height less STEP_BY_PAGING, so the two pages overlap. Example:
	 * height 500 gives -470.
	 */
	protected void movePageUp() {
	    
	    tempPoint.x = 0;
        tempPoint.y = -(heights[1]-STEP_BY_PAGING);
    
	    bookView.fireEvent(CVAndroidViewEvent.obtain(this, "movedBy", null, tempPoint));
	}
	
	protected void movePageDown() {
        
        tempPoint.x = 0;
        tempPoint.y = heights[1]-STEP_BY_PAGING;
    
        bookView.fireEvent(CVAndroidViewEvent.obtain(this, "movedBy", null, tempPoint));
	}
	
	protected void moveToCell(int row, int col) {
	    
	    final int x = getXOnSheet(col, false);
	    final int y = getYOnSheet(row, false);
	    
	    moveTo(x, y);
	}
	
	/**
	 * Sends the delta from the scrolling pane's current position to the sheet point (x, y).
	 */
	protected void moveTo(final int x, final int y) {
	    
	    tempPoint.x = x - scrollX[1];
	    tempPoint.y = y - scrollY[1];

	    bookView.fireEvent(CVAndroidViewEvent.obtain(this, "movedBy", null, tempPoint));

	}
	
	/**
	 * Halts any running scroll and asks for a repaint through a "forceRepaint" event.
	 */
	protected void stopFling() {
        scroller.stop();
        
        bookView.fireEvent(CVAndroidViewEvent.obtain(this, "forceRepaint", null, null));
        
	}
	
    /**
     * Pixel overlap kept between pages in movePageUp and movePageDown.
     */
    private static final int STEP_BY_PAGING = 30;
	
    /**
     * Starts a fling on the scrolling pane. The result is false when the speed is below the
     * platform's scaled minimum fling velocity. Each velocity is clamped so the fling cannot pass
     * position 0, for example scrollX 100 with vx -300 gives -100. Any exception is caught, and
     * the result is then true.
     */
    public boolean startFling(Object source, final float vx, final float vy) {
    	boolean flungAway = true;
    	int defaultVelocity = 0; 
        try {
            defaultVelocity = ViewConfiguration.get(bookView.getContext()).getScaledMinimumFlingVelocity();
            
        	scroller.stop();
        	
            if (defaultVelocity > Math.hypot(vx, vy)) {
                flungAway = false;
            } else {
                
                flingVX = scrollX[1]+vx >= 0 ? vx : -scrollX[1];
                flingVY = scrollY[1]+vy >= 0 ? vy : -scrollY[1];
                
                // mostly vertical flings scroll vertically only
                if (flingVX!=0 && Math.abs(flingVY/flingVX) > HSCROLL_IGNORE_THRESHOLDS) {
                    flingVX = 0;
                }
                
                scroller.fling(source, (int)(flingVX+.5f), (int)(flingVY+.5f));
            }
        } catch (Exception e) {
        }
        
        return flungAway;
    }
    
    
    
    /**
     * Animates the scrolling pane toward (jumpToX, jumpToY) with duration argument 600. Negative
     * targets become 0, and a target inside the frozen band keeps the current scroll on that axis.
     * Nothing starts when the target equals the current position.
     */
    public void startScroll(Object source, int jumpToX, int jumpToY) {
        
        scroller.stop();
        
        int scrollTargetX = jumpToX;
        int scrollTargetY = jumpToY;
        
        if (jumpToX < 0) {
            scrollTargetX = 0;
        } else if (jumpToX < frozenWidth + frozenHiddenWidth) {
            scrollTargetX = scrollX[1];
        }
        
        if(jumpToY<0) {
            scrollTargetY=0;
        } else if (jumpToY < frozenHeight + frozenHiddenHeight) {
            scrollTargetY = scrollY[1];
        }
        
        if (scrollX[1] != scrollTargetX || scrollY[1] != scrollTargetY) {
            
            scroller.scroll(source, scrollTargetX, scrollTargetY, 600);
        }
    }
    
    /**
     * A fling counts as fast when the scroller is running and either stored velocity is above
     * 1500.
     */
    public boolean isFastFlingRunning() {
    	
    	if (isScrollerRunning() && (Math.abs(flingVX) > 1500 || Math.abs(flingVY) > 1500)) {
    		return true;
    	}
    	return false;
	}

    public BookView getBookView() {
        return bookView;
    }
    
    /**
     * Returns {column, row} halfway between the first and last listed entries of the scrolling
     * panes.
     */
    public int[] getCenterXYOnView() {
        final int col = ((ColViewInfo) colInfos[1].getInfo(0)).index;
        final int cen_col = (((ColViewInfo) colInfos[1].getLastInfo()).index + col) / 2;
        
        final int row = ((RowViewInfo) rowInfos[1].getInfo(0)).index;
        final int cen_row = (((RowViewInfo) rowInfos[1].getLastInfo()).index + row) / 2; 
        
        return new int[] { cen_col, cen_row };
    }

    public boolean isScrollerRunning() {
        return this.scroller.isRunning();
    }
    
    /**
     * Advances the scroller by one step.
     */
    public void runScroller() {
        this.scroller.scrolling();
    }
    
    /**
     * Reacts to sheet event codes. Codes 4 and 7 rebuild sizes and freeze state and refill
     * columns, while 5 and 6 do the same but refill rows. Code 20 rebuilds only sizes and freeze
     * state. Code 14 clears row heights and refills both lists. Codes 19 and 30 to 32 also
     * recompute sizes but keep the pane offsets. Code 9 applies the sheet's zoom.
     */
    @Override
    public void propertyChange(CVEvent arg0, int arg1) {
    	
    	switch(arg1) {
    	case 9:
    		
    		onZoomChanged(sheet.getZoomRatio());
    		break;

        case 4:
        case 7:
            resetSizeValues();
        	refreshSizeInfos();
        	
        	refreshFreezeInfo(sheet);
            
            refreshColInfos();
            
            break;

        case 5:
        case 6:
            resetSizeValues();
        	refreshSizeInfos();
        	
        	refreshFreezeInfo(sheet);
            
            refreshRowInfos();
            
            break;

        case 20:
            resetSizeValues();
        	refreshSizeInfos();
        	
        	refreshFreezeInfo(sheet);
            break;
            
        case 14:
        	clearRowHeightCache();
        	refreshRowInfos();
        	refreshColInfos();
        	break;

        case 19:
        case 30:
        case 31:
        case 32:
            clearRowHeightCache();
        	resetSizeValues();
        	refreshSizeInfos();
        	refreshRowInfos();
        	refreshColInfos();
            break;

    	case 11:
    	case 13:
    	    Selection2 selection = sheet.getSelection();
    	    int row = selection.getActiveRow();
    	    int col = selection.getActiveCol();
    	    
    	    // Raises lastRow and lastCol to include the active cell, so hidden-state checks at the
    	    // next zoom account for it.
    	    if (row > lastRow) {
    	        lastRow = row;
    	    }
    	    if (col > lastCol) {
    	        lastCol = col;
    	    }
    	    
            clearRowHeightCache();
            if (sheet.isFrozen()) {
                refreshSizeInfos();
            }
        	refreshRowInfos();
        	refreshColInfos();
    		break;
    	}
    }
    
    /**
     * Property names are compared with ==, which matches only when the event carries the same
     * interned string instance, such as the literals this class fires with.
     */
    public void propertyChange(CVAndroidViewEvent e) {
        String propertyName = e.getPropertyName();
        
        if(propertyName=="movedBy") {
            
            JavaPoint dp = (JavaPoint)e.getNewValue();
            
            moveBy(dp.x, dp.y);
            
        } else if (propertyName == "autofit" 
                || propertyName == "hiddenAttributeChanged") {
            clearRowHeightCache();
            resetSizeValues();
            refreshSizeInfos();
            refreshRowInfos();
            refreshColInfos();

        } else if (propertyName == "pivotZoomStarted") {
            // Stores the zoom pivot. The "pivotZoomAdjusting" and "pivotZoomAdjusted" branches
            // read it when the sheet is not frozen, so this event must come first.
            pivotZoomInfo = (PivotZoomInfo)e.getNewValue();

        } else if (propertyName == "pivotZoomAdjusting"
                || propertyName == "pivotZoomAdjusted") {
            
            final float oldZoomFactor = getZoomFactor();
            final float newZoomFactor = (Float) e.getNewValue();
            
            onZoomChanged(newZoomFactor);
            
            boolean pivotZoom = !sheet.isFrozen();
            if (pivotZoom) {
                // Shifts the scroll so that the pivot point stays fixed on screen. Example: pivot
                // x 100 at ratio 1.5 gives a shift of 50.
                float zoomRatio = newZoomFactor / oldZoomFactor;

                final float pX = pivotZoomInfo.bookPivotX; 
                final float pY = pivotZoomInfo.bookPivotY;
                
                int newVX = (int) (pX*zoomRatio - pX); 
                int newVY = (int) (pY*zoomRatio - pY);

                moveBy(newVX, newVY);
            }
        }
    }
    
    /**
     * Moves only the scrolling panes: layout 1 picks column slot 1 and layout 2 picks row slot 1.
     * The new first column and row are then written to the sheet, as colLeft or rowTop when frozen
     * and as leftCol or topRow otherwise.
     */
    private void moveBy(int dx, int dy) {
        
        if (dx != 0) {
            moveColInfos(1, widths[1], scrollX[1]+dx);
        }
        
        if (dy != 0) {
            moveRowInfos(2, heights[1], scrollY[1]+dy);
        }

        
        if(colFrozen) {
            if(sheet.getColLeft()!=colOffsets[1].index) sheet._setColLeft(colOffsets[1].index);
        } else {
            if(sheet.getLeftCol()!=colOffsets[1].index) sheet._setLeftCol(colOffsets[1].index);
        }

        if(rowFrozen) {
            if(sheet.getRowTop()!=rowOffsets[1].index) sheet._setRowTop(rowOffsets[1].index);
        } else {
            if(sheet.getTopRow()!=rowOffsets[1].index) sheet._setTopRow(rowOffsets[1].index);
        }
    }

    /**
     * Clears cached row heights first so that sizes are measured at the new zoom, then rescales,
     * recomputes limits and refills both axes.
     */
    private void onZoomChanged(float newZoomFactor) {
        
        clearRowHeightCache();
        
        setZoomFactor(newZoomFactor);
        
        refreshSizeInfos();
        
        refreshRowInfos();
        refreshColInfos();
    }
    
    private PivotZoomInfo pivotZoomInfo = null;
    
    /**
     * Extent, offset and range feed a scrollbar for the scrolling pane. The offset is measured
     * from the pane's minimum position. The range is at least actualWidth and grows when the view
     * scrolls past it. Example: scrollX 1000, width 500 and actualWidth 1200 give 1500 - minX[1].
     */
    public int getHorizontalScrollExtent() {
        return widths[1];
    }
    
    public int getHorizontalScrollOffset() {
        return scrollX[1]-minX[1];
    }
    
    public int getHorizontalScrollRange() {
        final int x1 = scrollX[1]+widths[1];
        return (x1>actualWidth ? x1 : actualWidth) - minX[1];
    }
    
    public int getVerticalScrollExtent() {
        return heights[1];
    }
    
    public int getVerticalScrollOffset() {
        return scrollY[1]-minY[1];
    }
    
    public int getVerticalScrollRange() {
        final int y1 = scrollY[1]+heights[1];
        return (y1>actualHeight ? y1 : actualHeight) - minY[1];
    }
    
    /**
     * With frozen columns, the first visible column is the frozen pane's first one. Otherwise it
     * is the scrolling pane's first one.
     */
    public int getFirstVisibleCol() {
        final int index = colFrozen ? 0 : 1;
        return colOffsets[index].index;
    }
    
    public int getFirstVisibleRow() {
        final int index = rowFrozen ? 0 : 1;
        return rowOffsets[index].index;
    }
    
    public int getFirstVisibleCol(int layoutIndex) {
        
        final int index = ((layoutIndex&1)!=0) ? 1 : 0;
        
        return colOffsets[index].index;
    }
    
    public int getFirstVisibleRow(int layoutIndex) {
        
        final int index = ((layoutIndex&2)!=0) ? 1 : 0;
        
        return rowOffsets[index].index;
    }
    
    /**
     * Returns one past the last listed column of the scrolling pane, or 0 if reading the list
     * throws.
     */
    public int getLastVisibleCol() {
        int index = 0;
        try {
            index = ((ColViewInfo)colInfos[1].getLastInfo()).index + 1;
        } catch (Exception e) {
        }
        
        return index;
    }
    
    /**
     * Returns one past the last listed row of the scrolling pane, or 0 if reading the list throws.
     */
    public int getLastVisibleRow() {
        int index = 0;
        try {
            index = ((RowViewInfo)rowInfos[1].getLastInfo()).index + 1;
        } catch (Exception e) {
        }
        
        return index;
    }
    
}
