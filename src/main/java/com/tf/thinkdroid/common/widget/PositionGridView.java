/*
 * Lets the user pick a placement by dragging a sample cell across a grid. The grid has four
 * columns and three rows, and an axis collapses to one cell when the owner's theme lacks its bit.
 * The owner's gravity field names the selected cell. A press on the selected cell starts a drag,
 * moves redraw that cell under the finger, and on release snapToCell turns the final position into
 * a cell that is written back to owner.gravity. Drawing, measuring, snapping and cellBounds all
 * read owner.theme to size and place cells.
 */
package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.common.util.DensityUtils;

/*
 * Theme bit 1 enables the four columns, bit 2 the three rows.
 * A cell holds its column in the low bits (1, 2, 4, 8) and its row in the
 * high bits (0x10, 0x20, 0x40).
 */
final class PositionGridView extends View {
    private final ThemedAlertDialog owner;
    private boolean dragging = false;
    /**
     * Offset from the touch point to the cell's top-left corner, so the cell does not jump under
     * the finger when the drag starts.
     */
    private int dragOffsetX = 0;
    private int dragOffsetY = 0;
    /**
     * Top-left corner of the dragged cell in view pixels; -1 until a drag begins.
     */
    private int posX = -1;
    private int posY = -1;
    private int cellSize = 0;

    PositionGridView(ThemedAlertDialog owner, Context context) {
        super(context);
        this.owner = owner;
        this.setBackgroundColor(Color.WHITE);
        // Side of one square cell; every cell position and drawn size derives from it.
        cellSize = Math.round(DensityUtils.dpToPx(50));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(DensityUtils.dpToPx(2));
        paint.setPathEffect(new DashPathEffect(new float[] {1, 1}, 0));

        // Dashed lines fall on cell boundaries: two horizontal lines at one and two cell heights,
        // and three vertical lines at one to three cell widths.
        if ((owner.theme & 2) != 0) {
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(0, i * cellSize, 4 * cellSize, i
                        * cellSize, paint);
            }
        }
        if ((owner.theme & 1) != 0) {
            for (int i = 1; i < 4; i++) {
                canvas.drawLine(i * cellSize, 0, i * cellSize, 3
                        * cellSize, paint);
            }
        }

        int wcount = ((owner.theme & 1) != 0) ? 4 : 1;
        int hcount = ((owner.theme & 2) != 0) ? 3 : 1;
        // While dragging, the highlight marks the cell the drag would snap to, not the stored
        // gravity.
        int selected = owner.gravity;
        if (dragging) {
            selected = snapToCell(posX, posY);
        }
        for (int i = 0; i < wcount; i++) {
            for (int j = 0; j < hcount; j++) {
                // Shift binds tighter than |, so this is (2^j << 4) | 2^i; for i 2 and j 1 it
                // gives 0x20 | 0x04 = 0x24.
                int cell = (int) Math.pow(2, j) << 4 | (int) Math.pow(2, i);
                // The snap target is skipped here and drawn last at the drag position, so it
                // paints over the other cells.
                if (!dragging || cell != selected) {
                    Rect cellBounds = cellBounds(cell);
                    drawCell(canvas, cell, cellBounds.left, cellBounds.top,
                            cell == selected);
                }
            }
        }
        if (dragging) {
            drawCell(canvas, selected, posX, posY, true);
        }
    }

    /**
     * Draws three sample bars inside a cell whose top-left is (cx, cy). The bars move down for the
     * middle row or a columns-only theme, further down for the bottom row, and slightly up
     * otherwise.
     */
    private void drawCell(Canvas canvas, int cell, int cx, int cy, boolean highlight) {
        // vertical offset of the sample lines within the cell
        if (((cell & 0x20) != 0) || (owner.theme == 1)) {
            cy += Math.round(DensityUtils.dpToPx(4));
        } else if ((cell & 0x40) != 0) {
            cy += Math.round(DensityUtils.dpToPx(10));
        } else {
            cy -= Math.round(DensityUtils.dpToPx(2));
        }

        // Each bar is a seventh of a cell tall. Taking cellSize as 50 and the dp insets as plain
        // pixels, height is 7 and the first bar spans the full 44-pixel inner width from cy+7 to
        // cy+14.
        final int height = cellSize / 7;
        Paint paint = new Paint();
        paint.setColor(highlight ? Color.GRAY : Color.LTGRAY);

        int rectWidth = cellSize - Math.round(DensityUtils.dpToPx(6));
        canvas.drawRect(cx + Math.round(DensityUtils.dpToPx(3)), cy + height, cx
                + Math.round(DensityUtils.dpToPx(3)) + rectWidth, cy + height + height,
                paint);

        // The second and third bars are shorter, except in the fourth column, where all three span
        // the full width. The first, second and third columns align them left, center and right.
        rectWidth = ((cell & 8) != 0) ? cellSize
                - Math.round(DensityUtils.dpToPx(6)) : cellSize - Math.round(DensityUtils.dpToPx(24));
        int rectStartX = cx + Math.round(DensityUtils.dpToPx(3));
        if ((cell & 2) != 0) {
            // Using the same numbers, the second bar is 26 wide, so in a second-column cell it
            // starts (44 - 26) / 2 = 9 pixels past the 3-pixel inset.
            rectStartX += (cellSize - Math.round(DensityUtils.dpToPx(6)) - rectWidth) / 2;
        } else if ((cell & 4) != 0) {
            rectStartX += (cellSize - Math.round(DensityUtils.dpToPx(6)) - rectWidth);
        }
        canvas.drawRect(rectStartX, cy + 2 * height + Math.round(DensityUtils.dpToPx(3)),
                rectStartX + rectWidth, cy + 2 * height + Math.round(DensityUtils.dpToPx(3)) + height, paint);

        rectWidth = ((cell & 8) != 0) ? cellSize
                - Math.round(DensityUtils.dpToPx(6)) : cellSize - Math.round(DensityUtils.dpToPx(14));
        rectStartX = cx + Math.round(DensityUtils.dpToPx(3));
        if ((cell & 2) != 0) {
            rectStartX += (cellSize - Math.round(DensityUtils.dpToPx(6)) - rectWidth) / 2;
        } else if ((cell & 4) != 0) {
            rectStartX += (cellSize - Math.round(DensityUtils.dpToPx(6)) - rectWidth);
        }
        canvas.drawRect(rectStartX, cy + 3 * height + Math.round(DensityUtils.dpToPx(6)), rectStartX
                + rectWidth, cy + 3 * height + Math.round(DensityUtils.dpToPx(6)) + height, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect cellBounds = cellBounds(owner.gravity);
        // A drag starts only when the press lands inside the currently selected cell.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (cellBounds.contains((int) event.getX(), (int) event.getY())) {
                dragging = true;
                // With theme 2, x stays at the cell's column and the x offset is not set; with
                // theme 1 the same holds for y, so the cell moves along one axis only.
                if (owner.theme != 2) {
                    posX = cellBounds.left;
                    dragOffsetX = cellBounds.left - (int) event.getX();
                } else {
                    posX = cellBounds.left;
                }
                if (owner.theme != 1) {
                    posY = cellBounds.top;
                    dragOffsetY = cellBounds.top - (int) event.getY();
                } else {
                    posY = cellBounds.top;
                }
                invalidate();
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (dragging) {
                if (owner.theme != 2) {
                    posX = (int) event.getX() + dragOffsetX;
                }
                if (owner.theme != 1) {
                    posY = (int) event.getY() + dragOffsetY;
                }
                invalidate();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Release ends the drag and applies the snapped cell; if no cell overlaps enough,
            // snapToCell returns the current gravity and nothing changes.
            dragging = false;
            if (owner.theme != 2) {
                posX = (int) event.getX() + dragOffsetX;
            }
            if (owner.theme != 1) {
                posY = (int) event.getY() + dragOffsetY;
            }
            int snap = snapToCell(posX, posY);
            if (snap != owner.gravity) {
                owner.gravity = snap;
            }
            invalidate();
        }

        // Returning true claims the whole gesture, so move and up events keep arriving after the
        // press.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wcount = ((owner.theme & 1) != 0) ? 4 : 1;
        int hcount = ((owner.theme & 2) != 0) ? 3 : 1;
        // The measure specs are ignored and the view is exactly as large as its grid, for example
        // 4 by 1 cells for theme 1.
        setMeasuredDimension(cellSize * wcount, cellSize * hcount);
    }

    /**
     * Tests a cell-sized square at (x, y) against each cell and picks one that overlaps it by at
     * least half a cell in both width and height. For example, with cellSize 50 and both axes on,
     * a square at (30, 10) overlaps the first column by only 50 - 30 = 20. It overlaps the second
     * column by 80 - 50 = 30 and the top row by 50 - 10 = 40, so the result is 0x12.
     */
    private int snapToCell(int x, int y) {
        int wcount = ((owner.theme & 1) != 0) ? 4 : 1;
        int hcount = ((owner.theme & 2) != 0) ? 3 : 1;
        Rect pos = new Rect(x, y, x + cellSize, y + cellSize);
        int snap = owner.gravity;
        for (int i = 1; i <= wcount; i++) {
            for (int j = 1; j <= hcount; j++) {
                int cell = (int) Math.pow(2, j - 1) << 4 | (int) Math.pow(2, i - 1);
                Rect cellBounds = cellBounds(cell);
                int x1 = pos.left;
                int y1 = pos.top;
                int x2 = cellBounds.left;
                int y2 = cellBounds.top;
                long w1 = x1 + (long) (pos.right - pos.left);
                long h1 = y1 + (long) (pos.bottom - pos.top);
                long w2 = x2 + (long) (cellBounds.right - cellBounds.left);
                long h2 = y2 + (long) (cellBounds.bottom - cellBounds.top);

                // The overlap runs from the larger left or top edge to the smaller right or bottom
                // edge; right and bottom edges are summed in long, so large drag coordinates do
                // not overflow.
                int intersectLeft = (x1 >= x2) ? x1 : x2;
                int intersectTop = (y1 >= y2) ? y1 : y2;
                long trunsectWidth = (w1 <= w2) ? w1 : w2;
                long trunsectHeight = (h1 <= h2) ? h1 : h2;

                trunsectWidth = trunsectWidth - intersectLeft;
                trunsectHeight = trunsectHeight - intersectTop;
                if (trunsectWidth < Integer.MIN_VALUE)
                    trunsectWidth = Integer.MIN_VALUE;
                if (trunsectHeight < Integer.MIN_VALUE)
                    trunsectHeight = Integer.MIN_VALUE;

                // a later column that also overlaps enough wins
                if (trunsectWidth >= cellSize / 2 && trunsectHeight >= cellSize / 2) {
                    snap = cell;
                    break;
                }
            }
        }
        return snap;
    }

    /**
     * A cell whose column bit is 1 starts at x 0, and so does every cell when columns are off;
     * rows work the same way. For 0x24 with both axes on, the bounds are left 2*cellSize and top
     * cellSize, one cell wide and tall.
     */
    private Rect cellBounds(int cell) {
        Rect bounds = new Rect();
        if ((owner.theme & 1) != 0) {
            if ((cell & 2) != 0)
                bounds.left = cellSize;
            else if ((cell & 4) != 0)
                bounds.left = 2 * cellSize;
            else if ((cell & 8) != 0)
                bounds.left = 3 * cellSize;
        }
        bounds.right = bounds.left + cellSize;

        if ((owner.theme & 2) != 0) {
            if ((cell & 0x20) != 0)
                bounds.top = cellSize;
            else if ((cell & 0x40) != 0)
                bounds.top = 2 * cellSize;
        }
        bounds.bottom = bounds.top + cellSize;
        return bounds;
    }
}
