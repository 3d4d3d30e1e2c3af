/*
 * Draws the strip of row numbers beside a sheet, sizes its width to fit the longest visible row
 * number, and turns touches into whole-row selection, row-height dragging and double-tap autofit.
 * setState and setTextSize measure the digit widths first. calcRowHeaderWidth, called from
 * onMeasure and updateWidth, also refreshes the cached row spans that onDraw paints. A touch runs
 * onPressDown, then onLongPress or onPointerMove, then onPointerUp. They share selectionRange,
 * resizing and the drag origin, and finishResize applies the new height through applyRowSize and
 * setRowSize. Document and view events reach onPropertyChange, which re-measures, redraws or
 * clears the cached label pictures.
 */
package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tf.base.DebugFlags;
import com.tf.common.util.algo.SparseArray;
import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.Cell;
import com.tf.cvcalc.doc.DocumentFlags;
import com.tf.drawing.ShapeCollection;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.calc.util.ShapeUtils;
import com.tf.thinkdroid.calc.view.data.RowInfo;
import com.tf.thinkdroid.calc.view.data.RowLayout;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.calcchart.view.data.ChartColumnInfo;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;

import java.beans.PropertyChangeEvent;
import java.lang.ref.WeakReference;

public class RowHeaderView
extends HeaderView {
    private RowLayout rowSpans;
    /**
     * The ten digit characters, measured in a single getTextWidths call.
     */
    private static final char[] digits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    /**
     * Pixel widths of '0' to '9' in the current text size, filled by setTextSize and indexed by
     * digit value.
     */
    private float[] digitWidths;
    /**
     * Lower bound for the header width, enough for two '0' digits plus padding, recomputed on
     * every text size change.
     */
    private int minimumWidth;
    /**
     * Passed to layoutRows, and its offset is read in onDraw as the upward shift of the first
     * visible row.
     */
    private ChartColumnInfo reusableItem;
    private boolean cellSelectionVisible;
    protected boolean autofitEnabled;
    public boolean touchOnSelection;
    /**
     * Inclusive row span highlighted in onDraw, always kept with start at or below end by
     * setSelectionBounds.
     */
    public int selectionStartRow;
    public int selectionEndRow;
    public boolean drawingSelected;
    public boolean moved;
    public boolean resizing;
    public boolean fillHandleActive;

    public int sheetIndex;
    /**
     * Whole-row range started at the pressed row in onPressDown, grown by a fill-handle drag and
     * committed on long press or release.
     */
    public CellRange selectionRange;
    public int minRowHeight;
    public int resizingRow;
    /**
     * Pixel height at the start of a drag; the dragged distance is added to it to place the guide.
     */
    public int resizedRowHeight;
    /**
     * Down time of the last release, compared by autofitRow against the next long press to detect
     * a double tap.
     */
    public long lastDownTime;
    public int doubleTapTimeout;

    public float downX;
    public float downY;
    /**
     * Single full-width row used as the target of autofit.
     */
    public CellRange tempRange;
    public boolean pressed;

    public RowHeaderView(Context context, int sheetIndex) {
        super(context);
        this.digitWidths = new float[10];
        this.reusableItem = new ChartColumnInfo();
        this.cellSelectionVisible = true;
        this.autofitEnabled = false;
        this.touchOnSelection = false;
        this.drawingSelected = false;
        this.sheetIndex = sheetIndex;
        this.selectionRange = new CellRange();
        this.doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
        this.tempRange = new CellRange();
    }

    public final void updateWidth(int height) {
        // Besides the width, this call refreshes rowSpans, so the rows drawn stay current even
        // when no new layout is requested.
        int newWidth = this.calcRowHeaderWidth(height);
        if (this.getWidth() != newWidth) {
            this.requestLayout();
        }
    }

    /**
     * Width grows with the number of digits in the largest visible row number (index + 1). For
     * example, a last visible index of 99 gives 100, which sums the widths of '0', '0' and '1'.
     */
    public final int calcRowHeaderWidth(int height) {
        int digits = 1;
        // With no rows laid out, the width is that of a single '1'.
        if ((this.rowSpans = this.state.layoutRows(this.sheetIndex, height, this.reusableItem)) != null && this.rowSpans.size > 0) {
            digits = ((RowInfo)this.rowSpans.last()).index + 1;
        }
        if (digits < 0) {
            throw new IllegalArgumentException("negative number: " + digits);
        }
        float digitsWidth = 0.0f;
        if (digits == 0) {
            digitsWidth = this.digitWidths[0];
        } else {
            // sum the widths of the decimal digits of the row number
            float[] dw = this.digitWidths;
            do {
                digitsWidth += dw[digits % 10];
                digits /= 10;
            } while (digits > 0);
        }
        // Adds a padding of minCellHeight on each side, then rounds and adds 1. With three digits
        // 8 pixels wide and minCellHeight 4 this gives (int)(24 + 8 + 0.5) + 1 = 33.
        int cxHeader = (int)(digitsWidth + this.state.minCellHeight * 2.0f + 0.5f) + 1;
        if (cxHeader < this.minimumWidth) {
            cxHeader = this.minimumWidth;
        }
        return cxHeader;
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return this.minimumWidth;
    }

    @Override
    protected final void setTextSize(float textSize) {
        super.setTextSize(textSize);
        RowHeaderView rhView = this;
        // Fills all ten digit widths at once; they must be current before any width is computed.
        rhView.textPaint.getTextWidths(digits, 0, 10, rhView.digitWidths);
        // With '0' 8 pixels wide and minCellHeight 4 this gives (int)(24 + 0.5) + 1 = 25 pixels.
        this.minimumWidth = (int)((this.digitWidths[0] + this.state.minCellHeight) * 2.0f + 0.5f) + 1;
        this.updateWidth(this.getHeight());
        rhView.invalidate();
    }

    private void setSelectionBounds(CellRange range) {
        int startRow = range.startRow;
        int endRow = range.endRow;
        // A range dragged upward, e.g. from row 7 to row 3, is stored as 3 to 7.
        if (endRow >= startRow) {
            this.selectionStartRow = startRow;
            this.selectionEndRow = endRow;
        } else {
            this.selectionStartRow = endRow;
            this.selectionEndRow = startRow;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        SheetLayout layout = this.state;
        CalcViewerActivity activity = (CalcViewerActivity)this.getContext();
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        // The press is ignored while the sheet reports isAutoCalcDisabled or while search is
        // expanded.
        if (!sheet.isAutoCalcDisabled() && !activity.isSearchExpanded()) {
            int row;
            this.resizing = false;
            // A row found near the press point starts a resize, and -1 means none was found.
            if ((row = layout.findRowNear(this.sheetIndex, (int)e.getY())) != -1) {
                this.resizing = true;
            }
            if (this.resizing) {
                this.tempRange.setColumns(0, layout.sheet.getLimits().getMaxColumn());
                this.tempRange.setSingleRow(row);
            }
            // A resize runs only when onPressDown left autofitEnabled set; otherwise the long
            // press falls through to selecting the pressed rows.
            if (this.resizing && this.autofitEnabled) {
                this.autofitRow(e);
                this.startResize(e);
            } else {
                this.resizing = false;
                this.moved = false;
                // Unless the view locks selection, selectionRange becomes a selection spanning
                // every column, and the active cell moves to the pressed row at the layout's first
                // column.
                if (!layout.view.selectionLocked) {
                    CVSheet sheet1 = layout.sheet;
                    Selection2 sel = sheet1.getSelection();
                    CellRange range = this.selectionRange;
                    int r = range.startRow;
                    range.setStartRow(r);
                    sel.setRangeAndReset(range.startRow, 0, range.endRow, sheet1.getLimits().getMaxColumn());
                    sel.moveActiveCell(r, layout.firstColumn());
                    // The "selction" spelling must match the name that onPropertyChange listens
                    // for.
                    this.notifyEvent(sheet1, "selction", null, sel);
                    this.eventNotifier.onPropertyChange(CVMutableEvent.create(this, "selectionMode", null, Boolean.TRUE));
                    activity.startSelectionMode();
                }
            }
        }
    }

    @Override
    public final void setState(SheetLayout state) {
        super.setState(state);
        // The text size comes first because it measures the digit widths that the following width
        // update depends on.
        this.setTextSize(state.zoom);
        this.setSelectionBounds(state.sheet.getSelection().getActiveRange());
        this.updateWidth(this.getHeight());
        this.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        this.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is ignored; the width comes from the digits of the rows that fit in the
        // given height, and measuring also refreshes rowSpans.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = this.calcRowHeaderWidth(height);
        this.setMeasuredDimension(width, height);
    }

    @Override
    public boolean onPressDown(MotionEvent e) {
        RowHeaderView rView = this;
        BookView view;
        int row;
        this.drawingSelected = false;
        CalcViewerActivity activity = (CalcViewerActivity)this.getContext();
        view = this.state.view;
        ShapeCollection shapes = activity.getSelectedShapes();
        // Pressing the header drops any shape selection and records that it did so, so onPointerUp
        // turns cell selection back on.
        if (shapes != null && shapes.size() > 0) {
            ShapeUtils.setAllShapesSelected(shapes, false);
            activity.setSelectedShapes((ShapeCollection)null);
            this.drawingSelected = true;
        }
        int y = (int)e.getY();
        row = this.state.rowIndexAt(this.sheetIndex, y);
        CVSheet sheet = this.state.sheet;
        // Both flags start true and are narrowed only when the sheet has an enabled selection
        // model.
        rView.autofitEnabled = true;
        rView.touchOnSelection = true;
        DocumentFlags selModel = sheet.selectionModel;
        if (selModel != null && selModel.isEnabled()) {
            // Without flag 16 a later long press cannot resize, and it selects rows instead.
            if (!selModel.hasFlag(16)) {
                rView.autofitEnabled = false;
            }
            // The touch counts as on the selection only when flag 16384 is set and either flag
            // 1024 is set or isRowHidden accepts the row.
            if (selModel.hasFlag(16384) ? (selModel.hasFlag(1024) ? true : (rView.isRowHidden(selModel, row) ? true : false)) : false) {
                rView.touchOnSelection = true;
            } else {
                rView.touchOnSelection = false;
            }
        }

        if (activity.isSearchExpanded()) {
            rView.touchOnSelection = false;
        }

        rView.resizing = false;
        this.autofitPending = false;
        SheetLayout state = this.state;
        row = state.rowIndexAt(this.sheetIndex, (int)e.getY());
        rView.fillHandleActive = false;
        rView.selectionRange.setColumns(0, state.sheet.getLimits().getMaxColumn());
        rView.selectionRange.setSingleRow(row);
        Selection2 sel;
        // The fill handle takes over only when an action mode is active, a handle is visible, the
        // active range spans all columns and its active row is the pressed row.
        if (rView.touchOnSelection && activity.actionMode != null && !activity.isSearchExpanded() && (view.selectionHandleVisible || view.fillHandleVisible) && (sel = sheet.getSelection()).getActiveRange().coversAllColumns(sheet.getLimits()) && sel.getActiveRow() == row) {
            rView.fillHandleActive = true;
        }
        return true;
    }

    @Override
    public boolean onPointerMove(MotionEvent e) {
        int row;
        SheetLayout layout2;
        // A fill-handle drag moves the range end to the row under the finger. It posts
        // "selectionAdjusting" with a one-cell target and the extended range, and does so only
        // when the row changes.
        if (this.fillHandleActive) {
            row = this.state.rowIndexAt(this.sheetIndex, (int)e.getY());
            CellRange saved = this.selectionRange;
            if (saved.endRow != row) {
                saved.endRow = row;
                layout2 = this.state;
                int firstCol = layout2.firstColumn();
                CellRange targetRange = new CellRange(row, firstCol, row, firstCol);
                Selection2 oldSel = new Selection2(saved);
                this.notifyEvent(this, "selectionAdjusting", null, new Object[]{targetRange, oldSel});
            }
        }
        if (DebugFlags.isDebugEnabled()) {
            Log.i("Calcdroid", "moved x " + (int)e.getX() + " y " + (int)e.getY());
        }
        // The guide height is the start height plus the vertical drag, never below minRowHeight.
        // It is shifted by getTop() into the parent's coordinates, e.g. 40 + (130 - 100) = 70 plus
        // a top of 50 gives 120.
        if (this.resizing) {
            row = (int)(e.getY() - this.downY) + this.resizedRowHeight;
            if (row <= this.minRowHeight) {
                row = this.minRowHeight;
            }
            this.notifyEvent(this, "rowHeightAdjusting", null, row + this.getTop());
        } else if (!this.moved && !((layout2 = this.state).view.getBook().getActiveSheet2().selectionModel.isEnabled()) && (int)Math.hypot(e.getX() - this.downX, e.getY() - this.downY) >= this.touchSlop) {
            this.moved = true;
        }

        return true;
    }

    public final boolean startResize(MotionEvent e) {
        RowHeaderView this2 = this;
        this2.downX = e.getX();
        this2.downY = e.getY();
        this2.moved = false;
        SheetLayout state = this2.state;
        int rangeMax = (int)this2.downY;
        int rowIndexMin = state.rowIndexAt(this2.sheetIndex, rangeMax);
        int row = state.findRowNear(this2.sheetIndex, (int)e.getY());
        // When no row is found near the touch and the touched row index is within rowCount, the
        // method returns before any resize state is set.
        if (rowIndexMin <= state.rowCount) {
            if (row >= 0) {
                this2.resizing = true;
            } else if (row < 0) {
                return true;
            }
        }
        this2.resizingRow = row;
        this2.minRowHeight = state.rowPixel(row);
        int i = row + 1;
        // The row's start height is measured from the first row slot when frozenColsEnabled is set
        // and the row lies within frozenRowCount, and from the second slot otherwise.
        boolean frozen = state.frozenColsEnabled && i - 1 < state.frozenRowCount;
        ChartColumnInfo info2 = state.rowSlots[frozen ? 0 : 1];
        this2.resizedRowHeight = state.spanDeltaBefore(i, info2.start, info2.offset);
        // After a double-tap autofit the initial guide is not posted.
        if (!this2.autofitPending) {
            this2.notifyEvent(this2, "rowHeightAdjusting", null, this2.resizedRowHeight + this2.getTop());
        }
        return true;
    }

    @Override
    public boolean onPointerUp(MotionEvent e) {
        RowHeaderView this2 = this;
        BookView bookView = this2.state.view;
        try {
            // Kept for the double-tap check in autofitRow on the next long press.
            this2.lastDownTime = e.getDownTime();
            if (bookView.isSelectionMode()) {
                CellRange range;
                Selection2 selection;
                // Outside a resize, the pressed or fill-extended row range is committed as a
                // selection of every column, the same way a long press does it.
                if (!this2.resizing && (this2.fillHandleActive || this2.touchOnSelection)) {
                    SheetLayout layout = this2.state;
                    CVSheet sheet = layout.sheet;
                    selection = sheet.getSelection();
                    range = this2.selectionRange;
                    int activeRow = range.startRow;
                    range.setStartRow(activeRow);
                    selection.setRangeAndReset(range.startRow, 0, range.endRow, sheet.getLimits().getMaxColumn());
                    selection.moveActiveCell(activeRow, layout.firstColumn());
                    this2.notifyEvent(sheet, "selction", null, selection);
                }
            }

            this2.finishResize(e.getY());
        } catch (Exception ex) {
            // Any failure while committing or resizing is swallowed, and the event still counts as
            // handled.
            return true;
        } finally {
            if (this2.drawingSelected) {
                // Restores cell selection that onPressDown turned off when it cleared the shape
                // selection.
                bookView.setCellSelection(true);
            }

        }

        return true;
    }

    public final boolean finishResize(float ex) {
        RowHeaderView this2 = this;
        boolean result = false;
        if (this2.resizing) {
            // Posted even for a zero-distance drag so that listeners drop the drag guide.
            this2.notifyEvent(this2, "rowHeightAdjusted", null, null);
            int d = (int)(ex - this2.downY);
            if (d != 0) {
                int row = this2.resizingRow;
                SheetLayout state = this2.state;
                CVSheet sheet = state.sheet;
                result = true;
                Selection2 sel = sheet.getSelection();
                CellRange range = sel.getActiveRange();
                int rangelength = range.endRow - range.startRow + 1;
                // Active ranges taller than 1000 rows are resized through RowResizeTask, and
                // smaller ones are resized directly. A 20-pixel row dragged down by 15 ends up 35
                // pixels high either way.
                if (rangelength > 1000) {
                    Integer height = this2.state.rowHeight(row, false);
                    (new RowResizeTask(this2, row)).execute(new Integer[]{height + d});
                } else {
                    this2.applyRowSize(row, d + this2.state.rowHeight(row, false));
                }
            }
        }

        return result;
    }

    protected final void applyRowSize(int row, int dy) {
        SheetLayout state = this.state;
        CVSheet sheet = state.sheet;
        Selection2 sel = sheet.getSelection();
        CellRange activeRange = sel.getActiveRange();
        int sr = activeRange.startRow;
        int er = activeRange.endRow;
        // When the dragged row lies inside an active range that spans all columns, every row of
        // that range gets the new height; otherwise only the dragged row does.
        if (row >= sr && row <= er && activeRange.coversAllColumns(sheet.getLimits())) {
            // Pixels are first divided by zoom and then converted to twips, so 30 pixels at zoom
            // 1.5 count as 20 unzoomed pixels.
            this.setRowSize(sr, er, (short)UnitConverter.pixelsToTwipsExact((double)dy / (double)this.state.zoom));
            // A change that starts among the frozen rows also requests a new layout.
            if (sr < sheet.frozenRows) {
                this.requestLayout();
            }
        } else {
            this.setRowSize(row, row, (short)UnitConverter.pixelsToTwipsExact((double)dy / (double)this.state.zoom));
            if (row < this.state.sheet.frozenRows) {
                this.requestLayout();
            }
        }
    }

    public void autofitRow(MotionEvent event) {
        // Runs only when this press follows the previous release within the double-tap timeout.
        if (event.getDownTime() - this.lastDownTime <= (long)this.doubleTapTimeout) {
            // Tells startResize not to post the drag guide for this press.
            this.autofitPending = true;
            CalcViewerActivity activity = (CalcViewerActivity)this.getContext();
            BookView view = activity.getBookView();
            CVDocument doc = view.getBook();
            CVSheet sheet = view.getActiveSheet();
            Selection2 selection = new Selection2(this.tempRange);
            selection.sheetIndex = CalcUtils.getSelectionHeight(sheet);
            (new RowHeightFitter(doc)).updateColumnWidths(selection);
            // onPropertyChange handles "autofit" by re-measuring the width and clearing the label
            // cache.
            this.notifyEvent(sheet, "autofit", null, null);
        }

    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt) {
        this.onPropertyChange(evt.getPropertyName(), evt);
    }

    public void setRowSize(int firstRow, int lastRow, short twips) {
        SheetLayout layout = this.state;
        CVSheet sheet = layout.sheet;
        // A height of zero or less, for example from dragging a row above its own top, hides every
        // row in the span instead of sizing it. Row records are created where missing.
        if (twips <= 0) {
            for (int r = firstRow; r <= lastRow; r = r + 1) {
                Cell cell = sheet.getCell2(r);
                if (cell == null) {
                    cell = sheet.getOrCreateCell(r);
                }
                if (!cell.isHidden()) {
                    cell.setHidden(true);
                }
            }
            this.notifyEvent(sheet, "hiddenAttributeChanged", null, new Selection2(firstRow, 0, lastRow, sheet.getLimits().getMaxColumn()));
        } else {
            // Positive heights unhide each row before setting its height in twips.
            for (int r2 = firstRow; r2 <= lastRow; r2 = r2 + 1) {
                Cell cell = sheet.getCell2(r2);
                if (cell == null) {
                    cell = sheet.getOrCreateCell(r2);
                }
                if (cell.isHidden()) {
                    cell.setHidden(false);
                }
                cell.setHeight(twips);
            }
            this.notifyEvent(sheet, "sizeChanged", null, null);
        }

    }

    /**
     * Rows are always allowed when no selection model is enabled; with one, only a row whose own
     * style is unlocked is allowed.
     */
    public static boolean isRowHidden(DocumentFlags selModel, int row) {
        boolean result = false;
        if (selModel != null && selModel.isEnabled()) {
            // only a row whose own style is unlocked can be selected whole
            if (!selModel.sheet.getRowFormatAt(row).isLocked()) {
                result = true;
            }
        } else {
            result = true;
        }

        return result;
    }

    public boolean onPropertyChange(String propertyName, PropertyChangeEvent evt) {
        RowHeaderView rView = this;
        // A frozen header whose layout cannot scroll ignores every event and reports it unhandled.
        if (frozen && rView.state != null && !rView.state.isScrollable()) {
            return false;
        }
        boolean result = true;
        // A sheet switch only drops cached labels here.
        if ("activeSheet".equals(propertyName)) {
            rView.pictureCache.clear();
        } else if ("movedBy".equals(propertyName)) {
            if (!rView.frozen) {
                rView.updateWidth(rView.getHeight());
                rView.invalidate();
            }
        } else if ("x".equals(propertyName)) {
            if (!rView.frozen) {
                rView.updateWidth(rView.getHeight());
                rView.invalidate();
            }
        } else if ("y".equals(propertyName)) {
            if (!rView.frozen) {
                rView.updateWidth(rView.getHeight());
                rView.invalidate();
            }
        } else if ("rowTop".equals(propertyName)) {
            if (!rView.frozen) {
                rView.updateWidth(rView.getHeight());
                rView.invalidate();
            }
        } else if ("colLeft".equals(propertyName)) {
            if (!rView.frozen) {
                rView.updateWidth(rView.getHeight());
                rView.invalidate();
            }
        } else if ("selectionAdjusting".equals(propertyName)) {
            // The array is the one built in onPointerMove: the target cell first, then the
            // extended selection at index 1.
            Object[] values = (Object[])evt.getNewValue();
            rView.setSelectionBounds(((Selection2)values[1]).getActiveRange());
            rView.updateWidth(rView.getHeight());
            rView.invalidate();
        } else if ("selction".equals(propertyName)) {
            rView.setSelectionBounds(rView.state.sheet.getSelection().getActiveRange());
            rView.updateWidth(rView.getHeight());
            rView.invalidate();
        } else if ("zoom".equals(propertyName) || "pivotZoomAdjusting".equals(propertyName) || "pivotZoomAdjusted".equals(propertyName)) {
            // The new value must be a Float; it becomes the text size and triggers re-measuring.
            Float newZoom = (Float)evt.getNewValue();
            rView.setTextSize(newZoom.floatValue());
        } else if ("cellSelectionVisibility".equals(propertyName)) {
            boolean visible = ((Boolean)evt.getNewValue()).booleanValue();
            if (visible != rView.cellSelectionVisible) {
                rView.cellSelectionVisible = visible;
                rView.updateWidth(rView.getHeight());
                rView.invalidate();
            }
        } else if ("sizeChanged".equals(propertyName) || "hiddenAttributeChanged".equals(propertyName) || "autofit".equals(propertyName) || "cellDataShifted".equals(propertyName) || "cellData".equals(propertyName) || "cellFormat".equals(propertyName) || "activeSheet".equals(propertyName)) {
            rView.updateWidth(rView.getHeight());
            rView.invalidate();
            rView.pictureCache.clear();
        } else if ("autoFilterApplied".equals(propertyName)) {
            rView.pictureCache.clear();
        } else if ("appStoped".equals(propertyName)) {
            rView.pictureCache.clear();
        } else {
            // Unknown names return false so the caller can tell they were not handled.
            result = false;
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RowHeaderView this2 = this;
        if (canvas != null && this2.state != null && this2.state.sheet != null && this2.state.view != null) {
            CVSheet sheet = this2.state.sheet;
            // Sheets whose base kind is 2 get no row header drawing.
            if (sheet.getBaseKind() != 2) {
                int width = this2.getWidth();
                int height = this2.getHeight();
                Paint linePaint = this2.linePaint;
                RowLayout rowSpanList = this2.rowSpans;
                if (rowSpanList != null) {
                    int length = rowSpanList.size;
                    if (length > 0) {
                        SparseArray cache = this2.pictureCache;
                        Paint textPaint = this2.textPaint;
                        Paint highlightPaint = this2.highlightPaint;
                        SheetLayout sl = this2.state;
                        CVSheet sheet2 = sl.sheet;
                        boolean selected = this2.cellSelectionVisible && sl.view.isCellSelectionVisible() && sl.view.isSelectionMode();
                        boolean rtl = sheet2.isRightToLeft();
                        int selStart = this2.selectionStartRow;
                        int selEnd = this2.selectionEndRow;
                        // Drawing starts above the view top by the first row's offset, so a partly
                        // scrolled row is cut off at the top.
                        int y = -this2.reusableItem.offset;
                        int y2 = y - 1;
                        int firstRow = ((RowInfo)rowSpanList.items[0]).index;
                        int labelColor = this2.textColor;
                        CVSheet sheet3 = sl.sheet;
                        AutoFilter autoFilter = sheet3.dataSource;
                        CellRange filterRange = null;
                        if (autoFilter != null && autoFilter.hasActiveFilter()) {
                            filterRange = autoFilter.getFilterRange();
                        }
                        // When the row just above the first visible one is hidden, a line at the
                        // top edge marks it.
                        if (firstRow > 0) {
                            int prevRow = firstRow - 1;
                            int prevDy = sl.rowHeight(prevRow, false);
                            if (prevDy <= 0) {
                                canvas.drawLine(0.0f, y2 + 1, width, y2 + 1, linePaint);
                            }
                        }
                        int i = 0;
                        while (i < length) {
                            RowInfo rowInfo = (RowInfo)rowSpanList.items[i];
                            int dy = rowInfo.size;
                            // Hidden rows take no space and appear only as a divider line.
                            if (dy <= 0) {
                                canvas.drawLine(0.0f, y2 + 1, width, y2 + 1, linePaint);
                            } else {
                                int row = rowInfo.index;
                                if (selected && row >= selStart && row <= selEnd) {
                                    this2.drawRowBackground(canvas, y2, width, dy, highlightPaint);
                                }
                                canvas.save(2);
                                // Right-to-left sheets clip from the row top down to the view
                                // bottom, while left-to-right sheets clip to the row itself.
                                if (rtl) {
                                    canvas.clipRect(0, y2, width, height);
                                } else {
                                    canvas.clipRect(0, y2, width, y2 + dy);
                                }
                                WeakReference ref = (WeakReference)cache.get(rowInfo.index);
                                Picture pic = ref != null ? (Picture)ref.get() : null;
                                if (pic == null) {
                                    boolean highlightText;
                                    // Rows inside an active filter range, other than its first
                                    // row, get blue numbers. These pictures are not cached, so the
                                    // cache only ever holds labels in the normal color.
                                    if (filterRange != null && row != filterRange.startRow && filterRange.coversRows(row, row)) {
                                        highlightText = true;
                                    } else {
                                        highlightText = false;
                                    }
                                    if (highlightText) {
                                        textPaint.setColor(Color.BLUE);
                                    } else {
                                        textPaint.setColor(labelColor);
                                    }
                                    pic = new Picture();
                                    Canvas rowLabelCanvas = pic.beginRecording(width, dy);
                                    PaintUtils.drawCenteredText(rowLabelCanvas, textPaint, String.valueOf(row + 1), 0, 0, width, dy);
                                    ref = new WeakReference(pic);
                                    if (!highlightText) {
                                        // Cached through weak references, so a label may be
                                        // dropped under memory pressure and is then recorded
                                        // again.
                                        cache.put(rowInfo.index, ref);
                                    }
                                }
                                // The picture is scaled to the current row height and centered
                                // horizontally; a 40x20 picture in a 30-pixel row is drawn 60
                                // wide, so in a 50-pixel header it runs from -5 to 55.
                                float picScale = (float)dy / (float)pic.getHeight();
                                float scaledWidth = (float)pic.getWidth() * picScale;
                                float dx = ((float)width - scaledWidth) / 2.0f;
                                float left = dx;
                                int top = y2;
                                float right = (float)width - dx;
                                int bottom = y2 + dy;
                                this2.pictureBounds.set(left, top, right, bottom);
                                canvas.drawPicture(pic, this2.pictureBounds);
                                canvas.restore();
                                y2 += dy;
                                canvas.drawLine(0.0f, y2, width, y2, linePaint);
                            }
                            i = i + 1;
                        }
                        // The border between header and cells is on the left for right-to-left
                        // sheets and on the right otherwise.
                        if (sl.sheet.isRightToLeft()) {
                            canvas.drawLine(0.0f, 0.0f, 0.0f, height, linePaint);
                        } else {
                            canvas.drawLine(width - 1, 0.0f, width - 1, height, linePaint);
                        }
                    }
                }
            }
        }

    }

    public void drawRowBackground(Canvas canvas, int top, int width, int height, Paint paint) {
        CalcViewerActivity activity = (CalcViewerActivity)this.getContext();
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        DocumentFlags selModel = sheet.selectionModel;
        // Under an enabled selection model, no highlight is drawn without flag 16384. Without flag
        // 1024, it is drawn only when the active cell's format is unlocked.
        if (selModel != null && selModel.isEnabled()) {
            if (!selModel.hasFlag(16384)) {
                return;
            }

            if (!selModel.hasFlag(1024)) {
                Selection2 selection = sheet.getSelection();
                int activeRow = selection.getActiveRow();
                int activeCol = selection.getActiveCol();
                if (sheet.getCellFormat(activeRow, activeCol).isLocked()) {
                    return;
                }
            }
        }

        // The fill starts one pixel below top so the divider line above the row stays visible.
        canvas.drawRect(0.0f, top + 1, (float)width, (float)(top + height), paint);
    }
}
