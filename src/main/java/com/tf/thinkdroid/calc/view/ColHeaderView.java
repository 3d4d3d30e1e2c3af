/*
 * Draws the column header strip of a sheet and turns touches on it into column selection and
 * column resizing. updateDataCells asks the shared SheetLayout for the visible columns, and onDraw
 * paints each column's name from a cached Picture, with separator lines and a highlight over the
 * selected columns. HeaderView routes touches to onPressDown, onPointerMove and onPointerUp. A
 * press decides whether the column may be selected, a move drags the selection end or the resize
 * edge, and the release commits a whole-column selection or a new width through finishResize. A
 * long press near a column edge starts a resize, and autofits first if it quickly follows the
 * previous gesture; elsewhere it selects the column and enters selection mode. Changes go out
 * through notifyEvent and come back through onPropertyChanged, which refreshes the layout and the
 * cache.
 */
package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tf.base.DebugFlags;
import com.tf.common.util.algo.SparseArray;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.DocumentFlags;
import com.tf.cvcalc.doc.SizeRangeTable;
import com.tf.drawing.ShapeCollection;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.calc.util.ShapeUtils;
import com.tf.thinkdroid.calc.view.data.ColumnInfo;
import com.tf.thinkdroid.calc.view.data.ColumnLayout;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.calcchart.view.data.ChartRowInfo;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;

import java.beans.PropertyChangeEvent;
import java.lang.ref.WeakReference;

public class ColHeaderView extends HeaderView {

    /**
     * Set from columnPixel of the resized column and mirrored in right-to-left sheets.
     * onPointerMove uses it as the limit the dragged edge cannot cross.
     */
    public int colMaxBound;

    /**
     * Set by startResize to the pane's spanDelta up to the column after the resized one.
     * onPointerMove adds the drag distance to it.
     */
    public int colWidth;

    /**
     * Column chosen by startResize; finishResize reads it to apply the new width.
     */
    public int resizeCol;

    /**
     * True from a long press near a column edge until the next press resets it. It switches move
     * and release handling from selection to resizing.
     */
    public boolean resizing;

    /**
     * Set once the pointer has travelled at least touchSlop from the down point.
     */
    public boolean moved;

    /**
     * Raw, unmirrored x at the start of a resize; drag distances are measured from it.
     */
    public float downX;

    public float downY;

    /**
     * Pane index passed to every SheetLayout column lookup.
     */
    public int headerIndex;

    protected ColumnLayout dataCells;

    /**
     * Inclusive bounds of the highlighted columns, kept ordered by setRangeFrom.
     */
    public int minSelectedCol;

    public int maxSelectedCol;

    public int doubleTapTimeout;

    /**
     * Whole-column range built on press, extended while dragging and committed on release.
     */
    public CellRange selectionRange;

    /**
     * The resize target column over all rows; autofit measures it.
     */
    public CellRange scratchRange;

    /**
     * Down time of the last released gesture; autofit compares the next long press against it.
     */
    public long downTime;

    public ColHeaderView(Context context, int headerIndex) {
        super(context);
        this.headerIndex = headerIndex;
        this.selectionRange = new CellRange();
        this.scratchRange = new CellRange();
        this.doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
    }

    /**
     * Set per press from the sheet's selection model; a long-press resize only starts when it is
     * true.
     */
    protected boolean selectable;

    /**
     * Reused by layoutColumns on every update; its offset shifts where the first column is drawn.
     */
    private ChartRowInfo layoutCache = new ChartRowInfo();

    private boolean cellSelectionVisible = true;

    /**
     * With an active selection model, nothing is drawn unless flag 16384 is set. Without flag
     * 1024, nothing is drawn either when the active cell is empty. Here top is the header height,
     * so the rectangle fills the column from the top edge to that height.
     */
    public void drawCellHighlight(Canvas canvas, int left, int top, int size, Paint highlightPaint) {
        CalcViewerActivity parateActivity = (CalcViewerActivity) getContext();
        CVDocument docs = parateActivity.getDocument();

        CVSheet activeSheet = docs.getActiveSheet2();
        DocumentFlags filterFlags = activeSheet.selectionModel;

        if(filterFlags != null && filterFlags.isActive()) {
            if(!filterFlags.hasFlag(16384)) {
                return;
            }
            if(!filterFlags.hasFlag(1024)) {
                Selection2 selection = activeSheet.getSelection();
                if(activeSheet.getCell(selection.getActiveRow(), selection.getActiveCol()).isEmpty()) {
                    return;
                }
            }
        }

        // Mirrors the column for right-to-left sheets. For example, width 500, left 100 and size
        // 60 give a new left of 340.
        if(state.sheet.isRightToLeft()) {
            left = getWidth() - (left + size);
        }

        canvas.drawRect(left + 1, 0, (left + size), top, highlightPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Nothing is drawn until a layout with a sheet and a view is set, and nothing is drawn for
        // a sheet of base kind 2.
        if(canvas == null || state == null || state.sheet == null || state.view == null || state.sheet.getBaseKind() == 2) {
            return;
        }

        int width = getWidth();
        int height = getHeight();

        Paint linePaint = this.linePaint;
        RectF bounds = this.pictureBounds;

        ColumnLayout dataCells = this.dataCells;
        if(dataCells == null) {
            return;
        }
        int count = dataCells.size;
        if(count <= 0) {
            return;
        }

        SparseArray cache = pictureCache;
        Paint textPaint = this.textPaint;
        Paint highlightPaint = this.highlightPaint;

        boolean shouldHighlight = cellSelectionVisible && state.view.isCellSelectionVisible() && state.view.isSelectionMode();

        boolean isRTL = state.sheet.isRightToLeft();

        int first = minSelectedCol;
        int last = maxSelectedCol;

        // Starts one pixel left of the negated cache offset, so a partly scrolled first column
        // begins off screen. For example, an offset of 20 gives -21.
        int offset = -layoutCache.offset - 1;

        // Draw a line at the left edge when the preceding column is hidden.
        int index = ((ColumnInfo) dataCells.items[0]).index;
        // Checks the column before the first visible one. If its width is 0, an extra line marks
        // the hidden column at the left edge.
        if(index > 0 && --index >= 0) {
            if(state.columnWidth(index, false) <= 0) {
                canvas.drawLine(offset + 1, 0, offset + 1, height, linePaint);
            }
        }

        for(int i = 0; i < count; i++) {
            ColumnInfo data = (ColumnInfo) dataCells.items[i];
            index = data.index;
            int len = data.size;

            // A hidden column gets only a line, and offset does not advance, so the next column
            // draws at the same place.
            if(len <= 0) {
                canvas.drawLine(offset + 1, 0, offset + 1, height, linePaint);
                continue;
            }

            if(shouldHighlight && (index >= first && index <= last)) {
                drawCellHighlight(canvas, offset, height, len, highlightPaint);
            }

            // In right-to-left sheets the clip spans the whole view, because the unmirrored offset
            // would clip the wrong side.
            canvas.save(Canvas.CLIP_SAVE_FLAG);
            if(isRTL) {
                canvas.clipRect(0, 0, width, height);
            } else {
                canvas.clipRect(offset, 0, offset + len, height);
            }

            // Labels are cached per column index behind weak references, so the garbage collector
            // may drop them and they are recorded again here. Each one is recorded at the column's
            // size on first use, which is why size and content events clear the cache.
            WeakReference ref = (WeakReference) cache.get(index);
            Picture picture = (ref != null ? (Picture) ref.get() : null);
            if(picture == null) {
                picture = new Picture();
                Canvas layoutout = picture.beginRecording(len, height);
                PaintUtils.drawText(layoutout, textPaint, CalcUtils.columnIndexToName(index), 0, 0, len, height);

                cache.put(index, new WeakReference(picture));
            }

            // Mirrors the label's place for right-to-left sheets. For example, width 500, offset
            // 100 and len 60 draw it from 340 to 400.
            if(isRTL) {
                int x = width - (offset + len);
                bounds.set(x, 0, x + len, height);
            } else {
                bounds.set(offset, 0, offset + len, height);
            }
            canvas.drawPicture(picture, bounds);

            canvas.restore();

            // The separator is drawn at the column's right edge, after offset advances, and is
            // mirrored in right-to-left sheets.
            offset += len;
            if(isRTL) {
                canvas.drawLine(width - (0 + offset), 0, width - (0 + offset), height, linePaint);
            } else {
                canvas.drawLine(offset, 0, offset, height, linePaint);
            }
        }

        // Top and bottom border lines across the whole strip.
        canvas.drawLine(0, 0, width, 0, linePaint);
        canvas.drawLine(0, height - 1, width, height - 1, linePaint);
    }

    /**
     * Returns at once when the active sheet reports isAutoCalcDisabled or when search is expanded.
     * The x position is mirrored before the edge lookup.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        CalcViewerActivity context = (CalcViewerActivity) getContext();
        CVDocument document = context.getDocument();
        CVSheet currentSheet = document.getActiveSheet2();
        if(currentSheet.isAutoCalcDisabled()) {
            return;
        }

        int x = (int) e.getX();
        if(this.state.view.getActiveSheet().isRightToLeft()) {
            x = getWidth() - (x + 0);
        }

        if(context.isSearchExpanded()) return;

        // findColumnNear returns -1 when the press is not near a column edge. Otherwise it returns
        // the column whose edge it is.
        int col = this.state.findColumnNear(this.headerIndex, x);
        if(col != -1) {
            this.resizing = true;
        }

        if(this.resizing) {
            this.scratchRange.setRows(0, this.state.sheet.getLimits().getMaxRow());
            this.scratchRange.setSingleColumn(col);
        }

        // autofit must run before startResize: it sets autofitPending, which stops startResize
        // from announcing the drag indicator. Without selectable, the press falls back to column
        // selection.
        if(this.resizing && this.selectable) {
            autofit(e);
            startResize(e);
            return;
        } else {
            this.resizing = false;
            this.moved = false;
            // When the view's selection is locked, a long press away from an edge does nothing.
            if(!state.view.selectionLocked) {
                CVSheet sheet = this.state.sheet;
                CellRange range = this.selectionRange;
                short startCol = range.startCol;
                range.setStartCol(startCol);

                Selection2 selection = sheet.getSelection();
                // Selects whole columns, rows 0 to the sheet's last row, and puts the active cell
                // in the first row of the layout. Listeners are then told about the selection,
                // then selection mode, and only then is selection mode started.
                selection.setRangeAndReset(0, range.startCol, sheet.getLimits().getMaxRow(), range.endCol);
                selection.moveActiveCell(this.state.firstRow(), startCol);
                notifyEvent(sheet, "selction", null, selection);

                this.eventNotifier.onPropertyChange(CVMutableEvent.create(this, "selectionMode", null, Boolean.TRUE));

                // start search mode
                context.startSelectionMode();
                return;
            }
        }
    }

    /**
     * Clears any selected shapes first and records that in hadDrawingSelection, so onPointerUp can
     * restore cell selection. Returning true makes HeaderView report ACTION_DOWN as handled, which
     * keeps the later move and up events coming.
     */
    @Override
    public boolean onPressDown(MotionEvent e) {
        CalcViewerActivity context = (CalcViewerActivity) this.getContext();
        BookView view = state.view;

        ShapeCollection shapes = context.getSelectedShapes();
        if(shapes != null && shapes.size() > 0) {
            ShapeUtils.setAllShapesSelected(shapes, false);
            context.setSelectedShapes(null);
            hadDrawingSelection = true;
        } else {
            hadDrawingSelection = false;
        }

        int x = (int) e.getX();
        if(view.getActiveSheet().isRightToLeft()) {
            x = getWidth() - (x + 0);
        }

        CVSheet sheet = this.state.sheet;

        int colIdx = this.state.columnIndexAt(this.headerIndex, x);

        // selectable follows flag 8 of an active selection model. canSelect needs flag 16384 and
        // then either flag 1024 or an unlocked column style. With no active model, both stay true.
        this.selectable = true;
        this.canSelect = true;
        DocumentFlags selectionModel = sheet.selectionModel;
        if(selectionModel != null && selectionModel.isActive()) {
            this.selectable = selectionModel.hasFlag(8);
            if(selectionModel.hasFlag(16384)) {
                if(selectionModel.hasFlag(1024)) {
                    this.canSelect = true;
                } else {
                    if(isColumnVisible(selectionModel, colIdx)) {
                        this.canSelect = true;
                    } else {
                        this.canSelect = false;
                    }
                }
            } else {
                this.canSelect = false;
            }
        }

        if(context.isSearchExpanded()) this.canSelect = false;

        // Per-gesture state is reset on every press, including autofitPending from an earlier
        // autofit.
        resizing = false;
        autofitPending = false;
        adjustingSelection = false;

        int headerIdx = this.state.columnIndexAt(this.headerIndex, x);
        this.selectionRange.setRows(0, this.state.sheet.getLimits().getMaxRow());
        this.selectionRange.setSingleColumn(headerIdx);
        // Dragging adjusts the selection only when the action mode shows selection or fill handles
        // and the active range is exactly the full column under the finger.
        if(this.canSelect && context.actionMode != null && !context.isSearchExpanded() && (view.selectionHandleVisible || view.fillHandleVisible)) {
            Selection2 sheetsel = sheet.getSelection();
            if(sheetsel.getActiveRange().coversAllRows(sheet) && sheetsel.getActiveCol() == colIdx) {
                adjustingSelection = true;
            }
        }

        return true;
    }

    public boolean adjustingSelection;

    @Override
    public boolean onPointerMove(MotionEvent ev) {

        // The end column follows the finger, and an event fires only when it changes. The payload
        // holds a one-cell range at the first row plus the selection; onPropertyChanged reads the
        // second element.
        if(adjustingSelection) {
            int x = (int) ev.getX();
            if(state.view.getActiveSheet().isRightToLeft()) x = getWidth() - (x + 0);

            int idx = state.columnIndexAt(headerIndex, x);

            CellRange range = selectionRange;
            if(range.endCol != idx) {
                range.endCol = (short) idx;

                int row = state.firstRow();
                notifyEvent(this, "selectionAdjusting", null, new Object[] { new CellRange(row, idx, row, idx), new Selection2(range) });
            }
        }

        if(DebugFlags.isEnabled()) {
            Log.i("Calcdroid", "moved x " + (int) ev.getX() + " y " + (int) ev.getY());
        }

        int x = (int) ev.getX();

        // The new edge is colWidth plus the raw drag distance, clamped at colMaxBound. For
        // example, colWidth 180, colMaxBound 100 and a drag of -100 give 80, which is clamped to
        // 100. getLeft converts the value to parent coordinates.
        if(resizing) {
            int dx = (int) (x - downX);
            int width = colWidth + dx;

            if(state.view.getActiveSheet().isRightToLeft() && width >= colMaxBound) {
                width = colMaxBound;
            } else if(!state.view.getActiveSheet().isRightToLeft() && width <= colMaxBound) {
                width = colMaxBound;
            }

            notifyEvent(this, "colWidthAdjusting", null, width + getLeft());
        } else if(!moved && state.view.getBook().getActiveSheet2().selectionModel.isActive()) {
            return true;
        } else {
            float dx = x - downX;
            float dy = ev.getY() - downY;

            // For example, dx 6 and dy 8 give a distance of 10, which sets moved when touchSlop is
            // 10 or less.
            if((int) Math.hypot(dx, dy) >= touchSlop) {
                moved = true;
            }
        }

        return true;
    }

    public boolean canSelect;

    public boolean hadDrawingSelection = false;

    @Override
    public boolean onPointerUp(MotionEvent ev) {
        final BookView view = state.view;
        try {
            // Stored before anything else, so the next long press can compare against it even if
            // later steps throw.
            this.downTime = ev.getDownTime();

            // Commits the dragged or tapped column range unless a resize is in progress.
            if(view.isSelectionMode() && !resizing && (adjustingSelection || canSelect)) {
                CVSheet sheet = this.state.sheet;
                CellRange range = this.selectionRange;
                short startCol = range.startCol;
                range.setStartCol(startCol);

                Selection2 selection2 = sheet.getSelection();
                selection2.setRangeAndReset(0, range.startCol, sheet.getLimits().getMaxRow(), range.endCol);
                selection2.moveActiveCell(this.state.firstRow(), startCol);
                notifyEvent(sheet, "selction", null, selection2);
            }
            finishResize((int) ev.getX());
        } catch(Exception ex) {
            return true;
        } finally {
            if(hadDrawingSelection) {
                view.setCellSelection(true);
            }
        }
        return true;
    }

    /**
     * Runs only when this long press began within doubleTapTimeout of the previous gesture's
     * start. For example, with a 300 ms timeout, starts 250 ms apart trigger it. The scratch
     * column is measured with RowHeightFitter, and the autofit event makes the header lay out
     * again.
     */
    public void autofit(MotionEvent ev) {
        if(ev.getDownTime() - this.downTime <= doubleTapTimeout) {
            autofitPending = true;
            Selection2 selection;
            BookView bookview = state.view;
            CVDocument document = bookview.getBook();
            CVSheet sheet = bookview.getActiveSheet();

            selection = new Selection2(scratchRange);
            selection.sheetIndex = CalcUtils.getSelectionHeight(sheet);

            RowHeightFitter autofitRowHeightCalculator = new RowHeightFitter(document);
            autofitRowHeightCalculator.updateColumnWidths(selection);
            notifyEvent(sheet, "autofit", null, null);
        }
    }

    /**
     * Sends colWidthAdjusted first, so listeners end the drag indicator even if nothing changes.
     * The drag distance is flipped for right-to-left sheets and added to the column's current
     * width: 64 px dragged by +30 becomes 94. A zero distance returns false without resizing.
     */
    public final boolean finishResize(int x) {
        boolean result = true;
        if(this.resizing) {
            notifyEvent(this, "colWidthAdjusted", null, null);

            BookView view = state.view;

            int width = (int) (x - this.downX);
            if(view.getActiveSheet().isRightToLeft()) {
                width = (int) (this.downX - x);
            }

            if(width == 0) {
                return false;
            }

            int idx = this.resizeCol;
            width += this.state.columnWidth(idx, false);

            CVSheet sheet = this.state.sheet;
            CellRange range = sheet.getSelection().getActiveRange();

            // Active ranges wider than 1000 columns are resized by a ColumnResizeTask instead of
            // directly here.
            if(range.endCol - range.startCol + 1 > 1000) {
                new ColumnResizeTask(this, idx).execute(width);
            } else {
                resizeRange(idx, width);
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * x is mirrored only for the edge lookup, while downX and downY keep the raw position that
     * later drags subtract from.
     */
    public final boolean startResize(MotionEvent ev) {
        int x = (int) ev.getX();

        if(state.view.getActiveSheet().isRightToLeft()) {
            x = this.getWidth() - (x + 0);
        }

        this.downX = ev.getX();
        this.downY = ev.getY();

        this.moved = false;

        int col = this.state.findColumnNear(this.headerIndex, x);
        if(col >= 0) {
            this.resizeCol = col;
            this.colMaxBound = this.state.columnPixel(col);

            int paneSlot = 1;

            // col now names the column after the resized one. Pane slot 0 is used when the resized
            // column lies among the frozen columns; otherwise slot 1 is used.
            col++;

            if(this.state.frozenRowsEnabled && (col - 1) < this.state.frozenColCount) {
                paneSlot = 0;
            }

            ChartRowInfo slot = this.state.colSlots[paneSlot];
            this.colWidth = this.state.spanDelta(col, slot.start, slot.offset);

            if(this.state.view.getActiveSheet().isRightToLeft()) {
                this.colMaxBound = this.getWidth() - (this.colMaxBound + 0);
                this.colWidth = this.getWidth() - (this.colWidth + 0);
            }

            // After an autofit, the initial colWidthAdjusting event is suppressed.
            if(!autofitPending) {
                notifyEvent(this, "colWidthAdjusting", null, this.colWidth + getLeft());
            }
        }
        return true;
    }

    /**
     * @param column
     * @param width
     *            in pixels
     */
    protected final void resizeRange(int column, int width) {
        // The pixel width is divided by zoom and cast to short. For example, 120 px at zoom 1.5
        // stores 80. If the column lies inside an active range covering all rows, the whole range
        // is resized; otherwise only that column is. A relayout is requested when frozen columns
        // are affected.
        CVSheet sheet = state.sheet;

        float zoom = state.zoom;
        Selection2 selection2 = sheet.getSelection();
        CellRange range = selection2.getActiveRange();

        short startCol = range.startCol;
        short endCol = range.endCol;
        if(column >= startCol && column <= endCol && range.coversAllRows(sheet)) {
            setColumnWidth(startCol, endCol, (short) (width / zoom));
            if(startCol < sheet.frozenCols) {
                this.requestLayout();
            }
        } else {
            setColumnWidth(column, column, (short) (width / zoom));
            if(column < state.sheet.frozenCols) {
                this.requestLayout();
            }
        }
    }

    /**
     * A width of 0 or less hides each column, splitting outline ranges as needed, without changing
     * sizes. Otherwise the columns are unhidden and sized. A selection for which isOnlyRange is
     * true sets columns 0 to the last column. A selection that includes startIdx uses its own
     * ranges. Any other case sets only startIdx to endIdx.
     */
    public void setColumnWidth(int startIdx, int endIdx, short newWidth) {
        CVSheet sheet = state.sheet;
        SizeRangeTable sizes = sheet.getCellDataModel();

        if(newWidth <= 0) {
            for(int i = startIdx; i <= endIdx; i++) {
                OutlineRange outlineRange = sizes.getOrSplitRange(i);
                if(!outlineRange.isHidden()) {
                    outlineRange.setHidden(true);
                }
            }
            notifyEvent(sheet, "hiddenAttributeChanged", null, new Selection2(0, startIdx, sheet.getLimits().getMaxRow(), endIdx));
        } else {
            for(int i = startIdx; i <= endIdx; i++) {
                OutlineRange outlineRange = sizes.getOrSplitRange(i);
                if(outlineRange.isHidden()) {
                    outlineRange.setHidden(false);
                }
            }

            Selection2 selection = sheet.getSelection();
            if(selection.isOnlyRange(sheet)) {
                sizes.setSizeIn(0, sheet.getLimits().getMaxColumn(), newWidth);
            } else {
                if(selection.isSelectedAt(sheet, startIdx)) {
                    sizes.setSizes(selection, newWidth);
                } else {
                    sizes.setSizeIn(startIdx, endIdx, newWidth);
                }
            }
            notifyEvent(sheet, "sizeChanged", null, null);
        }
    }

    public final String formatWidth(short width) {
        SizeRangeTable model = state.sheet.getCellDataModel();
        // The points value from toPoints minus getDefaultHeightPoints, formatted with two
        // decimals.
        return CalcUtils.formatDecimal(model.toPoints(width) - model.getDefaultHeightPoints(), 2);
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return getPixelHeight();
    }

    public final int getPixelHeight() {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 20 px at zoom
        // 1.25 gives 25.5, which becomes 25.
        return (int) (UnitConverter.twipsToPixels((int) state.sheet.defaultRowHeight) * state.zoom + 0.5);
    }

    @Override
    protected final void setTextSize(float textSize) {
        super.setTextSize(textSize);
        updateDataCells(getWidth());
        this.invalidate();
    }

    /**
     * super.setState assigns state before calling setTextSize, so the overriding setTextSize can
     * already lay out the columns. The highlight bounds then follow the active range.
     */
    @Override
    public final void setState(SheetLayout layout) {
        super.setState(layout);
        setRangeFrom(layout.sheet.getSelection().getActiveRange());
        updateDataCells(getWidth());
        this.invalidate();
    }

    /**
     * A null range leaves the bounds unchanged. A reversed range is ordered: start 7 and end 3
     * give min 3 and max 7.
     */
    private void setRangeFrom(CellRange range) {
        if(range == null) {
            return;
        }
        short startCol = range.startCol;
        short endCol = range.endCol;

        if(endCol >= startCol) {
            minSelectedCol = startCol;
            maxSelectedCol = endCol;
        } else {
            minSelectedCol = endCol;
            maxSelectedCol = startCol;
        }
    }

    public static boolean isColumnVisible(DocumentFlags selectionModel, int colIdx) {
        if(selectionModel == null || !selectionModel.isActive()) {
            return true;
        }

        // With an active model, only a column whose own style is unlocked can be selected whole,
        // because its locked cells may not be selected.
        return !selectionModel.sheet.getColumnStyle(colIdx).isLocked();
    }

    /**
     * A frozen header whose layout cannot scroll ignores every event. It returns true for events
     * it handles and false for the rest.
     */
    public boolean onPropertyChanged(String evType, PropertyChangeEvent ev) {

        if(frozen && state != null && !state.isScrollable()) return false;

        if("activeSheet".equals(evType)) {
            pictureCache.clear();
        } else if("movedBy".equals(evType) || "x".equals(evType) || "y".equals(evType) || "rowTop".equals(evType) || "colLeft".equals(evType)) {
            if(!frozen) {
                updateDataCells(getWidth());
                invalidate();
            }
        } else if("selectionAdjusting".equals(evType)) {
            // The payload comes from onPointerMove: element 1 is the selection being dragged.
            Object[] data = (Object[]) ev.getNewValue();
            setRangeFrom(((Selection2) data[1]).getActiveRange());
            updateDataCells(getWidth());
        } else if("selction".equals(evType)) {
            setRangeFrom(state.sheet.getSelection().getActiveRange());
            updateDataCells(getWidth());
            invalidate();
        } else if("zoom".equals(evType) || "pivotZoomAdjusting".equals(evType) || "pivotZoomAdjusted".equals(evType)) {
            // The event's Float value is used directly as the text scale.
            float scale = (float) ((Float) ev.getNewValue());
            setTextSize(scale);
        } else if("cellSelectionVisibility".equals(evType)) {
            boolean visible = (boolean) ((Boolean) ev.getNewValue());
            if(visible != cellSelectionVisible) {
                cellSelectionVisible = visible;
                updateDataCells(getWidth());
                invalidate();
            }
        } else if("sizeChanged".equals(evType) || "hiddenAttributeChanged".equals(evType) || "autofit".equals(evType) || "cellDataShifted".equals(evType) || "cellData".equals(evType) || "cellFormat".equals(evType)) {
            updateDataCells(getWidth());
            invalidate();
            pictureCache.clear();
        } else if("activeSheet".equals(evType)) {
            pictureCache.clear();
        } else if("appStoped".equals(evType)) {
            pictureCache.clear();
        } else {
            return false;
        }

        return true;
    }

    public final void updateDataCells(final int availableRange) {
        // The given width bounds how many columns layoutColumns returns; layoutCache is filled
        // again rather than replaced.
        dataCells = state.layoutColumns(headerIndex, availableRange, layoutCache);
    }

    @Override
    public boolean onLongClick(View v) {
        // Consumes long clicks, so View does no further long-click handling.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the width from the spec whatever its mode, and the height always from the default
        // row height.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), getSuggestedMinimumHeight());
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event) {
        // Bridges PropertyChangeListener calls into onPropertyChanged and discards its result.
        onPropertyChanged(event.getPropertyName(), event);
    }

}
