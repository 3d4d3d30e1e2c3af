/*
 * Draws the column header strip with spreadsheet letter names and a highlight on the selected
 * column, and maps between pixels and column indices. headerInfo holds the scroll state as a first
 * visible column plus a pixel offset. visibleRange holds the indices that fit in the view.
 * updateRange sets both and must run before onDraw, which reads visibleRange without a null check.
 * The parent must be a GridControlBookView, since onDraw casts getParent to read its rtl flag. The
 * view redraws on any property change the book rebroadcasts.
 */
package com.tf.thinkdroid.calcchart.gridcontrol.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontSet;
import com.tf.thinkdroid.calcchart.gridcontrol.view.data.IntSequence;
import com.tf.thinkdroid.calcchart.view.data.ChartRowInfo;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;
import com.tf.thinkdroid.drawing.view.PaintFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * 열 리스트 뷰
 */
public class GridControlColHeaderView extends View implements GridAxis, PropertyChangeListener {
    /**
     * start is the first visible column index; offset is how many pixels of that column are
     * scrolled past the leading edge.
     */
    ChartRowInfo headerInfo;
    IntSequence visibleRange;

    public int selectedIndex;
    /**
     * Default height, which initPaints raises if the font's text height is larger.
     */
    int headerHeight = 34;
    /**
     * Default and floor of 20, kept by shrinkColumnCount and by the book's setSheetInfo.
     */
    public int columnCount = 20;

    private Paint linePaint;
    private Paint textPaint;
    private Paint selectionPaint;

    @Override
    protected void onDraw(Canvas canvas) {
        int	w = this.getWidth();
        int	h = this.getHeight();

        canvas.drawLine(0, 0, w, 0, linePaint);
        canvas.drawLine(0, h - 1, w, h - 1, linePaint);

        // Starting at -offset-1 lets the partly scrolled first column begin off-screen.
        int	x = -headerInfo.offset - 1;
        int	index_base = headerInfo.start;
        int	width = GridControlSheetView.getCellWidth();

        boolean rtl = ((GridControlBookView)getParent()).rtl;
        for (int i = 0; i < visibleRange.values.length; i++) {
            int	index = index_base + i;
            String	text;


            // Indexes 0 through 25 map to the single letters A through Z.
            if (index < 26) {
                text = String.valueOf((char)('A' + index));
            } else {
                char[]	tab;

                /* 두 글자 열 이름 (AA ~ ZZ) */
                if (index < 26 + 26 * 26 ) {
                    tab = new char[2];

                    index -= 26;
                } else {
                    /* 세 글자 열 이름 */
                    tab = new char[3];
                    index -= 26 + 26 * 26;
                }
                // Fills from the last character: 27 minus 26 gives 1, so tab[1] is 'B', then 0
                // gives tab[0] 'A', making "AB".
                for (int j = tab.length - 1; j >= 0; j -= 1) {
                    tab[j] =(char)('A' + index%26);
                    index /= 26;
                }

                text = new String(tab);
            }
            /* 열 셀 영역으로 클리핑 */
            canvas.save(Canvas.CLIP_SAVE_FLAG);

            int drawX = x;
            if (rtl) {
                // Mirrors the cell span [x, x+width) to [w-x-width, w-x): with w 400, x -1 and
                // width 60, drawX is 341.
                drawX = w - (x + width);
            }

            // Clipping to the cell keeps a long name from spilling into its neighbours.
            canvas.clipRect(drawX, 0, drawX + width , h);

            PaintUtils.drawText(canvas, textPaint, text, drawX, 0, width, h);
            canvas.restore();

            x += width;

            // The border is drawn at the column's trailing edge, mirrored in the same way.
            drawX = x;
            if (rtl) {
                drawX = w - (0 + x);

            }

            /* 열 경계선 */
            canvas.drawLine(drawX, 0, drawX, h, linePaint);
        }
        // Skipped only when the selected column is scrolled off the leading side; a column beyond
        // the other edge is drawn outside the view.
        if (selectedIndex >= headerInfo.start) {
            // Selected column 5, start 3, width 60 and offset 10 give 120-10-1 = 109.
            int	l =	(selectedIndex - headerInfo.start) * width - headerInfo.offset - 1;
            if (rtl) {
                l = w - (l + width);
            }
            /* 선택된 열 표시 */
            canvas.drawRect(l, 0, l + width, h, selectionPaint);
        }
    }

    /**
     * 현재 스크롤 위치에 상대 픽셀 값을 더한 전체 픽셀 위치를 반환
     * @param kind 현재 스크롤 위치에서의 상대 픽셀 값
     * @return 전체 픽셀 위치
     */
    public final int toPixel(int kind) {
        int	pixel = 0;

        // Every kind takes the default branch: start 4, width 60, offset 15 and kind -30 give 225.
        // The result is 0 if headerInfo is null.
        switch (kind) {
        case 0:
        default:
            pixel = headerInfo == null? 0:headerInfo.start * GridControlSheetView.getCellWidth() + headerInfo.offset + kind;
            break;
        }

        return pixel;
    }
    /**
     * 열 수를 줄인다
     * @param kind true이면 기본 열 수(20)로 되돌리고, false이면 하나 줄인다
     * @return 열 수; 최소 열 기본 수는 20.
     */
    public final int shrinkColumnCount(boolean kind) {
        // At or below 20 the count stays unchanged, yet the range is still refreshed.
        if (columnCount > 20) {
            if (kind) {
                columnCount = 20;
            } else {
                columnCount -= 1;
            }
        }

        refresh();

        return columnCount;
    }

    /**
     * 현재 너비로 표시 범위를 다시 계산
     */
    public final void refresh() {
        // Keeps the current scroll state and re-runs updateRange with the present width.
        updateRange(getWidth(), headerInfo.start, headerInfo.offset);
    }

    /**
     * 로컬 표시 범위를 조정
     */
    void updateRange(int w, int x, int scroll) {
        int	dx = GridControlSheetView.getCellWidth();
        int	coverRange;

        // This is a ceiling division that counts partly shown columns: w 400, scroll 20 and dx 60
        // give 420/60 = 7 exactly, while w 410 gives 430/60, rounded up to 8.
        if ((w + scroll) % dx == 0) {
            coverRange = (w + scroll) / dx;
        } else {
            coverRange = (w + scroll) / dx + 1;
        }

        // Caps the count at the last column: with 20 columns, x 15 and 8 covered, the count
        // becomes 5.
        if (x + coverRange > columnCount) {
            coverRange = columnCount	- x;
        }

        // The sequence is created once and reset afterwards.
        if (visibleRange == null) {
            visibleRange = new IntSequence(coverRange, x);
        } else {
            visibleRange.reset(coverRange, x);
        }
        headerInfo.start = x;
        headerInfo.offset = scroll;
    }

    public GridControlColHeaderView(Context context) {
        super(context);
        initPaints();
    }

    public GridControlColHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public GridControlColHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        // headerInfo is created here so toPixel, updateRange and the getters find it from
        // construction on.
        this.headerInfo = new ChartRowInfo();
        this.headerInfo.start = 0;
        this.headerInfo.offset = 0;

        Resources	res = getResources();

        setBackgroundColor( res.getInteger(2131230756));

        linePaint = PaintFactory.createPaint();
        linePaint.setColor(res.getColor(2131230758));

        textPaint = PaintFactory.createPaint();
        textPaint.setColor(res.getColor(2131230757));
        textPaint.setAntiAlias(true);

        textPaint.setTextSize(FontDescriptor.toPixels(FontSet.defaultFont, 0.75f));
        Paint.FontMetrics	fontMetrics = textPaint.getFontMetrics();
        int textHeight = (int)(fontMetrics.bottom - fontMetrics.top);
        // Grows the header to fit the text's full font height.
        headerHeight = (textHeight > headerHeight)? textHeight:this.headerHeight;

        selectionPaint = PaintFactory.createPaint();
        selectionPaint.setColor(res.getColor(2131230759));
        selectionPaint.setAlpha(res.getColor(2131230755));
    }

    /**
     * 속성이 변경되면 다시 그린다
     */
    @Override
    public void propertyChange(PropertyChangeEvent e) {
        this.invalidate();
    }

    /* 그리드 축 구현 */
    /**
     * 픽셀 위치에 해당하는 열 인덱스를 반환
     * @param pixel 뷰 기준 상대 좌표 픽셀 값
     * @return 열 인덱스
     */
    @Override
    public final int getIndexAt(int pixel) {
        int	scroll = headerInfo.offset;

        // Pixel 50, offset 20, width 60 and start 3 give 70/60 + 3 = 4.
        return (pixel + scroll) / GridControlSheetView.getCellWidth() + headerInfo.start;
    }

    /**
     * 첫 번째 표시 가능 색인 얻기
     */
    @Override
    public final int getFirstVisibleIndex() {
        return headerInfo == null? 0:headerInfo.start;
    }


    /**
     * 첫 번째 표시 열의 스크롤 오프셋 반환 (pixel)
     */
    @Override
    public final int getScrollOffset() {
        return headerInfo == null? 0:headerInfo.offset;
    }

    /**
     * 표시 가능	수를 반환합니다.
     */
    @Override
    public final int getVisibleCount() {
        return visibleRange == null ? 0 : visibleRange.values.length;
    }

    @Override
    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    @Override
    public final int getCount() {
        return columnCount;
    }

    public void setSelectionIndex(int newlySelected) {
        // Values outside 0..columnCount-1 are ignored and leave the selection unchanged.
        if (newlySelected < columnCount && newlySelected >= 0) {
            this.selectedIndex = newlySelected;
            if (this.selectedIndex < 0) {
                TFLog.warn(TFLog.Category.CALC, "GCL_SCI : " + this.selectedIndex);
                this.selectedIndex = 0;
            }
        }
    }

    /**
     * Underlying row/col header view에 현재 선택된 영역을 지정
     * @param newlySelected 현재 좌표 값 (단위: pixel)
     */
    public void setSelectionPoint(int newlySelected) {
        // There is no upper bound check here; the book view drops taps past the last visible
        // column before calling. A negative result is logged and set to 0.
        this.selectedIndex = getIndexAt(newlySelected);

        if (this.selectedIndex < 0) {
            TFLog.warn(TFLog.Category.CALC, "GCL_SCI : " + this.selectedIndex);
            this.selectedIndex = 0;
        }
    }
}
