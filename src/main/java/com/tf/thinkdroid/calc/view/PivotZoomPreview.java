/*
 * Previews a pivot zoom by capturing bitmaps of the four sheet panes once and redrawing them
 * scaled. build takes the snapshots and records header, frozen and scroll sizes. changeZoomFactor
 * sets the ratio of the new zoom to the zoom at build time, and drawOn stretches the snapshots by
 * that ratio so the point under the pivot stays put. changeZoomFactor must run before drawOn,
 * since zoomingRatio starts at 0 and yields empty rectangles; dispose recycles the bitmaps.
 */
package com.tf.thinkdroid.calc.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * pivot zoom 시 그 결과를 미리보여주는 객체
 * 
 */
class PivotZoomPreview {
    /** snapshot image : [row][col] */
    private Bitmap snapshots[][];

    /** scroll x에서 frozen 영역 폭을 뺀 값 */
    private int scrollableLeft;

    /** scroll y에서 frozen 영역 높이를 뺀 값 */
    private int scrollableTop;

    /**
     * Header size plus frozen size gives fixedWidth and fixedHeight, the unscrolled part that
     * drawOn scales but never shifts; pivotX and pivotY are measured from its end.
     */
    private int headerWidth;
    private int headerHeight;
    private int pivotX;
    private int pivotY;
    private int fixedWidth;
    private int fixedHeight;

    /**
     * zoomFactor is the book view zoom at build time, and zoomingRatio is the new zoom divided by
     * it, so going from 1.0 to 1.5 gives 1.5.
     */
    private float zoomFactor;
    private float zoomingRatio;

    private static final int TOP = 0;
    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    private static final int BOTTOM = 1;

    private Paint previewPaint;
    private Rect tempRect;

    PivotZoomPreview() {
        this.snapshots = new Bitmap[2][2];
        this.previewPaint = new Paint();
        this.previewPaint.setFilterBitmap(true);
        this.tempRect = new Rect();
    }

    public void dispose() {
        Bitmap[][] images = this.snapshots;
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                Bitmap image = images[i][j];
                if (image != null) {
                    image.recycle();
                    images[i][j] = null;
                }
            }
        }
    }

    public void build(BookView bv, int pivotX, int pivotY) {

        // Recycles the bitmaps from an earlier build before new ones replace them.
        this.dispose();

        Canvas canvas = new Canvas();
        View[][] viewLayout = {
                { bv.topLeftSheet, bv.topRightSheet },
                { bv.bottomLeftSheet, bv.bottomRightSheet },
            };
        Bitmap[][] images = this.snapshots;
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                images[i][j] = takeSnapshot(viewLayout[i][j], canvas);
            }
        }
        
        SheetViewGuide viewGuide = bv.viewGuide;

        this.headerWidth = bv.getHeaderWidth();
        this.headerHeight = bv.getHeaderHeight();
        this.zoomFactor = bv.getZoomFactor();

        int frozenWidth = viewGuide.getFrozenWidth();
        int frozenHeight = viewGuide.getFrozenHeight();
        this.scrollableLeft = viewGuide.getScrollX() - frozenWidth;
        this.scrollableTop = viewGuide.getScrollY() - frozenHeight;
        this.fixedWidth = this.headerWidth + frozenWidth;
        this.fixedHeight = this.headerHeight + frozenHeight;

        // A pivot inside the header or frozen area becomes 0, which drawOn treats as anchoring the
        // scrolled panes right after the scaled fixed area.
        this.pivotX = pivotX < this.fixedWidth ? 0 : pivotX - this.fixedWidth;
        this.pivotY = pivotY < this.fixedHeight ? 0 : pivotY - this.fixedHeight;
    }

    /**
     * 지정된 view 객체에 대한 snapshot을 발생시킨다. 
     * @return 만들어진 bitmap 객체, 사용 후 반드시 recycle 해야 함. 없는 경우 null.
     */
    private static Bitmap takeSnapshot(View src, Canvas canvas) {
        Bitmap shot = null;
        // A hidden or zero-sized pane gives null, and drawOn then skips that quadrant.
        if (src.getVisibility() == android.view.View.VISIBLE) {
            int viewWidth = src.getWidth();
            int viewHeight = src.getHeight();
            if (viewWidth > 0 && viewHeight > 0) {
                shot = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
                canvas.setBitmap(shot);
                src.draw(canvas);
            }
        }
        return shot;
    }

    public void drawOn(Canvas canvas) {
        canvas.drawColor(Color.LTGRAY);

        Rect rect = this.tempRect;
        Paint paint = this.previewPaint;
        float zr = this.zoomingRatio;
        int pivotX = this.pivotX;
        int pivotY = this.pivotY;

        // left and top are the scaled header edges; center and middle are the scaled ends of the
        // fixed area.
        int left = (int) (this.headerWidth * zr);
        int top = (int) (this.headerHeight * zr);
        int fixedWidth = this.fixedWidth;
        int fixedHeight = this.fixedHeight;
        int center = (int) (fixedWidth * zr);
        int middle = (int) (fixedHeight * zr);

        int shiftedLeft;
        if (pivotX == 0) {
            shiftedLeft = center;
        } else {
            // Keeps the pivot fixed. With fixedWidth 40, pivot 100 and zr 2, this gives 40 + (100
            // - 200) = -60, and -60 + 100*2 = 140, the original pivot position.
            shiftedLeft = fixedWidth + (pivotX - (int) (pivotX * zr));
        }
        // pivot 고정을 위해 scroll 영역이 밀려나는 양
        int blankLeft = shiftedLeft - center;
        int blankTop = (pivotY == 0 ? middle : fixedHeight + (pivotY - (int) (pivotY * zr))) - middle;

        // scroll 가능한 양 이상으로는 밀지 않는다.
        if (blankLeft > this.scrollableLeft) {
            blankLeft = this.scrollableLeft;
            shiftedLeft = center + blankLeft;
        }
        if (blankTop > this.scrollableTop) {
            blankTop = this.scrollableTop;
        }
        int shiftedTop = middle + blankTop;

        // The right and bottom edges are the canvas size scaled by zr, moved by the same shift as
        // the scrolled panes.
        int right = (int) (canvas.getWidth() * zr) + blankLeft;
        int bottom = (int) (canvas.getHeight() * zr) + blankTop;

        Bitmap[][] images = this.snapshots;
        // Bottom-right is drawn first and top-left last, so the frozen panes overlay any overlap
        // from the scrolled ones.
        if (images[1][1] != null) {
            rect.set(shiftedLeft, shiftedTop, right, bottom);
            canvas.drawBitmap(images[1][1], null, rect, paint);
        }
        if (images[1][0] != null) {
            rect.set(left, shiftedTop, center, bottom);
            canvas.drawBitmap(images[1][0], null, rect, paint);
        }
        if (images[0][1] != null) {
            rect.set(shiftedLeft, top, right, middle);
            canvas.drawBitmap(images[0][1], null, rect, paint);
        }
        if (images[0][0] != null) {
            rect.set(left, top, center, middle);
            canvas.drawBitmap(images[0][0], null, rect, paint);
        }
    }

    public void changeZoomFactor(float newZoomFactor) {
        this.zoomingRatio = newZoomFactor / this.zoomFactor;
    }

    public float getZoomingRatio() {
        return this.zoomingRatio;
    }
}
