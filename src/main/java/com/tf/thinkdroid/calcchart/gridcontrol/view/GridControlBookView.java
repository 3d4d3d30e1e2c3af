/*
 * Lays out and coordinates a spreadsheet-style grid built from four child views: a corner header,
 * a column header, a row header and the cell sheet view, all created in initViews. The row and
 * column headers hold the scroll state as a first visible index plus a pixel offset. onLayout,
 * scrolling and the shared ScrollRunnable all read and write that state. Touch events arrive
 * through propertyChange, which adjusts the headers or starts the animator, and most are then
 * rebroadcast through changeSupport so the children redraw. Selection changes go out through the
 * ChartPropertyListener given to setEventNotifier. fireSelectionAdjusting uses that listener
 * without a null check, so the listener must be set before a tap or setSelectionIndex.
 */
package com.tf.thinkdroid.calcchart.gridcontrol.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.tf.thinkdroid.calcchart.ChartPropertyListener;
import com.tf.thinkdroid.calcchart.gridcontrol.view.data.GridControlSheetInfo;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * "Book"chart 전체를 그리는 ViewGroup
 */
public class GridControlBookView extends ViewGroup implements PropertyChangeListener {
    private GridControlSheetHeaderView sheetHeaderView;
    public GridControlRowHeaderView rowHeaderView;
    public GridControlColHeaderView colHeaderView;
    public GridControlSheetView sheetView;

    /**
     * Listeners are the column header, the row header and the sheet view, registered in initViews;
     * each forwarded touch event makes them react.
     */
    public PropertyChangeSupport changeSupport;
    private ChartPropertyListener eventNotifier;
    /**
     * One reusable animator: each scroll or fling stops it, reloads its start position from the
     * headers and posts it again.
     */
    private ScrollRunnable scrollAnimator;

    /**
     * When true, onLayout puts the corner and row header on the right edge, and the column header
     * mirrors its drawing.
     */
    public boolean rtl = false;

    /* 시트 정보를 적용: 행, 열 수(최소 20)를 설정하고 시트 데이터를 갱신 */
    public void setSheetInfo(GridControlSheetInfo mapInfo) {
        /* 행 수 설정 */
        rowHeaderView.rowCount = mapInfo.rowCount <= 20 ? 20 : mapInfo.rowCount;
        // Read after the clamp, so the sheet always gets at least 20 rows: a rowCount of 5 gives
        // 20, and 35 stays 35.
        int n = rowHeaderView.rowCount;
        rowHeaderView.refresh();

        /* 열 수 설정 */
        colHeaderView.columnCount = mapInfo.columnCount > 20 ? mapInfo.columnCount : 20;
        // getCount returns the clamped columnCount, so this is at least 20, like n.
        int m = colHeaderView.getCount();
        // Recomputes the visible columns at the current width and scroll, capped at the new column
        // count.
        colHeaderView.refresh();

        /* 영역을 그릴 수 있는 정보 모델 업데이트 */
        sheetView.setSheetData(n, m, mapInfo.getCells());

        // Only stored here; onLayout and the column header's onDraw read it on their next pass.
        rtl = mapInfo.hidden;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int h = bottom - top;
        // The row range is updated before its last index is read to size the header.
        rowHeaderView.updateRange(h, rowHeaderView.headerInfo.start, rowHeaderView.headerInfo.offset);
        /* 행 머리글 너비: 마지막 행 번호의 텍스트 너비 + 양쪽 여백 (최소 headerWidth) */
        int lastRow = rowHeaderView.visibleRange.getLast();
        // For example, a last visible row of 35 gives the text width of "35" plus padding on both
        // sides, rounded by +0.5 and truncated, plus 1; the result is then raised to headerWidth
        // if smaller.
        int width0 = (int) (rowHeaderView.textPaint.measureText(String.valueOf(lastRow))
                + 2.0F * PaintUtils.getCellPadding(rowHeaderView.textPaint, 0.75F) + 0.5F) + 1;
        if (width0 < rowHeaderView.headerWidth) {
            width0 = rowHeaderView.headerWidth;
        }
        int w = right - left;
        // The column range uses the full width w, before the row header width is taken off.
        colHeaderView.updateRange(w, colHeaderView.headerInfo.start, colHeaderView.headerInfo.offset);
        int height0 = colHeaderView.headerHeight;

        // Mirrored placement: with w 480 and width0 40, the corner and row header sit at 440..480,
        // and the column header and sheet at 0..440.
        if (rtl) {
            sheetHeaderView.layout(w - width0, 0, w, height0);
            colHeaderView.layout(0, 0, w - width0, height0);
            rowHeaderView.layout(w - width0, height0, w, h);
            sheetView.layout(0, height0, w - width0, h);
        } else {
            sheetHeaderView.layout(0, 0, width0, height0);
            colHeaderView.layout(width0, 0, w, height0);
            rowHeaderView.layout(0, height0, width0, h);
            sheetView.layout(width0, height0, w, h);
        }
    }

    /* 선택 영역이 보이도록 스크롤 위치를 조정 */
    public final void updateScrollPosition() {
        // The selection rectangle is read relative to the visible sheet area, so a negative left
        // or top lies before the view's edge.
        Rect range = sheetView.selectionRect;
        int	x, y;

        // toPixel adds a relative delta to the current absolute scroll. With a current scroll of
        // 300 and range.left -40, the target is 260. A right edge past the width scrolls by the
        // overflow, and otherwise the position stays put.
        if (range.left < 0) {
            x = colHeaderView.toPixel(range.left);
        } else {
            if (range.right > sheetView.getWidth()) {
                x = colHeaderView.toPixel(range.right - sheetView.getWidth());
            } else {
                x = colHeaderView.toPixel(0);
            }
        }
        if (range.top < 0) {
            y = rowHeaderView.toPixel(range.top);
        } else {
            if (range.bottom > sheetView.getHeight()) {
                // When the selection runs off the bottom, the target puts its top about two cell
                // heights below the top edge.
                y = rowHeaderView.toPixel(range.top - GridControlSheetView.getCellHeight() * 2);
            } else {
                y = rowHeaderView.toPixel(0);
            }
        }

        // Animates from the current position to (x, y) over 600 ms instead of jumping.
        scrollToPosition(sheetView, x, y);
        this.invalidate();
    }

    /**
     * 자식 뷰의 터치 이벤트(touchDown, scrolling, singleTap, fling)를 처리하고
     * 하위 리스너에 전달 (singleTap은 전달하지 않음)
     */
    @Override
    public void propertyChange(PropertyChangeEvent e) {
        /* 터치다운! -> 사용자 액션 감지 */
        if (e.getPropertyName().equals("touchDown")) {
            // A touch stops any running scroll or fling, so the finger takes over; the event is
            // still forwarded below.
            scrollAnimator.stop();
        } else if (e.getPropertyName().equals("scrolling")) {
            // The point carries scroll deltas in pixels, which become absolute positions through
            // the headers.
            Point	p = (Point)e.getNewValue();
            /* 열 머리글: 전체 열 너비를 넘지 않도록 스크롤 위치 보정 */
            int width = colHeaderView.getWidth();
            int cellWidth = GridControlSheetView.getCellWidth();
            int totalWidth = colHeaderView.columnCount * cellWidth;
            int pos = colHeaderView.toPixel(p.x);
            // Keeps the right edge within the last column: 30 columns of 60 px give 1800, so with
            // width 400 a pos of 1500 becomes 1400.
            if (totalWidth < pos + width) {
                pos = totalWidth - width;
            }
            int first;
            int offset = 0;
            // Splits the pixel position into a column and an offset: pos 1400 with cellWidth 60
            // gives column 23, offset 20. Zero or negative positions pin to column 0 with offset
            // 0.
            if (pos > 0) {
                first = pos / cellWidth;
                offset = pos % cellWidth;
            } else {
                first = 0;
            }
            /* 자식 뷰 위치 업데이트 */
            colHeaderView.updateRange(width, first, offset);
            // Vertical scrolling is left to the row header's own scrollBy.
            rowHeaderView.scrollBy(p.y);
        } else if (e.getPropertyName().equals("singleTap")) {
            Point p = (Point)e.getNewValue();

            // Taps past the last visible row or column are ignored: no selection and no
            // forwarding.
            if (colHeaderView.getIndexAt(p.x) > colHeaderView.visibleRange.getLast() ||
                    rowHeaderView.getIndexAt(p.y) > rowHeaderView.visibleRange.getLast()) {
                return;
            }

            int	y = p.y;
            int x = p.x;
            rowHeaderView.setSelectionPoint(y);
            colHeaderView.setSelectionPoint(x);
            /* 사용자 새로운 영역 설정에 대한 이벤트 호출 */
            fireSelectionAdjusting();
            // Returning here keeps singleTap from being forwarded to the child views.
            return;
        } else if (e.getPropertyName().equals("fling")) {
            Point p = (Point)e.getNewValue();
            // The velocity is negated so the scroll position moves against the finger's motion.
            float px = -(float)p.x, py = -(float)p.y;

            int minimumVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();

            scrollAnimator.stop();

            // Flings slower than the platform minimum are dropped; for example px -300 and py 400
            // give a speed of 500.
            if (minimumVelocity <= (int)Math.hypot(px, py)) {
                ScrollRunnable animator = scrollAnimator;
                animator.eventSource = this;
                // The start is the current absolute scroll: the first visible index times the cell
                // size, plus the offset.
                animator.lastX = animator.bookView.colHeaderView.getFirstVisibleIndex() * GridControlSheetView.getCellWidth()
                        + animator.bookView.colHeaderView.getScrollOffset();
                animator.lastY = animator.bookView.rowHeaderView.getFirstVisibleIndex() * GridControlSheetView.getCellHeight()
                        + animator.bookView.rowHeaderView.getScrollOffset();
                // Bounds run from 0 to Integer.MAX_VALUE, so this call limits the fling only at
                // zero.
                animator.scroller.fling(animator.lastX, animator.lastY, (int)(px + 0.5F), (int)(py + 0.5F),
                        0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
                // post runs the animator on the view's UI thread.
                animator.bookView.post(animator);
            }
        }

        // Forwards touchDown, scrolling, fling and any other property to the column header, row
        // header and sheet view.
        changeSupport.firePropertyChange(e);
    }

    /**
     * 현재 스크롤 위치에서 지정된 위치까지 스크롤 애니메이션을 시작
     */
    public final void scrollToPosition(Object source, int x, int y) {
        // Stops any running animation first, so two animations never fight over the scroll state.
        scrollAnimator.stop();
        ScrollRunnable animator = scrollAnimator;
        animator.eventSource = source;
        animator.lastX = animator.bookView.colHeaderView.getFirstVisibleIndex() * GridControlSheetView.getCellWidth()
                + animator.bookView.colHeaderView.getScrollOffset();
        animator.lastY = animator.bookView.rowHeaderView.getFirstVisibleIndex() * GridControlSheetView.getCellHeight()
                + animator.bookView.rowHeaderView.getScrollOffset();
        int startX = animator.lastX;
        int startY = animator.lastY;
        // The deltas run from the current absolute scroll to the target; the animation lasts 600
        // ms.
        animator.scroller.startScroll(startX, startY, x - startX, y - startY, 600);
        animator.bookView.post(animator);
    }

    public GridControlBookView(Context context) {
        super(context);
        initViews();
    }

    public GridControlBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GridControlBookView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        Context context = this.getContext();

        // The animator keeps a reference to this view, which it uses to reach the headers and to
        // post itself.
        scrollAnimator = new ScrollRunnable(this);

        sheetHeaderView = new GridControlSheetHeaderView(context);
        rowHeaderView = new GridControlRowHeaderView(context);
        colHeaderView = new GridControlColHeaderView(context);
        // The sheet view receives both headers so it shares their scroll and selection state.
        sheetView = new GridControlSheetView(context, rowHeaderView, colHeaderView);

        changeSupport = new PropertyChangeSupport(this);
        changeSupport.addPropertyChangeListener(colHeaderView);
        changeSupport.addPropertyChangeListener(rowHeaderView);
        changeSupport.addPropertyChangeListener(sheetView);

        // The order of addView is also the drawing order of the children.
        this.addView(sheetHeaderView);
        this.addView(colHeaderView);
        this.addView(rowHeaderView);
        this.addView(sheetView);
    }

    /* 이벤트(사용자 정보, 모델 정보) 통보 */
    protected final void notifyEvent(PropertyChangeEvent e) {
        if(eventNotifier != null) {
            eventNotifier.onPropertyChange(e);
        }
    }
    /* 사용자 영역 설정 변화에 대한 FIRE */
    public final void fireSelectionAdjusting() {
        CVMutableEvent event = CVMutableEvent.create(this, "selectionAdjusting", null, null);
        eventNotifier.onPropertyChange(event);
    }
    /* 외부에서 이벤트를 처리하기 위한 유틸리티성 전달 매커니즘 */
    public void setEventNotifier(ChartPropertyListener notifier) {
        this.eventNotifier = notifier;
        // The same listener is passed to the sheet view, so both report to one place.
        sheetView.setEventNotifier(notifier);
    }

    /**
     * Underlying row/col header view에 현재 선택된 영역을 지정
     * @param row 선택할 행 인덱스
     * @param col 선택할 열 인덱스
     */
    public void setSelectionIndex(int row, int col) {
        // Out-of-range indices are ignored by the header setters, but the event fires anyway.
        rowHeaderView.setSelectionIndex(row);
        colHeaderView.setSelectionIndex(col);
        /* 사용자 액션에 대한 이벤트 FIRE */
        fireSelectionAdjusting();
    }
}
