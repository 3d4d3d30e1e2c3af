/*
 * Paints the visible window of one worksheet onto a NativeCanvas. paint() first takes the book,
 * sheet and zoom from a SheetFilm and can draw the gridlines. It then builds a CellInfoCache for
 * the visible rectangle, paints each row through paintRow, and paints merged ranges last. Fills
 * and text go to the main canvas. Borders and overflowing text go to upperLayerCanvas, which can
 * be a Picture that is recorded and replayed over the canvas after all rows. Within a row, the
 * spannedCells and borderRedrawCols lists are filled by the column loop and then used by
 * drawSpannedTexts and redrawBorders. Numbers too wide for their column are rewritten in exponent
 * form or as '#' marks.
 */
package com.tf.thinkdroid.calc.view;

import android.graphics.Picture;
import android.text.TextUtils;

import com.tf.cvcalc.doc.CVBook;
import com.tf.cvcalc.doc.CVColInfoMgr;
import com.tf.cvcalc.doc.CVRow;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CVMergedCells;
import com.tf.spreadsheet.doc.CVRange;
import com.tf.spreadsheet.doc.format.AlignmentValues;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.ColorValues;
import com.tf.spreadsheet.doc.format.FormatHelper;
import com.tf.spreadsheet.doc.format.LineBorderValues;
import com.tf.spreadsheet.doc.text.Strun;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.CellInfoFetcher;
import com.tf.thinkdroid.calc.util.CalcRendererUtil;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.calc.util.CalcViewerUtils;
import com.tf.thinkdroid.calc.util.CellInfoCache;
import com.tf.thinkdroid.calc.view.data.ColViewInfo;
import com.tf.thinkdroid.calc.view.data.ColViewInfos;
import com.tf.thinkdroid.calc.view.data.RowViewInfo;
import com.tf.thinkdroid.calc.view.data.RowViewInfos;
import com.tf.thinkdroid.calc.view.model.CalcModelCacheMgr;
import com.tf.thinkdroid.calc.view.model.CellFontCache;
import com.tf.thinkdroid.calc.view.model.CellFormatCache;
import com.tf.thinkdroid.calc.view.util.FormatUtils;
import com.tf.thinkdroid.calc.view.util.MultiStyledText;
import com.tf.thinkdroid.calc.view.util.MultiStyledTextList;
import com.tf.thinkdroid.calc.view.util.PaintUtils;
import com.tf.thinkdroid.calc.view.util.SafeTextMeasurer;
import com.tf.thinkdroid.renderer.NativeCanvas;
import com.tf.thinkdroid.renderer.NativePaint;
import com.tf.xcom.pattern.FillPatternValues;

import java.util.AbstractList;
import java.util.ArrayList;

/**
 * One painter is reused for many passes: each call to paint() overwrites book, sheet, cacheMgr,
 * zoomFactor, visibleCols, defaultMargin and cellInfoCache, so the cell lookups below only give
 * results that match the pass that last set them.
 */
public class SheetPainter implements AlignmentValues, FillPatternValues, LineBorderValues, ColorValues {

    /**
     * Pixel size of the painted area: it sets the size of the recorded Picture, the length of the
     * gridlines, and the right and bottom limits that clip merged ranges.
     */
    protected int width, height;

    /**
     * Copied from the view guide on each pass; it is added to measured text widths and passed to
     * every PaintUtils text call.
     */
    private float defaultMargin;

    /**
     * Scratch paint for cell text. drawCellText sets strike, underline and color on it, so callers
     * reset it from defaultTextPaint before each cell.
     */
    private NativePaint textPaint;
    private NativePaint defaultTextPaint;
    /**
     * Shared by pattern fills, the background of merged cells and all border drawing.
     */
    private NativePaint cellPaint;
    /**
     * Fills the canvas area beyond the last visible row and column in drawGrids.
     */
    private NativePaint outerPaint;
    /**
     * Sheet background color, used to paint over vertical gridlines that lie under overflowing
     * text.
     */
    private NativePaint sheetBgPaint;

    private CalcViewerActivity activity;

    private CVBook book;
    private CVSheet sheet;
    /**
     * Used in place of rows the sheet does not hold. paintRow also compares against it by identity
     * to skip overflowing text on such rows.
     */
    private CVRow emptyRow;
    private float zoomFactor;
    /**
     * Number of visible column entries; paintRow, redrawBorders and drawSpannedTexts use it for
     * the last on-screen column.
     */
    private int visibleCols;

    /**
     * Scratch list reused for each row and cleared at the start of paintRow. It collects, left to
     * right, the cells whose text must be drawn past their own bounds.
     */
    private AbstractList<SpannedCellInfo> spannedCells;
    /**
     * Column indexes in ascending order, added during the column loop of paintRow, whose borders
     * must be drawn again after the overflowing text is painted.
     */
    private ArrayList<Integer> borderRedrawCols;

    /**
     * Records the upper layer when paint is called with useRecorder. It is replayed onto the real
     * canvas once all rows and merged cells are done.
     */
    private Picture layerRecorder;
    /**
     * Points either into the recording or at the target canvas during a pass; it is set to null
     * again after a recorded pass.
     */
    private NativeCanvas upperLayerCanvas;

    private FormatHelper formatHelper;

    /**
     * Built in paint for the rectangle of visible cells. The lookup helpers check it first, so
     * paint must have run with at least one row and column before they are used.
     */
    private CellInfoCache cellInfoCache;
    private CalcModelCacheMgr cacheMgr;

    public SheetPainter(CalcViewerActivity activity) {
        this.activity = activity;
        // Created once and shared by every row missing from the sheet; the arguments are passed to
        // CVRow.create$ as they stand.
        emptyRow = CVRow.create$((short) 270, (short) 0, true);

        defaultTextPaint = NativePaint.create$();
        defaultTextPaint.setAntiAlias(true);

        textPaint = NativePaint.create$();
        cellPaint = NativePaint.create$();
        outerPaint = NativePaint.create$();
        sheetBgPaint = NativePaint.create$();
        layerRecorder = new Picture();
        spannedCells = new ArrayList<SpannedCellInfo>();
        borderRedrawCols = new ArrayList<Integer>();

        formatHelper = FormatHelper.create$();
    }

    public void setSize(int w, int h) {
        this.width = w;
        this.height = h;
    }

    public void setWidth(int w) {
        this.width = w;
    }

    public void setHeight(int h) {
        this.height = h;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Reads the width from the per-pass column view list when col lies inside it, and asks the
     * view guide otherwise. For example, with firstCol 5 and col 3 the index is -2, so the guide
     * is asked. This lets the span scans measure columns left of or past the screen.
     */
    private int getColWidth(SheetViewGuide viewGuide, ColViewInfos colInfos, int col, int firstCol) {
        int index = col - firstCol;
        if (index >= 0 && index < colInfos.getCount()) {
            ColViewInfo colInfo = (ColViewInfo) colInfos.getInfo(index);
            return colInfo.width;
        }
        return viewGuide.getColWidth(col, false);
    }

    /**
     * Paints the spreadsheet.
     */
    public void paint(NativeCanvas canvas, SheetFilm paintContext) {
        // Same as the three-argument form with recording turned on, so borders and overflowing
        // text are composed in a Picture first.
        paint(canvas, paintContext, true);
    }

    /**
     * Paints the spreadsheet.
     * @param drawsGrids if true, gridlines are painted.
     */
    public void paint(NativeCanvas canvas, SheetFilm paintContext, boolean useRecorder, boolean drawsGrids) {
        // The flag is stored on the context itself, so it stays in effect for later paints with
        // the same SheetFilm.
        paintContext.drawsGrids = drawsGrids;
        paint(canvas, paintContext, useRecorder);
    }

    /**
     * Paints the spreadsheet.
     */
    public void paint(NativeCanvas canvas, SheetFilm paintContext, boolean useRecorder) {

        // These fields must be set before any row is painted, because the helpers below read them
        // instead of taking them as parameters.
        this.book = paintContext.book;
        this.sheet = paintContext.sheet;
        this.cacheMgr = activity.getModelCacheMgr();
        this.zoomFactor = paintContext.viewGuide.getZoomFactor();

        outerPaint.setColor(paintContext.outerColor);
        sheetBgPaint.setColor(paintContext.sheetBg);

        visibleCols = paintContext.colInfos.getCount();
        defaultMargin = paintContext.viewGuide.getDefaultMargin();

        // Gridlines go down first, so cell fills and the vertical-line erasing done for
        // overflowing text are drawn over them.
        if (paintContext.drawsGrids) {
            drawGrids(canvas, paintContext);
        }

        // Starts one pixel before the scrolled-off part of the first column and row, the same
        // origin drawGrids uses, so a cell's left and top edges sit on the gridline before it.
        int x = -paintContext.firstOffsetX - 1;
        int y = -paintContext.firstOffsetY - 1;

        RowViewInfos rowInfos = paintContext.rowInfos;
        ColViewInfos colInfos = paintContext.colInfos;
        int rowCount = rowInfos.getCount();

        // With no visible rows or columns nothing more is drawn, and cellInfoCache keeps the
        // previous pass's contents.
        if (rowCount > 0 && visibleCols > 0) {
            if (useRecorder) {
                // Upper-layer drawing is recorded at the painter's full size and drawn in one step
                // after the fills of all rows, so later fills cannot cover borders or overflowing
                // text.
                upperLayerCanvas = NativeCanvas.create$(layerRecorder.beginRecording(width, height));
            } else {
                upperLayerCanvas = canvas;
            }

            int firstRow = ((RowViewInfo) rowInfos.getInfo(0)).index;
            int lastRow = ((RowViewInfo) rowInfos.getInfo(rowCount - 1)).index;

            int firstCol = ((ColViewInfo) colInfos.getInfo(0)).index;
            int lastCol = ((ColViewInfo) colInfos.getInfo(colInfos.getCount() - 1)).index;

            // The fetcher reads cell types, format indexes and per-row first and last columns for
            // the visible rectangle in one pass. The cache wraps these arrays so per-cell lookups
            // avoid going back to the sheet.
            CellInfoFetcher fetcher = CellInfoFetcher.create$(sheet, firstRow, lastRow, firstCol, lastCol);
            int[] cellTypes = fetcher.getCellTypes();
            int[] cfIndexes = fetcher.getProperCellFormatIndexes();
            int[] firstCols = fetcher.getFirstCols();
            int[] lastCols = fetcher.getLastCols();

            cellInfoCache = new CellInfoCache(firstRow, lastRow, firstCol, lastCol, cellTypes, cfIndexes, 
                    firstCols, lastCols);

            for (int i = 0; i < rowCount; ++i) {
                RowViewInfo rowInfo = (RowViewInfo) rowInfos.getInfo(i);

                // x stays the same for each row; only y moves down by each row's height, including
                // rows of height zero, which paintRow skips.
                paintRow(canvas, paintContext, x, y, rowInfo, colInfos);

                y += rowInfo.height;
            }

            // Paint Merged Cells
            paintMergedCells(canvas, paintContext);

            if (useRecorder) {
                // Recording must end before the Picture is drawn. The upper-layer canvas is then
                // disposed and cleared, so the next pass makes a new one.
                layerRecorder.endRecording();
                layerRecorder.draw(canvas.getAndroidCanvas());
                upperLayerCanvas.dispose();
                upperLayerCanvas = null;
            }
        }
    }

    public boolean isVacantCell(CVSheet sheet, int row, int col) {
        return isVacantCell(sheet, null, row, col);
    }

    /**
     * Treats cell type -1 and 0 as vacant. Any other type, including ones that only hold a format,
     * counts as having content.
     */
    public boolean isVacantCell(CVSheet sheet, CVRow rowReference, int row, int col) {
        int type = getCellType(sheet, rowReference, row, col);

        return (type == -1) || (type == 0);
    }

    private int getCellType(CVSheet sheet, int row, int col) {
        return getCellType(sheet, null, row, col);
    }

    /**
     * Looks in the cell cache first, then in the supplied row object, then in the sheet. A null
     * rowReference sends out-of-cache lookups straight to the sheet.
     */
    private int getCellType(CVSheet sheet, CVRow rowReference, int row, int col) {
        
        int cellType;
        if (cellInfoCache.existCacheInfo(row, col)) {
            cellType = cellInfoCache.getCellType(row, col, true);
        } else {
            if (rowReference != null) {
                cellType = rowReference.getCellType(col);
            } else {
                cellType = sheet.getCellType(row, col);
            }
        }
        
        return cellType; 
    }

    /**
     * Returns the index of the cell format applied for the specified cell.
     */
    public int getProperCellFormat(CVSheet sheet, int row, int col) {
        // Uses the cached index when the cell lies inside the visible rectangle; otherwise it asks
        // CalcUtils to resolve the format from the sheet.
        int cfIndex;
        if (cellInfoCache.existCacheInfo(row, col)) {
            cfIndex = cellInfoCache.getCellFormatIndex(row, col, true);
        } else {
            cfIndex = CalcUtils.getProperCellFormatIndex(sheet, row, col);
        }

        return cfIndex;
    }

    /**
     * Paints a row of the spreadsheet.
     */
    protected void paintRow(NativeCanvas canvas, SheetFilm paintContext, int x, int y, RowViewInfo rowInfo,
            ColViewInfos colInfos) {

        // A row of zero or negative height is hidden and draws nothing; the caller still adds its
        // height to y.
        int rowHeight = rowInfo.height;
        if (rowHeight <= 0) {
            return;
        }

        CVSheet sheet = paintContext.sheet;
        NativePaint cellPaint = this.cellPaint;

        int row = rowInfo.index;
        // Rows missing from the sheet are painted with the shared empty row, so the type and
        // first/last-column queries below still work.
        CVRow rowObj = sheet.get(row);

        SheetViewGuide viewGuide = paintContext.viewGuide;

        if (rowObj == null) {
            rowObj = emptyRow;
        }

        NativeCanvas upperLayerCanvas = this.upperLayerCanvas;
        NativePaint defaultTextPaint = this.defaultTextPaint;
        NativePaint textPaint = this.textPaint;
        ArrayList<Integer> borderRedrawCols;

        int xActual = x;

        // colBegin and colLimit start as the on-screen column range and may be widened below.
        // Columns outside firstCol..colEnd are visited only so their text can overflow into view.
        int firstCol = paintContext.firstCol;
        int colBegin = firstCol;
        int colEnd = ((ColViewInfo) colInfos.getInfo(visibleCols - 1)).index;
        int colLimit = colEnd;
        
        int cellType; 
        int cfIndex;
        
        CalcModelCacheMgr cacheMgr = activity.getModelCacheMgr();
        CellFormatCache cf; 
        
        /*If the current cell is vacant and if it is to be spannedd, 
         * there is no sense in painting the x,y of the cell. 
         * Instead paint the x,y of the cell which renders the value.*/
        cellType = getCellType(sheet, rowObj, row, colBegin);
        // Scans left from the first on-screen column for the nearest non-vacant cell, stopping at
        // the row's first column. For example, with firstCol 5, columns 4 and 3 empty and text in
        // column 2, scanPos ends at 2. If that cell's text can extend rightward, colBegin becomes
        // 2 and xActual moves left by the widths of columns 4, 3 and 2.
        if (CalcViewerUtils.isVacantCell(cellType)) {
            int scanPos = colBegin;
            int firstColumn;
            
            if (cellInfoCache.existCacheInfo(row)) {
                firstColumn = cellInfoCache.getFirstCol(row, true);        
            } else {
                firstColumn = rowObj.getFirstCol();
            }
            
            // Looking for beggin column with real value
            while (scanPos > firstColumn) {
                --scanPos;

                cellType = getCellType(sheet, rowObj, row, scanPos);
                
                if (!CalcViewerUtils.isVacantCell(cellType)) {
                    break;
                }
            }
            
            cfIndex = getProperCellFormat(sheet, row, scanPos);
            cf = cacheMgr.getCellFormat(cfIndex);
            
            if (CalcRendererUtil.isRightSpannable(cf, cellType)) {
                xActual = x;
                colBegin = scanPos;

                // Walks from the column just before the screen down to scanPos, so xActual ends at
                // the left edge of column scanPos.
                for (int i = firstCol - 1; i >= scanPos; --i) {
                    xActual -= getColWidth(viewGuide, colInfos, i, firstCol);
                }
            }
        }
        
        /*If the last visible cell is vacant, the painting range is extended 
         * to the cell on the right whose text may span into it.*/
        cellType = getCellType(sheet, rowObj, row, colEnd - 1);
        // Tests the column before colEnd and scans right up to the row's last column. If the cell
        // found can extend leftward, colLimit goes one column past it, so that cell is visited and
        // its text is measured.
        if (CalcViewerUtils.isVacantCell(cellType)) {
            int scanPos = colEnd - 1;
            int lastCol;

            if (cellInfoCache.existCacheInfo(row)) {
                lastCol = cellInfoCache.getLastCol(row, true);
            } else {
                lastCol = rowObj.getLastCol();    
            }

            // Looking for last column with real value
            while (scanPos < lastCol) {
                ++scanPos;
                
                cellType = getCellType(sheet, rowObj, row, scanPos);
                
                if (!CalcViewerUtils.isVacantCell(cellType)) {
                    break;
                }
            }
            
            cfIndex = getProperCellFormat(sheet, row, scanPos);
            cf = cacheMgr.getCellFormat(cfIndex);
            
            if (CalcRendererUtil.isLeftSpannable(cf, cellType)) {
                colLimit = scanPos + 1;
            }
        }

        borderRedrawCols = this.borderRedrawCols;
        AbstractList<SpannedCellInfo> spannedCells = this.spannedCells;

        // Both lists are shared fields, so they must be emptied before each row fills them again.
        spannedCells.clear();
        borderRedrawCols.clear();

        int colWidth;
        
        // xActual is the left edge of col; every path through the body either adds the width and
        // continues, or reaches the shared step at the end.
        for (int col = colBegin; col <= colLimit; ++col) {
            colWidth = getColWidth(viewGuide, colInfos, col, firstCol);
            // Hidden columns have width zero and draw nothing; xActual does not move for them.
            if (colWidth != 0) {
                boolean isColOfScreen = col <= colEnd && col >= firstCol;
                boolean isVacantCell = isVacantCell(sheet, rowObj, row, col);
                
                // Only on-screen columns get their fill painted. Off-screen vacant columns are
                // skipped, and off-screen columns with content only fetch their format so their
                // text can be measured.
                if (isColOfScreen) {
                    cfIndex = getProperCellFormat(sheet, row, col);
                    cf = cacheMgr.getCellFormat(cfIndex);
                    
                    // Merged cells are left to paintMergedCells; this only moves past their width.
                    if (cf.isMerged()) {
                        xActual += colWidth;
                        continue;
                    }
                    
                    FormatUtils.fillPattern(canvas, cellPaint, cf, cacheMgr, xActual, y, colWidth, rowHeight);
                } else if (isVacantCell) {
                    xActual += colWidth;
                    continue;
                } else {
                    cfIndex = getProperCellFormat(sheet, row, col);
                    cf = cacheMgr.getCellFormat(cfIndex);
                }
                
                float contentWidth;
                if (isVacantCell) {
                    contentWidth = 0;
                } else {
                    textPaint.set(defaultTextPaint);
    
                    // The clip keeps a first, measuring draw inside the cell. Passing true lets
                    // drawCellText return a negative width instead of drawing text that must
                    // overflow.
                    canvas.save(2);
                    canvas.clipRect(xActual, y, xActual + colWidth, y + rowHeight);
                    contentWidth = drawCellText(canvas, textPaint, cf, xActual, y, colWidth, rowHeight, true, row, col);
                    canvas.restore();
                }

                // A negative result marks the cell as overflowing. It is recorded for
                // drawSpannedTexts, and its column is queued for border redraw because the text
                // may cover the borders.
                if (contentWidth < 0) {
                    SpannedCellInfo spInfo = new SpannedCellInfo();

                    spInfo.rowIndex = row;
                    spInfo.colIndex = col;
                    spInfo.cellFormat = cf;

                    spInfo.colBegin = col;
                    spInfo.x = xActual;
                    spInfo.contentWidth = -contentWidth;

                    borderRedrawCols.add(col);

                    // For this alignment value, following vacant cells with the same alignment
                    // join the cell's own area: their fills are painted and their widths added.
                    // For example, a 60-pixel cell followed by two such 40-pixel cells gets
                    // colWidth 140, and col ends at the last joined column.
                    if (cf.getHAlign() == 268435456) {
                        int xActualNext = xActual + colWidth;
                        
                        while (true) {
                            ++col;
                            cfIndex = getProperCellFormat(sheet, row, col);
                            cf = cacheMgr.getCellFormat(cfIndex);

                            if (cf.getHAlign() == 268435456 && isVacantCell(sheet, row, col)) {
                                int nextColWidth = getColWidth(viewGuide, colInfos, col, firstCol);
                                FormatUtils.fillPattern(canvas, cellPaint, cf, cacheMgr, xActualNext, y, nextColWidth, rowHeight);
                                borderRedrawCols.add(col);
                                colWidth += nextColWidth;
                                xActualNext += nextColWidth;
                            } else {
                                break;
                            }
                        }

                        // Steps back from the first column that did not join, so the for loop's
                        // increment visits it next. The xActual update at the end of the loop then
                        // skips the joined width.
                        --col;
                    }

                    spInfo.colEnd = col;
                    spInfo.cellWidth = colWidth;

                    spannedCells.add(spInfo);

                } else if (isColOfScreen) {
                    
                    // A vacant on-screen cell whose type is not -1 is queued so its borders are
                    // drawn after any overflowing text. Other cells with borders get them drawn
                    // now on the upper layer.
                    int cellEmptyType = getCellType(sheet, rowObj, row, col);
                    if (isVacantCell && cellEmptyType != -1) {
                        borderRedrawCols.add(col);
                    } else if (cf.isBorderSetted()) {
                        FormatUtils
                                .drawBorders(upperLayerCanvas, cellPaint, this.cacheMgr, cf, xActual, y, xActual
                                        + colWidth, y + rowHeight);
                    }
                }
            }

            xActual += colWidth;
        }

        // Overflowing text is drawn only for rows the sheet holds, and before borders are redrawn,
        // so those borders land on top of the text.
        if (rowObj != emptyRow && !spannedCells.isEmpty()) {
            drawSpannedTexts(canvas, textPaint, paintContext, rowObj, x, y, rowHeight, spannedCells, row);
        }
        if (!borderRedrawCols.isEmpty()) {
            redrawBorders(paintContext, rowObj, cellPaint, borderRedrawCols, x, y, rowHeight, row);
        }
    }

    /**
     * Some of the border coordinates may have been erased by parent cells (to be spanned, justified, etc).
     * They should be redrawn once the parent cells are erased.
     */
    private void redrawBorders(SheetFilm paintContext, CVRow row, NativePaint cellPaint,
            ArrayList<Integer> borderRedrawCols, int x, int y, int rowHeight, int rowIdx) {

        // Only queued columns from firstCol to firstCol + visibleCols are redrawn. The two scans
        // below find the first and last such entries, which works because paintRow adds columns in
        // ascending order.
        int firstCol = paintContext.firstCol;
        int lastCol = firstCol + visibleCols;

        SheetViewGuide viewGuide = paintContext.viewGuide;
        ColViewInfos colInfos = paintContext.colInfos;

        CalcModelCacheMgr cacheMgr = activity.getModelCacheMgr();

        int colBeginIdx = -1;
        int colEndIdx = borderRedrawCols.size() - 1;
        int colIdx, col;

        for (colIdx = 0; colIdx <= colEndIdx; ++colIdx) {
            col = ((Integer) borderRedrawCols.get(colIdx)).intValue();
            if (col >= firstCol) {
                colBeginIdx = colIdx;
                break;
            }
        }

        // colBeginIdx stays -1 when every queued column lies left of the screen, and then nothing
        // is redrawn.
        if (colBeginIdx >= 0) {
            colEndIdx = colBeginIdx;

            for (colIdx = borderRedrawCols.size() - 1; colIdx >= colBeginIdx; --colIdx) {
                col = ((Integer) borderRedrawCols.get(colIdx)).intValue();
                if (col <= lastCol) {
                    colEndIdx = colIdx;
                    break;
                }
            }

            NativeCanvas upperLayerCanvas = this.upperLayerCanvas;
            // x is the left edge of firstCol. Each queued column's position is found by adding the
            // widths of the columns skipped since the last one handled.
            int xActual = x;
            int colBegin = firstCol;

            CellInfoCache cellInfoCache = this.cellInfoCache;
            CVSheet sheet = this.sheet;

            for (colIdx = colBeginIdx; colIdx <= colEndIdx; ++colIdx) {
                col = ((Integer) borderRedrawCols.get(colIdx)).intValue();

                for (int i = colBegin; i < col; ++i) {
                    xActual += getColWidth(viewGuide, colInfos, i, firstCol);
                }

                int colWidth = getColWidth(viewGuide, colInfos, col, firstCol);

                // The format comes through CalcRendererUtil.getCachedBorderFormat using this
                // pass's cell cache, not straight from the cell's own format index.
                CellFormatCache cf = CalcRendererUtil.getCachedBorderFormat(cacheMgr, cellInfoCache, sheet, rowIdx, col);

                if (cf.isBorderSetted()) {
                    FormatUtils.drawBorders(upperLayerCanvas, cellPaint, cacheMgr, cf, xActual, y, xActual
                            + colWidth, y + rowHeight);
                }

                xActual += colWidth;
                colBegin = col + 1;
            }
        }
    }

    /**
     * Paints spanned cell's values.
     */
    private void drawSpannedTexts(NativeCanvas canvas, NativePaint paint, SheetFilm paintContext,
            CVRow row, int x, int y, int rowHeight,
            AbstractList<SpannedCellInfo> spannedCells, int rowIdx) {

        // The paint passed in is reset from defaultTextPaint before each cell, and sheetBgPaint is
        // the color used to erase gridlines.
        NativePaint textPaint = this.defaultTextPaint;
        NativePaint defaultBgPaint = this.sheetBgPaint;
        NativeCanvas upperLayerCanvas = this.upperLayerCanvas;

        CVSheet sheet = this.sheet;
        CVColInfoMgr colInfoMgr = sheet.getColInfoMgr();

        int beginColIdx;
        int fromColIdx = paintContext.firstCol;
        int endColIdx;
        int toColIdx = fromColIdx + visibleCols;
        SpannedCellInfo spInfo;

        beginColIdx = -1;
        endColIdx = spannedCells.size() - 1;

        // Picks the first recorded cell at or right of the screen's first column and goes back one
        // more, because a cell starting left of the screen can overflow into view. For example,
        // with cells at columns 2, 6 and 9, firstCol 5 and toColIdx 12, the range runs from index
        // 0 to index 2.
        for (int i = 0; i <= endColIdx; ++i) {
            spInfo = spannedCells.get(i);
            if (spInfo.colBegin >= fromColIdx) {
                beginColIdx = Math.max(0, i - 1);
                break;
            }
        }

        // Picks the last cell starting at or before toColIdx and goes forward one, limited to the
        // list size, because a cell just past the edge can overflow leftward into view.
        for (int i = endColIdx; i >= 0; --i) {
            spInfo = spannedCells.get(i);
            if (spInfo.colBegin <= toColIdx) {
                endColIdx = Math.min(endColIdx, i + 1);
                break;
            }
        }

        // When no cell starts on or after firstCol, only the entry at endColIdx is drawn.
        if (beginColIdx < 0) {
            beginColIdx = endColIdx;
        }

        // Starting at y + 1 leaves the gridline on the row's top edge in place while vertical
        // lines inside the row are erased.
        int y1 = y + 1;
        int y2 = y + rowHeight;

        for (int i = beginColIdx; i <= endColIdx; ++i) {
            spInfo = spannedCells.get(i);
            int cellXActual = spInfo.x;

            // Each SpannedCellInfo is created new for the row, so this work runs once per cell per
            // pass and fills in the clip area and the gridline positions.
            if (spInfo.clipX == -1 || spInfo.clipWidth == -1) {
                completeSpanCellInfo(paintContext, spInfo, row, colInfoMgr, x, cellXActual, fromColIdx, toColIdx, rowIdx);
            }

            if (spInfo.vGridErasionCoords != null) {
                int[] gridErasionCoords = spInfo.vGridErasionCoords;

                for (int j = gridErasionCoords.length - 1; j >= 0; --j) {
                    int xActual = gridErasionCoords[j];
                    // Draws the sheet background over each vertical gridline the text crosses, on
                    // the main canvas, before the text goes on the upper layer.
                    canvas.drawLine(xActual, y1, xActual, y2, defaultBgPaint);
                }
            }

            paint.set(textPaint);

            int clipX = spInfo.clipX;
            int clipWidth = spInfo.clipWidth;

            upperLayerCanvas.save(2);
            // The clip limits the text to the columns it may extend into, as worked out by
            // completeSpanCellInfo.
            upperLayerCanvas.clipRect(clipX, y1, clipX + clipWidth, y2);

            CellFormatCache cf = spInfo.cellFormat;
            // When the alignment value shares any bit with 0x15000000, the text is laid out over
            // the cell's own width. Otherwise it is laid out over the whole clip width. The clip
            // applies in both cases.
            drawCellText(upperLayerCanvas, paint, cf, cellXActual, y, ((cf.getHAlign() & 0x15000000) != 0) ? spInfo.cellWidth : spInfo.clipWidth, rowHeight, false, spInfo.rowIndex, spInfo.colIndex);

            upperLayerCanvas.restore();
        }
    }

    /**
     * Describes one overflowing cell in the current row. paintRow fills it, and drawSpannedTexts
     * completes the clip fields on demand.
     */
    private static class SpannedCellInfo {
        // Original cell's information.
        int rowIndex;
        int colIndex;
        /**
         * Left edge of the cell in row coordinates, the same value as xActual in paintRow.
         */
        int x;
        /**
         * Width of the cell's own area, including any vacant columns joined to it in paintRow.
         */
        int cellWidth;
        CellFormatCache cellFormat;

        // the full width of the content.
        float contentWidth;

        // the first column of the cell's own area.
        int colBegin;

        // the last column of the cell's own area (extended by justified empty cells).
        int colEnd;

        // The coordinate limit where the content should be clipped to; -1 until computed.
        int clipX = -1;
        int clipWidth = -1;

        // Grid line's x-coordinates where they must be erased.
        int[] vGridErasionCoords;
    }

    /**
     * Computes the clipping area of a spanned cell and the grid lines to be erased.
     */
    private void completeSpanCellInfo(SheetFilm paintContext, SpannedCellInfo spInfo, CVRow row,
            CVColInfoMgr colInfoMgr, int x, int cellXActual, int fromColIdx, int toColIdx, int rowIdx) {

        // Worked out once per overflowing cell. It finds how far the text extends past its own
        // area, splits that between the sides allowed by the alignment, and walks into vacant
        // neighbours until the text fits. Along the way it collects the gridlines to erase and
        // marks neighbour borders as open.
        CellFormatCache prevCF;
        CellFormatCache curCF;
        CellFormatCache cf = spInfo.cellFormat;

        CalcModelCacheMgr cacheMgr = activity.getModelCacheMgr();

        int cellWidth0 = spInfo.cellWidth;
        int clipX = cellXActual;
        int maxClipWidth = cellWidth0;

        // checking how far the text exceeds the column boundary.
        int hAlign = cf.getHAlign();
        // Number of pixels the text extends past cellWidth0, as computed by PaintUtils from the
        // content width, alignment, indent, margin and zoom.
        int remainder = (int) PaintUtils.getExceededWidth(spInfo.contentWidth, cellWidth0, hAlign, cf.getVAlign(), cf.getIndent(), defaultMargin, zoomFactor);

        boolean spanLeft = false;
        boolean spanRight = false;

        // Alignment 0 and 8388608 extend rightward and 33554432 leftward. 16777216 and 268435456
        // extend both ways with half the extra width on each side, for example 90 extra pixels
        // become 45 per side, and only when there is any extra. Other values stay inside the cell.
        switch (hAlign) {
        case 0:
        case 8388608:
            spanRight = true;
            break;

        case 16777216:
        case 268435456:
            if (remainder > 0) {
                remainder >>= 1;
                spanRight = true;
                spanLeft = true;
            }
            break;

        case 33554432:
            spanLeft = true;
            break;

        default:
            break;
        }

        int colBegin = spInfo.colBegin;
        int colEnd = spInfo.colEnd;

        ArrayList<Integer> vGridErasionCoords = new ArrayList<Integer>();
        SheetViewGuide viewGuide = paintContext.viewGuide;
        ColViewInfos colInfos = paintContext.colInfos;

        prevCF = cf;

        // gridPosX starts at the right edge of the first column. The loop walks the joined columns
        // up to colEnd and marks the shared edges as open. When colEnd equals colBegin it stops at
        // once.
        int gridPosX = cellXActual + getColWidth(viewGuide, colInfos, colBegin, fromColIdx);
        int colIdx = colBegin + 1;
        int cfIndex;

        // the cell's own area.
        for (; true; ++colIdx) {
            cfIndex = getProperCellFormat(sheet, rowIdx, colIdx);
            curCF = cacheMgr.getCellFormat(cfIndex);

            if (colIdx < colEnd) {
                cacheSideOpenBorderFormat(paintContext, rowIdx, colIdx, curCF, true, true);
            } else if (colIdx == colEnd) {
                cacheSideOpenBorderFormat(paintContext, rowIdx, colIdx, curCF, true, false);
                cacheSideOpenBorderFormat(paintContext, rowIdx, spInfo.colIndex, cf, false, true);
            } else {
                break;
            }
            // A gridline between two columns is erased only when neither has a fill pattern; a
            // filled neighbour keeps its edge.
            if (prevCF.getPatternType() == 0 && curCF.getPatternType() == 0) {
                vGridErasionCoords.add(gridPosX);
            }

            gridPosX += getColWidth(viewGuide, colInfos, colIdx, fromColIdx);
            prevCF = curCF;
        }

        int leftSpan = 0;
        int rightSpan = 0;

        // Walks left past hidden columns through vacant, non-merged cells, stopping at column 0,
        // and adds each width to leftSpan until it covers the remainder. For example, a remainder
        // of 45 with 30-pixel columns stops after two columns, and leftSpan is 60.
        if (spanLeft) {
            prevCF = cf;
            gridPosX = cellXActual;

            for (colIdx = colBegin - 1; colIdx >= 0; --colIdx) {
                if (sheet.isHiddenCol(colIdx)) {
                    continue;
                }
                if (!isVacantCell(sheet, rowIdx, colIdx)) {
                    break;
                }
                cfIndex = getProperCellFormat(sheet, rowIdx, colIdx);
                curCF = cacheMgr.getCellFormat(cfIndex);
                if (curCF.isMerged()) {
                    break;
                }
                if (prevCF.getPatternType() == 0 && curCF.getPatternType() == 0) {
                    // gridPosX stays at the cell's left edge, so subtracting the width walked so
                    // far gives the edge between colIdx and the column to its right.
                    vGridErasionCoords.add(gridPosX - leftSpan);
                }

                // the Right border of the current column must be redrawn later.
                cacheSideOpenBorderFormat(paintContext, rowIdx, colIdx + 1, prevCF, true, true);
                prevCF = curCF;

                leftSpan += getColWidth(viewGuide, colInfos, colIdx, fromColIdx);

                // The text can be totally seen.
                if (leftSpan >= remainder) {
                    break;
                }
            }

            // If the loop ran without breaking, colIdx is -1 and colIdx + 1 is column 0. The clip
            // moves left and grows by the same amount, so its right edge stays where it was.
            if (leftSpan > 0) {
                clipX -= leftSpan;
                maxClipWidth += leftSpan;

                cacheSideOpenBorderFormat(paintContext, rowIdx, colIdx + 1, prevCF, false, true);
                // the Left border of the target column must be redrawn later.
                cacheSideOpenBorderFormat(paintContext, rowIdx, spInfo.colIndex, cf, true, false);
            }
        }

        // Walks right from the end of the cell's own area up to the last visible column, toColIdx,
        // with the same stop rules as the left walk. Erasure points are measured from the right
        // edge of the own area, which includes any joined columns.
        if (spanRight) {
            prevCF = cf;
            gridPosX = cellXActual + cellWidth0;
            int colEndIdx = toColIdx + 1;

            for (colIdx = colEnd + 1; colIdx < colEndIdx; ++colIdx) {
                if (sheet.isHiddenCol(colIdx)) {
                    continue;
                }
                if (!isVacantCell(sheet, rowIdx, colIdx)) {
                    break;
                }
                cfIndex = getProperCellFormat(sheet, rowIdx, colIdx);
                curCF = cacheMgr.getCellFormat(cfIndex);
                if (curCF.isMerged()) {
                    break;
                }
                if (prevCF.getPatternType() == 0 && curCF.getPatternType() == 0) {
                    vGridErasionCoords.add(gridPosX + rightSpan);
                }

                // the Left border of the current column must be redrawn later.
                cacheSideOpenBorderFormat(paintContext, rowIdx, colIdx - 1, prevCF, true, true);
                prevCF = curCF;

                rightSpan += getColWidth(viewGuide, colInfos, colIdx, fromColIdx);

                // The text can be totally seen.
                if (rightSpan >= remainder) {
                    break;
                }
            }

            if (rightSpan > 0) {
                // The final clip width is the own width plus leftSpan plus rightSpan; clipX
                // already includes the left shift.
                maxClipWidth += rightSpan;

                // the right border of the current column must be redrawn later.
                cacheSideOpenBorderFormat(paintContext, rowIdx, colIdx - 1, prevCF, true, false);
                // the left border of the target column must be redrawn later.
                cacheSideOpenBorderFormat(paintContext, rowIdx, spInfo.colIndex, cf, false, true);
            }
        }

        int count = vGridErasionCoords.size();
        int[] vGridErasionCoords2 = new int[count];

        // Copies into an int array, keeping the order, for the drawing loop in drawSpannedTexts.
        for (count = vGridErasionCoords2.length - 1; count >= 0; --count) {
            vGridErasionCoords2[count] = ((Integer) vGridErasionCoords.get(count)).intValue();
        }

        spInfo.vGridErasionCoords = vGridErasionCoords2;

        spInfo.clipX = clipX;
        spInfo.clipWidth = maxClipWidth;
    }

    /**
     * Forwards the row, column, format and the two side flags to the static helper in
     * CalcRendererUtil; the context argument is not passed on.
     */
    private void cacheSideOpenBorderFormat(SheetFilm paintContext, int rowIdx, int colIdx,
            CellFormatCache defaultFormat, boolean left, boolean right) {
        CalcRendererUtil.cacheSideOpenBorderFormat(rowIdx, colIdx, defaultFormat, left, right);
    }

    /**
     * Draws cell's value and formats.
     * 
     * @param x             Upper-Left X
     * @param y             Upper-Left Y
     * @param w             Width
     * @param h             Height of the cell.
     * @param doNotDrawIfSpanned
     *                      If true, a justified text is not drawn but a negative width is returned.
     * @return              The actual text length. Negative if the cell is to be spanned.
     */
    private float drawCellText(NativeCanvas canvas, NativePaint textPaint, CellFormatCache cf, int x, int y, int w, int h,
            boolean doNotDrawIfSpanned, int row, int col) {

        // A cell of zero width or with no content draws nothing and returns 0, so it never counts
        // as overflowing.
        float contentWidth = 0;
        if (w == 0 || isVacantCell(sheet, row, col)) {
            return contentWidth;
        }

        CVBook book = this.book;

        int cellFontIdx = cf.getCellFont();

        CalcModelCacheMgr cacheMgr = activity.getModelCacheMgr();
        CellFontCache cellFont = cacheMgr.getCellFont(cellFontIdx);

        // The style flags are only ever turned on here, which is why callers reset the paint from
        // defaultTextPaint before each call.
        if (cellFont.isStrike()) {
            textPaint.setStrikeThruText(true);
        }

        if (cellFont.getUnderline() != 0) {
            textPaint.setUnderlineText(true);
        }

        int hAlign = cf.getHAlign();
        boolean wrapText = (cf.getAlign() & 0x28640000) != 0;

        int type = getCellType(sheet, row, col);
        String strText = null;
        int color = 0;

        short format = cf.getFormat();
        // Formatted output is used when the format index is non-zero or the cell type is 8, 3 or
        // 4. Otherwise text cells show their raw text.
        boolean useFormulaExpression = format != 0 || type == 8 || type == 3 || type == 4;

        // Cell type 2 is handled as text: either the raw stored text, or the FormatHelper output
        // together with its color.
        if (type == 2) {
            if (!useFormulaExpression) {
                strText = sheet.getCellTextData(row, col, true);
            } else {
                FormatHelper formatHelper = this.formatHelper;

                formatHelper.prepare(book, sheet, row, col, format);

                strText = formatHelper.getFormattedText();
                color = formatHelper.getFormattedColor();
            }

            // For this alignment value, line breaks are removed, so "ab\ncd" is drawn as "abcd".
            // Text made only of line breaks returns 0 and draws nothing.
            if (hAlign == 268435456) {
                if (strText.indexOf('\n') >= 0) {
                    // joins split lines.
                    StringBuilder sb = new StringBuilder(strText.length());

                    // SimpleStringSplitter yields the pieces between line breaks, and appending
                    // them in order joins the lines with no separator.
                    TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter('\n');
                    splitter.setString(strText);

                    while (splitter.hasNext()) {
                        sb.append(splitter.next());
                    }

                    if (sb.length() == 0) {
                        return contentWidth;
                    }

                    strText = sb.toString();
                }
            } else {
                if (!useFormulaExpression) {
                    // Unformatted text with style runs in the book's shared string table is drawn
                    // through the multi-style path. Its result decides whether the cell overflows.
                    Strun[] struns = book.getStruns(sheet.getSharedStringTableIndexData(row, col));
                    if (struns != null) {
                        return drawMultiStyledText(canvas, textPaint, strText, struns, (CellFont) book.getCellFontMgr()
                                .get(cellFontIdx), cf.getIndent(), hAlign, cf.getVAlign(), x, y, w, h, wrapText,
                                doNotDrawIfSpanned);
                    }
                }

                if (strText.indexOf('\n') >= 0) {
                    // While measuring for this alignment, text with line breaks is reported as
                    // overflowing by returning -w, and nothing is drawn yet.
                    if (doNotDrawIfSpanned && hAlign == 268435456) {
                        return -w;
                    }

                    if (color == 0) {
                        color = cacheMgr.getRGB(cellFont.getFontColor());
                    }
                    textPaint.setColor(color);

                    // Without wrapping, line breaks are removed and the text is drawn as one line,
                    // and its width decides overflow. With wrapping, each piece is drawn as a
                    // line, and the fixed return of w means the cell is never treated as
                    // overflowing.
                    if (!wrapText) {
                        strText = strText.replace(String.valueOf('\n'), "");

                        return PaintUtils.drawStyledText(canvas, textPaint, strText, (CellFont) book.getCellFontMgr()
                                .get(cellFontIdx), zoomFactor, cf.getIndent(), defaultMargin, hAlign, cf.getVAlign(), x, y,
                                w, h, wrapText, doNotDrawIfSpanned);

                    } else {
                        String[] strTexts = CalcUtils.split(strText, '\n');
                        PaintUtils.drawStyledText(canvas, textPaint, strTexts, (CellFont) book.getCellFontMgr().get(
                                cellFontIdx), zoomFactor, cf.getIndent(), defaultMargin, hAlign, cf.getVAlign(), x, y, w,
                                h, wrapText);

                        return w;
                    }
                }
            }
        } else {
            // For types other than text, only alignment 268435456 may defer drawing as overflowing
            // text; every other alignment draws at once.
            if (hAlign != 268435456) {
                doNotDrawIfSpanned = false;
            }
            // Types 1, 33, 25 and 17 are handled as numbers below. For other types, types 3 and 4
            // with alignment 0 switch to alignment 16777216 and are always formatted.
            if (type != 1 && type != 33 && type != 25 && type != 17) {
                if (hAlign == 0 && (type == 3 || type == 4)) {
                    hAlign = 16777216;
                    useFormulaExpression = true;
                }

                if (useFormulaExpression) {
                    FormatHelper formatHelper = this.formatHelper;

                    formatHelper.prepare(book, sheet, row, col, format);

                    strText = formatHelper.getFormattedText();
                    color = formatHelper.getFormattedColor();
                }
            } else {
                // Number types are always formatted, but the format's color and text flag are read
                // only when formatted output is in use. Otherwise asText stays false.
                boolean asText = false;

                FormatHelper formatHelper = this.formatHelper;

                formatHelper.prepare(book, sheet, row, col, format);

                strText = formatHelper.getFormattedText();

                if (useFormulaExpression) {
                    color = formatHelper.getFormattedColor();
                    asText = formatHelper.isTextFormat();
                }
                // Numbers not shown as text and not using alignment 268435456 are drawn right
                // here. Alignment 0 becomes 33554432, and the width measured with the cell font
                // plus the margin decides whether the value is rewritten to fit.
                if (!asText && hAlign != 268435456) {
                    if (hAlign == 0) {
                        hAlign = 33554432;
                    }

                    if (strText == null) {
                        strText = sheet.getCellContent(row, col);
                    }

                    SafeTextMeasurer measurer = PaintUtils.getSafeTextMeasurer();
                    measurer.prepare(textPaint);

                    PaintUtils.injectBasicStyles(textPaint, cellFont, zoomFactor);
                    contentWidth = measurer.measureText(strText) + defaultMargin;

                    strText = getNumberValue(strText, contentWidth, cf, w, measurer, type);

                    if (color == 0) {
                        color = cacheMgr.getRGB(cellFont.getFontColor());
                    }
                    textPaint.setColor(color);
                    return PaintUtils.drawNumericValue(canvas, textPaint, strText, (CellFont) book.getCellFontMgr()
                            .get(cellFontIdx), zoomFactor, cf.getIndent(), defaultMargin, hAlign, cf.getVAlign(), x,
                            y, w, h, useFormulaExpression);
                }
            }
        }

        // Types that neither took a branch above nor got formatted text fall back to the sheet's
        // content string.
        if (strText == null) {
            strText = sheet.getCellContent(row, col);
        }

        // Number types that reach this point, because they are shown as text or use alignment
        // 268435456, are still fitted to the column before drawing.
        if (type == 1 || type == 33 || type == 25 || type == 17) {
            SafeTextMeasurer measurer = PaintUtils.getSafeTextMeasurer();
            measurer.prepare(textPaint);

            PaintUtils.injectBasicStyles(textPaint, cellFont, zoomFactor);
            contentWidth = measurer.measureText(strText) + defaultMargin;

            strText = getNumberValue(strText, contentWidth, cf, w, measurer, type);
        }

        // A color of 0 from formatting counts as no color, so the cell font's color is used.
        if (color == 0) {
            color = cacheMgr.getRGB(cellFont.getFontColor());
        }
        textPaint.setColor(color);
        contentWidth = PaintUtils.drawStyledText(canvas, textPaint, strText, (CellFont) book.getCellFontMgr().get(
                cellFontIdx), zoomFactor, cf.getIndent(), defaultMargin, hAlign, cf.getVAlign(), x, y, w, h, wrapText,
                doNotDrawIfSpanned);

        return contentWidth;
    }

    /**
     * Fits a number's text to width w. With the general format, text that is too wide is rewritten
     * in exponent form or rounded; with any other format, it becomes '#' marks when contentWidth
     * exceeds w.
     */
    private String getNumberValue(String strText, float contentWidth, CellFormatCache cf, int w,
            SafeTextMeasurer measurer, int type) {

        // when the data format is general, the value may be shown in scientific notation.

        boolean isGeneralType = CalcUtils.isGeneralType(sheet, cf.getFormat());

        if (isGeneralType) {
            if (type == 1 || type == 33 || type == 25 || type == 17) {
                try {
                    // Only text whose measured width reaches w is rewritten; narrower text is
                    // returned unchanged.
                    if (!((measurer.measureText(strText)) < w)) {

                        String strNew = getExpValue(strText.toCharArray());

                        char[] cay = strNew.toCharArray();
                        String newDispStr;
                        int pos = strNew.indexOf("E");

                        // An exponent is present when the value already had one or was a whole
                        // number, which getExpValue turns into exponent form. Its mantissa is
                        // rounded by getNewDispStr.
                        if (pos > -1) {
                            newDispStr = getNewDispStr(strNew, cay, pos, measurer);
                            strText = getSharpString(w, contentWidth, measurer, newDispStr);
                        } else {
                            // A plain decimal: pos is the index of the last character that fits in
                            // w. If the cut falls before the decimal point, the integer part is
                            // rewritten in exponent form and its mantissa rounded to the digits
                            // that fit.
                            double dVal = Double.parseDouble(strNew);
                            pos = getDispNumPos(cay, dVal, w, measurer);
                            int dotPos = strNew.indexOf(".");

                            if (pos < dotPos) {
                                newDispStr = getExpValue(strNew.substring(0, dotPos).toCharArray());
                                cay = newDispStr.toCharArray();
                                int expPos = newDispStr.indexOf("E");
                                int expWidth = (int) measurer.measureText(strText.substring(0, expPos));

                                pos = getDispNumPos(cay, Double.parseDouble(newDispStr.substring(0, expPos)), expWidth, measurer);
                                // A leading minus sign takes up one character position, so one
                                // fewer digit is kept.
                                if (dVal < 0) {
                                    --pos;
                                }

                                newDispStr = getRoundValue(newDispStr.substring(0, expPos), pos) + newDispStr.substring(expPos, newDispStr.length());

                                contentWidth = measurer.measureText(newDispStr);

                                strText = getSharpString(w, contentWidth, measurer, newDispStr);

                            } else {

                                // pos becomes the fraction digits that fit plus one, which is the
                                // form getRoundValue expects. For "12.34567", with index 5 as the
                                // last character that fits and the point at 2, pos is 4, giving
                                // three decimals.
                                pos = pos - dotPos + 1;

                                // The integer part minus one is added back to the leading digit of
                                // the rounded "1.xxx" string, so a carry from rounding the
                                // fraction (e.g. 1.996 rounded to 1.00 becomes 2.00) lands in the
                                // integer part; for 12.996 this gives 11 + 2 = 13. For negative
                                // values the integer part plus one has the digit subtracted.
                                long int2 = Long.parseLong(strNew.substring(0, dotPos)) + (dVal < 0 ? 1 : -1);
                                // it is rounding off the fraction part.
                                newDispStr = getRoundValue("1." + strNew.substring(dotPos + 1), pos);

                                // The rounded "1.xxx" string starts with 1, or with 2 when
                                // rounding carried. For -0.12 kept to one decimal, int2 is 1, int1
                                // is 1 and the sum is 0, so the minus sign is added back below.
                                int int1 = Integer.parseInt(newDispStr.substring(0, 1));
                                long sum = dVal < 0 ? int2 - int1 : int2 + int1;

                                newDispStr = sum + newDispStr.substring(1);

                                if (sum == 0 && dVal < 0) {
                                    newDispStr = "-" + newDispStr;
                                }

                                contentWidth = measurer.measureText(newDispStr);

                                strText = getSharpString(w, contentWidth, measurer, newDispStr);
                            }
                        }
                    }
                } catch (Exception e) {

                    // Any parse or index failure during the rewrite falls back to the '#' check on
                    // the text as it was.
                    strText = getSharpString(w, contentWidth, measurer, strText);
                }
            }
        } else {
            strText = getSharpString(w, contentWidth, measurer, strText);
        }

        return strText;
    }

    /**
     * Replaces the text with sharps (#) fitting the column width when the content is wider than the column.
     */
    private String getSharpString(int w, float contentWidth, SafeTextMeasurer measurer, String newDispStr) {

        // Text that fits is returned as it was. Otherwise as many '#' as fit are returned. The
        // loop starts at one mark's width and adds that width while the total is below w, so w 50
        // with a 12-pixel mark gives four marks.
        if (contentWidth > w) {
            StringBuffer sb = new StringBuffer();
            PaintUtils.getExpValue(newDispStr.toCharArray());
            float c = measurer.measureText("#");
            if (contentWidth > w) {
                for (int itemp = (int) c; itemp < w; itemp += c) {
                    sb.append('#');
                }
            }
            newDispStr = sb.toString();
        }

        return newDispStr;
    }

    /**
     * Rounds the mantissa of an exponential value to the displayable precision.
     *
     * @return it changed into visible New value with precision.
     */
    private String getNewDispStr(String strNew, char[] cay, int pos, SafeTextMeasurer measurer) {
        // A negative exponent means the value is tiny, so when no mantissa digit fits, it is shown
        // as zero, with a sign for negative numbers. A large value is left unchanged in that case.
        boolean isExp = false;

        if (cay[pos + 1] == '-') {
            isExp = true;
        }
        String newDispStr;
        String curDispStr;

        double dVal = Double.parseDouble(strNew.substring(0, pos));
        // The space allowed is the painter's width field, not a column width.
        int dispNumPos = getDispNumPos(cay, dVal, width, measurer);

        // The negative and positive branches differ only in the "-0" result. One fitting position
        // rounds the mantissa to a whole number; more positions keep one fewer digit than fit,
        // through the decrement.
        if (cay[0] == '-') {
            if (dispNumPos <= 0) {
                if (isExp) {
                    newDispStr = "-0";
                } else {
                    newDispStr = strNew;
                }
            } else if (dispNumPos == 1) {
                newDispStr = getRoundValue(strNew.substring(0, pos), dispNumPos) + strNew.substring(pos, strNew.length());
            } else {
                curDispStr = strNew.substring(0, pos);
                newDispStr = getRoundValue(curDispStr, --dispNumPos) + strNew.substring(pos, strNew.length());
            }
        } else {
            if (dispNumPos <= 0) {
                if (isExp) {
                    newDispStr = "0";
                } else {
                    newDispStr = strNew;
                }
            } else if (dispNumPos == 1) {
                newDispStr = getRoundValue(strNew.substring(0, pos), dispNumPos) + strNew.substring(pos, strNew.length());
            } else {
                curDispStr = strNew.substring(0, pos);
                newDispStr = getRoundValue(curDispStr, --dispNumPos) + strNew.substring(pos, strNew.length());
            }
        }

        return newDispStr;
    }

    /**
     * Gets the position to display the number.
     *
     * @return the final position of the number
     */
    private int getDispNumPos(char[] cayDisp, double dVal, int w, SafeTextMeasurer measurer) {
        // Subtracts each character's measured width from w in order and returns the index of the
        // last character that fit fully. With 10-pixel characters and w 35, "12345" returns 2. If
        // every character fits, the last index is returned.
        double lim = 50;
        int i = 0;
        while (true) {
            String curDispStr = "" + cayDisp[i];

            float c = 0;

            c = measurer.measureText(curDispStr);

            w = (int) (w - c);

            if (w <= 0) {
                break;
            }
            if (lim < 10) {
                lim /= 10;
                if (w <= 0) {
                    break;
                }
            }

            if (cayDisp[i] == '.') {
                lim /= 10;
            }

            i++;
            if (i == cayDisp.length) {
                break;
            }
        }

        return --i;
    }

    /**
     * Gets the value in exponential notation with an explicit sign (E+ / E-).
     */
    private String getExpValue(char[] cayDisp) {
        // Converts a plain integer string into mantissa-and-exponent form, for example "-12345" to
        // "-1.2345E+4". A string with a decimal point and no exponent comes back unchanged.
        String strDispDef = new String(cayDisp);

        String newDispStr;

        int pos = strDispDef.indexOf("E");
        if (pos == -1) {
            if (strDispDef.indexOf(".") == -1) {

                if (cayDisp[0] == '-') {
                    newDispStr = strDispDef.substring(0, 2) + "." + strDispDef.substring(2) + "E+" + (strDispDef.length() - 2);
                } else {
                    newDispStr = strDispDef.substring(0, 1) + "." + strDispDef.substring(1) + "E+" + (strDispDef.length() - 1);
                }
            } else {
                newDispStr = strDispDef;
            }
        } else {

            // An existing exponent is rebuilt from Double.toString, which writes "E" without a
            // plus sign. The sign is written out explicitly: "1.5E20" becomes "1.5E+20", and
            // negative exponents keep "E-".
            double dVal = Double.parseDouble(strDispDef);
            String strNew = Double.toString(dVal);
            pos = strNew.indexOf("E");
            if (strDispDef.indexOf("E-") > -1) {
                newDispStr = strNew.substring(0, pos) + "E-" + strNew.substring(pos + 2, strNew.length());
            } else {
                newDispStr = strNew.substring(0, pos) + "E+" + strNew.substring(pos + 1, strNew.length());
            }
        }

        return newDispStr;
    }

    /**
     * Rounds disp half up to pos - 1 decimal places using floor(value * 10^(pos-1) + 0.5). It then
     * trims extra digits from the printed double, adding one to the last kept digit when the first
     * dropped character is '9'.
     */
    private String getRoundValue(String disp, int pos) {

        double result = Double.parseDouble(disp);

        result = Math.floor(result * Math.pow(10, pos - 1) + 0.5);

        String strResult = String.valueOf(result * Math.pow(10, -(pos - 1)));

        char[] cayResult = strResult.toCharArray();
        int disPos = strResult.indexOf(".");

        // disPos becomes the number of characters after the point. cpyLen - 1 is the length that
        // keeps pos - 1 of them.
        disPos = strResult.length() - (disPos + 1);
        int cpyLen = strResult.length() - disPos + pos;

        // For example, if the product prints as "1.2400000000000002" with pos 3, disPos is 16 and
        // cpyLen is 5, so "1.24" is kept. For "1.2399999999999998", the '9' at index 4 carries and
        // gives "1.24".
        if (disPos > pos) {
            char[] cayResult1 = new char[cpyLen - 1];

            boolean isNine9 = false;

            if (cayResult[cpyLen - 1] == '9') {
                isNine9 = true;
            }
            for (int i = cpyLen - 2; i >= 0; --i) {
                if (isNine9) {
                    if (cayResult[i] == '9') {
                        cayResult1[i] = '0';
                    } else if (isNine9 && cayResult[i] == '.') {
                        cayResult1[i] = cayResult[i];
                    } else {
                        cayResult1[i] = (char) (cayResult[i] + 1);
                        isNine9 = false;
                    }

                } else {
                    cayResult1[i] = cayResult[i];
                }
            }

            strResult = new String(cayResult1);
        }
        return strResult;
    }

    /**
     * Paints merged cells.
     */
    protected void paintMergedCells(NativeCanvas canvas, SheetFilm paintContext) {

        // Any exception stops merged-cell painting for this pass without passing the error on;
        // ranges already painted remain.
        try {
            CVSheet sheet = paintContext.sheet;
            CVMergedCells mergedCells = sheet.getMergedCells();
            int count = mergedCells.getMergeCount();
            if (count < 1) {
                return;
            }
            CalcModelCacheMgr cacheMgr = activity.getModelCacheMgr();
            SheetViewGuide viewGuide = paintContext.viewGuide;

            int firstRow = paintContext.firstRow;
            int firstCol = paintContext.firstCol;
            int firstOffsetX = paintContext.firstOffsetX;
            int firstOffsetY = paintContext.firstOffsetY;
            int sheetDefaultBgColor = paintContext.sheetBg;

            NativePaint defaultTextPaint = this.defaultTextPaint;
            NativePaint cellPaint = this.cellPaint;
            NativePaint textPaint = this.textPaint;

            int firstRowView = firstRow;
            int lastRowView = firstRowView + paintContext.rowInfos.getCount();
            int firstColView = firstCol;
            int lastColView = firstColView + paintContext.colInfos.getCount();
            int maxRow = paintContext.maxRow;
            int maxCol = paintContext.maxCol;

            CVRange range;
            int top, left, right, bottom;
            int x, y;
            int cfIndex;
            CellFormatCache cf;

            for (int i = 0; i < count; ++i) {
                range = mergedCells.getMerge(i);
                top = range.getRow1();
                left = range.getCol1();

                // Ranges starting past, or ending before, the visible row and column index bounds
                // are skipped before any pixel positions are computed.
                if (top > lastRowView || left > lastColView) {
                    continue;
                }

                bottom = range.getRow2();
                right = range.getCol2();

                if (bottom < firstRowView || right < firstColView) {
                    continue;
                }

                // Pixel corners come from the view guide with the same one-pixel shift as the
                // rows. The far edge is the start of the row or column after the range, and it is
                // clipped to the painter's size.
                x = viewGuide.getXOnView(left, firstCol, firstOffsetX) - 1;
                y = viewGuide.getYOnView(top, firstRow, firstOffsetY) - 1;

                int originalRight = viewGuide.getXOnView(right + 1, firstCol, firstOffsetX) - 1;
                int originalBottom = viewGuide.getYOnView(bottom + 1, firstRow, firstOffsetY) - 1;

                int clipRight = Math.min(originalRight, width);
                int clipBottom = Math.min(originalBottom, height);

                /*the calculated x,y of the merged cell could have reached outside the visible cordinates. 
                 Fail safety check is done here*/ 
                if (x > clipRight || y > clipBottom) {
                    continue;
                }
                cfIndex = getProperCellFormat(sheet, top, left);
                cf = cacheMgr.getCellFormat(cfIndex);

                // Border formats are combined over the range only when it ends within the
                // context's maxRow and maxCol; otherwise the top-left cell's format is used.
                if (bottom <= maxRow && right <= maxCol) {
                    // borders combined over the whole merged range.
                    cf = CalcRendererUtil.getCombinedBorderFormat(cacheMgr, cellInfoCache, sheet, cf, top, left, bottom, right);
                }

                // A range with no fill pattern is painted with the sheet background, starting one
                // pixel inside so the top and left gridlines show. This covers the gridlines
                // inside the range.
                if (cf.getPatternType() != 0) {
                    FormatUtils.fillPattern(canvas, cellPaint, cf, cacheMgr, x, y, (clipRight - x), (clipBottom - y));
                } else {
                    cellPaint.setColor(sheetDefaultBgColor);
                    cellPaint.setStyle(0);
                    canvas.drawRect(x + 1, y + 1, clipRight, clipBottom, cellPaint);
                }

                // Text is clipped to the visible part but laid out over the full merged size. A
                // range scrolled partly off screen therefore shows the same part of its text as
                // when fully visible.
                if (!isVacantCell(sheet, top, left)) {
                    canvas.save(2);
                    canvas.clipRect(x, y, clipRight, clipBottom);

                    textPaint.set(defaultTextPaint);
                    drawCellText(canvas, textPaint, cf, x, y, originalRight - x, originalBottom - y, false, top, left);

                    canvas.restore();
                }

                // Borders go on the upper layer. When the range is cut by the painter's edge, they
                // are drawn clipped to the visible rectangle instead of over the full range.
                if (cf.isBorderSetted()) {
                    if (clipRight >= originalRight && clipBottom >= originalBottom) {
                        FormatUtils.drawBorders(upperLayerCanvas, cellPaint, cacheMgr, cf, x, y, originalRight, originalBottom);
                    } else {
                        FormatUtils.drawClippedBorders(upperLayerCanvas, cellPaint, cacheMgr, cf, x, y, originalRight, originalBottom, x, y, clipRight, clipBottom);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Paints default grid lines of the entire sheet canvas.
     */
    protected void drawGrids(NativeCanvas canvas, SheetFilm paintContext) {

        // Draws one horizontal line at the bottom of each row and one vertical line at the right
        // of each column, accumulating from the same shifted origin that paint uses.
        int x = -paintContext.firstOffsetX - 1;
        int y = -paintContext.firstOffsetY - 1;
        int w = width;
        int h = height;

        RowViewInfos rowInfos = paintContext.rowInfos;
        ColViewInfos colInfos = paintContext.colInfos;
        NativePaint gridPaint = paintContext.gridPaint;

        int i;
        int rowCount = rowInfos.getCount();
        for (i = 0; i < rowCount; ++i) {
            y += ((RowViewInfo) rowInfos.getInfo(i)).height;
            canvas.drawLine(0, y, w, y, gridPaint);
        }

        int colCount = colInfos.getCount();
        for (i = 0; i < colCount; ++i) {
            x += ((ColViewInfo) colInfos.getInfo(i)).width;
            canvas.drawLine(x, 0, x, h, gridPaint);
        }

        // Space right of the last column, down to the last row line, and space below the last row
        // are filled with outerPaint. For example, if the lines end at x 300 on a 480-pixel width,
        // columns 301 to 480 are filled.
        if (x < w) {
            canvas.drawRect(x + 1, 0, w, y + 1, outerPaint);
        }
        if (y < h) {
            canvas.drawRect(0, y + 1, w, h, outerPaint);
        }
    }

    private float drawMultiStyledText(NativeCanvas canvas, NativePaint paint, String strText, Strun[] struns,
            CellFont defaultFont, int indent, final int hAlign, int vAlign, int x, int y, int w, int h, boolean wrap,
            boolean measureOnly) {

        float actualTextWidth;

        CVBook book = this.book;
        float zoomFactor = this.zoomFactor;

        // Builds styled runs from the string's style records. A non-null list is laid out as
        // several pieces, and a null result falls back to the single MultiStyledText.
        MultiStyledText multiText = MultiStyledText.obtain(paint, zoomFactor);
        MultiStyledTextList multiTexts = PaintUtils.buildMultiStyledText(multiText, book.getCellFontMgr(), defaultFont,
                strText, struns, zoomFactor);

        if (multiTexts != null) {
            // when a single line of rich-text is wrapped
            if (measureOnly && hAlign == 268435456) {
                // When measuring with alignment 268435456, the list is reported as overflowing
                // with -w and nothing is drawn.
                actualTextWidth = -w;
            } else {
                PaintUtils.drawMultiStyledText(canvas, paint, multiTexts, defaultFont, book.getPalette(), zoomFactor,
                        indent, defaultMargin, hAlign, vAlign, x, y, w, h, wrap);

                MultiStyledText.release(multiTexts);

                // After drawing the list, w is returned, so the cell never counts as overflowing.
                actualTextWidth = w;
            }
        } else {
            // The single-run path draws or measures through PaintUtils and returns its width,
            // which can be negative when the text must overflow.
            actualTextWidth = PaintUtils.drawMultiStyledText(canvas, paint, multiText, defaultFont, book.getPalette(),
                    zoomFactor, indent, defaultMargin, hAlign, vAlign, x, y, w, h, wrap, measureOnly);
            MultiStyledText.release(multiText);
        }

        return actualTextWidth;
    }
}
