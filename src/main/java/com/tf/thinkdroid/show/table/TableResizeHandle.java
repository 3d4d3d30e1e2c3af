/*
 * Draws a drag handle at the edge of the selected table cells and turns a drag of it into a
 * clamped screen position. Orientation 0 puts the handle on the right edge of the selection
 * bounds, centred vertically, and tracks x for column width; any other value puts it on the bottom
 * edge, centred horizontally, and tracks y for row height. The drag state object carries the
 * shared values: draw writes the handle's screen position into offsetX and offsetY, startDrag
 * copies one of them as the start position and sets the limits from the selected cell, moveDrag
 * clamps the finger position to those limits, and getDragDistance reports current minus start
 * until endDrag clears both.
 */
package com.tf.thinkdroid.show.table;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.thinkdroid.common.util.DensityUtils;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.graphics.TableGeometry;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public final class TableResizeHandle {

    /**
     * Default paint used only to blit the handle bitmap in draw.
     */
    private Paint bitmapPaint = new Paint();

    /** 가로, 세로 핸들 객체. */
    private Drawable verticalHandleDrawable, horizontalHandleDrawable;

    /** 가로, 세로 핸들 크기. */
    private float handleWidth, handleHeight;

    /** 핸들과 테이블 사이의 간격. */
    public float handleOffset = 0;

    /** 드래그 한계와 셀 경계 사이의 여백. */
    public static final float HANDLE_MARGIN = DensityUtils.dpToPx(10.0F);

    /** 드래그 motion 상태값. */
    private DragState dragState;

    /** 드래그 시 표시해줄 수평, 수직 guide 페인트 */
    private Paint guidePaint;

    /**
     * 0 selects the column-width handle, which moves along x; any other value selects the
     * row-height handle, which moves along y.
     */
    private int orientation;

    /** 수평 or 수직 방향 한쪽에 대한 최소값. */
    private Float minBound;

    /** 수평 or 수직 방향 한쪽에 대한 maximum 값. */
    private Float maxBound;

    /** 현재 선택된 셀 정보 목록. */
    ArrayList<CellInfo> cellInfoList;

    /**
     * The bar value picks both the orientation and which handle image the drag state draws: 0 gets
     * the row image, anything else the column image.
     */
    public TableResizeHandle(Context context, int bar) {

        Resources res = context.getResources();

        // 핸들러 이미지 가져오기.
        verticalHandleDrawable = res.getDrawable(R.drawable.column_drag_handle);
        horizontalHandleDrawable = res.getDrawable(R.drawable.row_drag_handle);

        // 핸들러 이미지 가로, 세로 크기.
        handleWidth = verticalHandleDrawable.getIntrinsicWidth();
        // The width comes from the column image and the height from the row image, whichever
        // orientation is built; handleOffset then becomes minus half the width, so a 40 px wide
        // image gives -20.
        handleHeight = horizontalHandleDrawable.getIntrinsicHeight();

        // 테이블과 핸들의 간격.
        handleOffset = -(handleWidth / 2);

        // 드래그를 위한 상태값.
        if (bar == 0) {
            dragState = new DragState(this, this, context, horizontalHandleDrawable);
        }
        else {
            dragState = new DragState(this, this, context, verticalHandleDrawable);
        }

        // 드래그 시의 dash 가이드 선
        DashPathEffect pathEffect = new DashPathEffect(new float[] { 10, 10 }, 0);

        // Dashed guide stroke: 10 px drawn, 10 px skipped, 1 px wide, black.
        guidePaint = new Paint();
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setPathEffect(pathEffect);
        guidePaint.setStrokeWidth(1);
        guidePaint.setColor(Color.BLACK);

        this.orientation = bar;
    }

    public final boolean startDrag(MotionEvent event, float zoom, ShowTableShape table,
        TableGeometry tableGeometry) {
        // 리사이징 핸들을 건드렸는지 검사한다. 터치 시 유연성을 위해 핸들 주위로 10만큼 범위를 넓힌다.
        boolean touchedHandle = false;

        if (dragState.dragTarget.cellInfoList != null) {
            Rectangle2D rect = ShowTableUtils.getCellsBounds(dragState.dragOwner.cellInfoList);
            if (rect != null) {
                // 가로
                if (dragState.dragTarget.orientation == 0) {
                    // Centres the handle vertically on the selection: with y 100, height 60, zoom
                    // 2 and a 30 px handle, top is 200 + (120 / 2 - 15) = 245.
                    float top = Math.round(rect.getY() * zoom)
                        + (Math.round(rect.getHeight() * zoom) / 2f - dragState.dragOwner.handleHeight / 2f);
                    float currX = event.getX();
                    float currY = event.getY();
                    float x = (float) (rect.getX() + rect.getWidth()) * zoom;

                    // Hit box around the right edge with 10 px of slack on each side; with edge x
                    // 300, width 40 and offset -20, a touch counts for x from 270 to 330 and y
                    // from top - 10 to top + handleHeight + 10.
                    if (currX >= dragState.dragOwner.handleOffset + x - 10
                        && currX <= x + dragState.dragOwner.handleOffset + dragState.dragTarget.handleWidth + 10
                        && currY >= top - 10
                        && currY <= dragState.dragTarget.handleHeight + top + 10) {

                        touchedHandle = true;
                    }
                }
                // 세로
                else {
                    float left = Math.round(rect.getX() * zoom)
                        + (Math.round(rect.getWidth() * zoom) / 2f - dragState.dragOwner.handleWidth / 2f);
                    float currX = event.getX();
                    float currY = event.getY();
                    float y = (float) (rect.getY() + rect.getHeight()) * zoom;

                    // Same slack for the bottom-edge handle, using handleOffset along y around the
                    // selection's bottom edge.
                    if (currX >= left - 10
                        && currX <= left + dragState.dragTarget.handleWidth + 10
                        && currY >= dragState.dragOwner.handleOffset + y - 10
                        && currY <= dragState.dragTarget.handleHeight + (y + dragState.dragOwner.handleOffset) + 10) {

                        touchedHandle = true;
                    }
                }
            }
        }

        if (touchedHandle) {
            // Without geometry the limits keep whatever values an earlier drag left in minBound
            // and maxBound.
            if (tableGeometry != null) {
                CellInfo topLeftCellInfo = ShowTableUtils.findTopLeftCell(cellInfoList);
                if (topLeftCellInfo != null) {
                    final TableCell cell = topLeftCellInfo.selectedCell;
                    if (orientation == 0) { // column 너비 조절
                        final Integer gridSpan = cell.getGridSpan();
                        // Uses the last grid column the cell covers, colIndex + gridSpan - 1
                        // (column 2 for colIndex 1 and span 2); its left edge plus HANDLE_MARGIN
                        // is the lowest x the handle may reach.
                        final Rectangle2D leftBounds = tableGeometry.getCellBounds(table,
                            topLeftCellInfo.rowIndex, topLeftCellInfo.colIndex + (gridSpan - 1));
                        minBound = Math.round(leftBounds.getX() * zoom) + HANDLE_MARGIN;

                        // 마지막 column이면 오른쪽 한계가 없다.
                        if ((topLeftCellInfo.colIndex + gridSpan) == table.getColumnSize()) {
                            // Example: colIndex 1 with span 2 in a 3-column table gives 1 + 2 ==
                            // 3, so there is no right limit.
                            maxBound = null;
                        }
                        else {
                            // Otherwise the cell just past the span gives the right limit: its
                            // right edge, scaled, minus HANDLE_MARGIN.
                            final Rectangle2D rightBounds = tableGeometry.getCellBounds(table,
                                topLeftCellInfo.rowIndex, topLeftCellInfo.colIndex + gridSpan);
                            maxBound = Math.round((rightBounds.getX() + rightBounds.getWidth()) * zoom)
                                - HANDLE_MARGIN;
                        }
                    }
                    else { // row 높이 조절
                        final Integer rowSpan = cell.getRowSpan();
                        final int rowIndex = topLeftCellInfo.rowIndex;

                        // The row handle's lower limit is the top of the last row in the cell's
                        // span plus the margin; it gets no upper limit because maxBound is null.
                        final Rectangle2D topBounds = tableGeometry.getCellBounds(table, rowIndex
                            + (rowSpan - 1), topLeftCellInfo.colIndex);
                        minBound = Math.round(topBounds.getY() * zoom) + HANDLE_MARGIN;
                        maxBound = null;
                    }
                }
            }

            // 드래그 시작 위치를 설정한다.
            if (dragState.dragTarget.orientation == 0) {
                // offsetX is what the last draw call stored, so draw must run before a drag can
                // start; currentPosition stays null until the first move.
                dragState.startPosition = dragState.offsetX;
                dragState.currentPosition = null;
            }
            else {
                dragState.startPosition = dragState.offsetY;
                dragState.currentPosition = null;
            }
            dragState.isDragging = true;
        }

        // True tells the caller the touch landed on the handle and the drag began.
        return touchedHandle;

    }

    /** 리사이징 핸들 move시 */
    public final boolean moveDrag(MotionEvent event) {
        // Moves outside a drag change nothing but still report the event as handled.
        if (dragState.isDragging) {
            // 가로
            if (dragState.dragTarget.orientation == 0) {
                // Clamps to the limits when they exist: with minBound 120 and maxBound 400, x 450
                // becomes 400 and x 50 becomes 120.
                if (dragState.dragOwner.maxBound != null && event.getX() > dragState.dragOwner.maxBound) {
                    dragState.currentPosition = dragState.dragOwner.maxBound;
                }
                else if (dragState.dragOwner.minBound != null && event.getX() < dragState.dragOwner.minBound) {
                    dragState.currentPosition = dragState.dragOwner.minBound;
                }
                else {
                    dragState.currentPosition = event.getX();
                }
            }
            // 세로
            else if (dragState.dragOwner.maxBound != null && event.getY() > dragState.dragOwner.maxBound) {
                dragState.currentPosition = dragState.dragOwner.maxBound;
            }
            else if (dragState.dragOwner.minBound != null && event.getY() < dragState.dragOwner.minBound) {
                dragState.currentPosition = dragState.dragOwner.minBound;
            }
            else {
                dragState.currentPosition = event.getY();
            }
        }

        return true;
    }

    /** 리사이징 핸들 드래그가 끝났을 시 */
    public final boolean endDrag(MotionEvent event) {
        // Clearing both positions makes getDragDistance return 0 and lets draw fall back to the
        // selection edge.
        dragState.isDragging = false;
        dragState.currentPosition = null;
        dragState.startPosition = null;

        return false;
    }

    /**
     * 리사이징 핸들을 그려준다.
     */
    public final void draw(Canvas canvas, Rectangle clip, float zoom) {

        // Nothing is drawn until a cell list is set; save and restore bracket the drawing.
        if (dragState.dragTarget.cellInfoList != null) {
            canvas.save();

            Rectangle2D bounds = ShowTableUtils.getCellsBounds(dragState.dragOwner.cellInfoList);

            /* null check */
            if (bounds != null) {
                RectF rect;

                if (dragState.dragTarget.orientation == 0) {
                    float y = Math.round(bounds.getY() * zoom)
                        + (Math.round(bounds.getHeight() * zoom) / 2f - dragState.dragOwner.handleHeight / 2f);
                    // Right edge of the selection, scaled by zoom; during a drag the finger
                    // position replaces it.
                    float x = (float) (bounds.getX() + bounds.getWidth()) * zoom;

                    // 드래그시, 손가락이 이동한 부분으로 위치를 조정한다.
                    if (dragState.currentPosition != null)
                        x = dragState.currentPosition;

                    // Stores where the handle is drawn so the next startDrag can use it as the
                    // start position.
                    dragState.offsetX = x;
                    dragState.offsetY = y;

                    rect = new RectF();
                    // Centres the handle image horizontally on the edge x.
                    rect.left = x - dragState.dragTarget.handleWidth / 2f;
                    rect.right = x + dragState.dragTarget.handleWidth / 2f;
                    rect.top = y;
                    rect.bottom = dragState.dragTarget.handleHeight + y;

                    if (dragState.currentPosition != null) {
                        // The context has to be the editor activity; the guide runs from the top
                        // down to the bottom of the current slide view.
                        final ShowEditorActivity editorActivity = (ShowEditorActivity) dragState.context;
                        int bottom = editorActivity.getViewForSlide(
                            editorActivity.getViewState().viewId).getBottom();

                        canvas.drawLine(dragState.currentPosition, 0f, dragState.currentPosition, bottom,
                            dragState.dragOwner.guidePaint);
                    }
                }
                else {
                    // Bottom-edge handle: x centres it on the selection width, and y is the
                    // selection bottom or the finger position while dragging.
                    float x = Math.round(bounds.getX() * zoom)
                        + (Math.round(bounds.getWidth() * zoom) / 2f - dragState.dragOwner.handleWidth / 2f);
                    float y = (float) (bounds.getY() + bounds.getHeight()) * zoom;

                    // 드래그시, 손가락이 이동한 부분으로 위치를 조정한다.
                    if (dragState.currentPosition != null)
                        y = dragState.currentPosition;

                    dragState.offsetX = x;
                    dragState.offsetY = y;

                    rect = new RectF();
                    rect.left = x;
                    rect.right = x + dragState.dragTarget.handleWidth;
                    // Centres the handle image vertically on the edge y.
                    rect.top = y - dragState.dragTarget.handleHeight / 2f;
                    rect.bottom = y + dragState.dragTarget.handleHeight / 2f;

                    if (dragState.currentPosition != null) {
                        final ShowEditorActivity editorActivity = (ShowEditorActivity) dragState.context;
                        int right = editorActivity.getViewForSlide(
                            editorActivity.getViewState().viewId).getRight();

                        // Horizontal dashed guide across to the right edge of the slide view, at
                        // the dragged y.
                        canvas.drawLine(0f, dragState.currentPosition, right, dragState.currentPosition,
                            dragState.dragOwner.guidePaint);
                    }
                }
                // The image is drawn at the rect's top-left corner.
                canvas.drawBitmap(dragState.bitmap, rect.left, rect.top, dragState.dragOwner.bitmapPaint);
            }

            canvas.restore();
        }
    }

    /**
     * 리사이징 핸들의 드래그 거리
     *
     * @return 현재 드래그 위치와 시작 위치의 차이
     */
    public final float getDragDistance() {
        // Example: a start of 300 and a current position of 340 give 40; dragging left or up gives
        // a negative value.
        if (dragState.isDragging &&                                // 현재 핸들이 드래깅되고 있고
            dragState.currentPosition != null && dragState.startPosition != null) // 드래깅 범위값이 초기화가 된 상태면
            return dragState.currentPosition - dragState.startPosition; // 거리를 구해준다.
        else
            return 0;
    }
}
