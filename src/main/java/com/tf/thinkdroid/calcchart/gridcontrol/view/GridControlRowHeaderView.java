package com.tf.thinkdroid.calcchart.gridcontrol.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontSet;
import com.tf.thinkdroid.calcchart.R;
import com.tf.thinkdroid.calcchart.gridcontrol.view.data.IntSequence;
import com.tf.thinkdroid.calcchart.view.data.ChartRowInfo;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;
import com.tf.thinkdroid.drawing.view.PaintFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * 행 리스트 뷰: the row numbers of the grid control, the twin of the column header.
 */
public class GridControlRowHeaderView extends View implements GridAxis, PropertyChangeListener {
    /** Holds the first visible row and the pixel offset into it; updateRange writes both. */
    ChartRowInfo headerInfo;
    IntSequence visibleRange;

    public int selectedIndex;
    int headerWidth = 40;
    public int rowCount = 20;

    private Paint linePaint;
    Paint textPaint;
    private Paint selectionPaint;

    public GridControlRowHeaderView(Context context) {
        super(context);

        headerInfo = new ChartRowInfo();
        Resources res = getResources();
        setBackgroundColor(res.getInteger(R.integer.gridcontrol_header_color_background));

        linePaint = PaintFactory.createPaint();
        linePaint.setColor(res.getInteger(R.integer.gridcontrol_header_color_line));

        textPaint = PaintFactory.createPaint();
        textPaint.setColor(res.getInteger(R.integer.gridcontrol_header_color_text));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(FontDescriptor.toPixels(FontSet.defaultFont, 0.75f));

        selectionPaint = PaintFactory.createPaint();
        selectionPaint.setColor(res.getInteger(R.integer.gridcontrol_header_color_selection));
        selectionPaint.setAlpha(res.getInteger(R.integer.gridcontrol_header_color_alpha));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int height = GridControlSheetView.getCellHeight();

        canvas.drawLine(0, 0, 0, h, linePaint);
        canvas.drawLine(w - 1, 0, w - 1, h, linePaint);

        // Starts one pixel up so each cell's top border overlaps the previous cell's bottom border.
        int y = -headerInfo.offset - 1;
        for (int i = 0; i < visibleRange.values.length; i++) {
            PaintUtils.drawText(canvas, textPaint, String.valueOf(headerInfo.start + i + 1), 0, y, w, height);
            y += height;
            canvas.drawLine(0, y, w, y, linePaint);
        }
        // Only a selection at or below the first visible row is drawn.
        if (selectedIndex >= headerInfo.start) {
            int t = (selectedIndex - headerInfo.start) * height - headerInfo.offset - 1;
            canvas.drawRect(0, t, w, t + height, selectionPaint);
        }
    }

    /**
     * 현재 스크롤 위치에 상대 픽셀 값을 더한 전체 픽셀 위치를 반환
     */
    public final int toPixel(int kind) {
        return headerInfo == null ? 0 : headerInfo.start * GridControlSheetView.getCellHeight() + headerInfo.offset + kind;
    }

    /**
     * 행 수를 줄인다: true이면 기본 행 수(20)로 되돌리고, false이면 하나 줄인다 (최소 20).
     * @return the row count
     */
    public final int shrinkRowCount(boolean kind) {
        if (rowCount > 20) {
            if (kind) {
                rowCount = 20;
            } else {
                rowCount -= 1;
            }
        }
        refresh();
        return rowCount;
    }

    /** Recomputes the visible range at the current height. */
    public final void refresh() {
        updateRange(getHeight(), headerInfo.start, headerInfo.offset);
    }

    /**
     * Scrolls by the given pixels, keeping the last row's bottom edge inside the view.
     */
    public final void scrollBy(int dy) {
        int height = getHeight();
        int cellHeight = GridControlSheetView.getCellHeight();
        int totalHeight = rowCount * cellHeight;
        int pos = toPixel(dy);
        if (totalHeight < pos + height) {
            pos = totalHeight - height;
        }
        int first = 0;
        int offset = 0;
        if (pos > 0) {
            first = pos / cellHeight;
            offset = pos % cellHeight;
        }
        updateRange(height, first, offset);
    }

    /** Sets the rows that cover the height from the given first row and offset. */
    void updateRange(int h, int y, int scroll) {
        int dy = GridControlSheetView.getCellHeight();
        int coverRange = (h + scroll) % dy == 0 ? (h + scroll) / dy : (h + scroll) / dy + 1;
        if (y + coverRange > rowCount) {
            coverRange = rowCount - y;
        }
        if (visibleRange == null) {
            visibleRange = new IntSequence(coverRange, y);
        } else {
            visibleRange.reset(coverRange, y);
        }
        headerInfo.start = y;
        headerInfo.offset = scroll;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        invalidate();
    }

    @Override
    public final int getIndexAt(int pixel) {
        return (pixel + headerInfo.offset) / GridControlSheetView.getCellHeight() + headerInfo.start;
    }

    @Override
    public final int getFirstVisibleIndex() {
        return headerInfo == null ? 0 : headerInfo.start;
    }

    @Override
    public final int getScrollOffset() {
        return headerInfo == null ? 0 : headerInfo.offset;
    }

    @Override
    public final int getVisibleCount() {
        return visibleRange == null ? 0 : visibleRange.values.length;
    }

    @Override
    public final int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public final int getCount() {
        return rowCount;
    }

    public void setSelectionIndex(int newlySelected) {
        // Out-of-range indexes are ignored and keep the previous selection.
        if (newlySelected < rowCount && newlySelected >= 0) {
            selectedIndex = newlySelected;
        }
    }

    /** Selects the row under the pixel position. */
    public void setSelectionPoint(int newlySelected) {
        selectedIndex = getIndexAt(newlySelected);
        if (selectedIndex < 0) {
            TFLog.warn(TFLog.Category.CALC, "GCL_SRI : " + selectedIndex);
            selectedIndex = 0;
        }
    }
}
