/*
 * Holds one span of text with its own font, zoom and Paint copy, and setZoom keeps its measured
 * width, line height and superscript or subscript offset up to date. Runs come from and go back to
 * a static pool of at most 50 through obtain and recycle, so a recycled run can later return from
 * obtain carrying new text and font. Slicing returns the same object when the whole text is asked
 * for, and a pooled run otherwise.
 */
package com.tf.thinkdroid.calcchart.view.util;

import android.graphics.Paint;

import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.thinkdroid.drawing.view.PaintFactory;

import java.util.ArrayList;

/**
 * A run of text used when setting the text in a cell; each run has a certain font, size, etc. A
 * sequence of these is used by a cell that has multiple styles for the displayed text.
 */
public final class StyledTextRun implements CharSequence {

    /**
     * This measurer is shared by every run, so setZoom points it at this run's paint before each
     * measurement.
     */
    private static TextWidthMeasurer measurer = new TextWidthMeasurer(); // Used to measure the
                                                                         // width of a given
                                                                         // string
    private static ArrayList pool = new ArrayList();

    /**
     * When the pool is not empty, takes the most recently recycled run and copies the paint
     * settings into that run's own Paint rather than keeping the caller's paint.
     */
    public static StyledTextRun obtain(Paint paint, String text, FontDescriptor font, float zoom) {
        StyledTextRun newRun = null;

        if (!pool.isEmpty()) {
            newRun = (StyledTextRun) pool.remove(pool.size() - 1);
            checkArgs(paint, text, font, zoom);
            newRun.text = text;
            newRun.font = font;
            newRun.paint.set(paint);
            newRun.setZoom(zoom);
        } else {
            newRun = new StyledTextRun(paint, text, font, zoom);
        }

        return newRun;
    }

    public static void recycle(StyledTextRun run) {
        // Once the pool holds 50 runs, further runs are not kept.
        if (pool.size() < 50) {
            pool.add(run);
        }
    }

    /**
     * The paint argument is copied into a new Paint, so later changes to the caller's paint do not
     * reach this run.
     */
    public StyledTextRun(Paint paint, String text, FontDescriptor font, float zoom) {
        checkArgs(paint, text, font, zoom);
        this.text = text;
        this.font = font;
        this.paint = PaintFactory.createPaint();
        this.paint.set(paint);
        this.setZoom(zoom);
    }

    private static void checkArgs(Paint paint, String content, FontDescriptor cellFont, float zoomFactor) {
        if (paint == null) {
            throw new IllegalArgumentException("baseFont is null");
        } else if (content == null) {
            throw new IllegalArgumentException("content is null");
        } else if (cellFont == null) {
            throw new IllegalArgumentException("cellFont is null");
        } else if (zoomFactor <= 0) {
            throw new IllegalArgumentException("invalid zoomFactor: " + zoomFactor);
        }
    }

    /**
     * Run의 특정 위치부터, 끝까지의 sequence를 읽어낸다.
     * 
     * @param fromIndex
     *            index of string to get
     * @return style run of sub sequence
     */
    final StyledTextRun suffix(int fromIndex) {
        // Asking for the suffix from index 0 returns this run itself, not a copy.
        if (fromIndex == 0) {
            return this;
        } else {
            return StyledTextRun.obtain(this.paint, this.text.substring(fromIndex), this.font, this.zoom);
        }
    }

    final StyledTextRun slice(int start, int end) {
        if (start == 0 && end == this.text.length()) {
            return this;
        } else {
            return StyledTextRun.obtain(this.paint, this.text.substring(start, end),
                this.font, this.zoom);
        }
    }

    /**
     * Reused by every setZoom call instead of allocating new metrics each time.
     */
    private Paint.FontMetrics metrics = new Paint.FontMetrics();

    float width;
    float height; // Line height (= AscentDescentHeight + linearLeading)
    float decorationOffset;

    String text;

    /**
     * TextLine.addRun re-zooms a run only when this value differs from the line's zoom.
     */
    float zoom;

    public FontDescriptor font;

    /**
     * Graphic context used to measure the width and height of this run and to draw the text itself
     */
    public Paint paint;

    /**
     * Reapplies the font at the new zoom and measures again; ascent is negative in Android font
     * metrics, so an ascent of -10, a descent of 3 and a leading of 1 give a height of 14.
     */
    public final void setZoom(float zoomFactor) {
        this.zoom = zoomFactor;
        PaintUtils.applyFont(this.paint, this.font, zoomFactor);
        measurer.setPaint(this.paint);
        this.width = measurer.measureText(this.text);

        Paint.FontMetrics fm = this.metrics;
        this.paint.getFontMetrics(fm);
        this.height = fm.leading + fm.descent - fm.ascent;

        if (this.font.isSuperscript()) {
            this.decorationOffset = PaintUtils.getSuperscriptOffset(fm);
        } else if (this.font.isSubscript()) {
            this.decorationOffset = PaintUtils.getSubscriptOffset(fm);
        } else {
            this.decorationOffset = 0;
        }
    }

    @Override
    public final char charAt(int index) {
        return text.charAt(index);
    }

    @Override
    public final int length() {
        return text.length();
    }

    @Override
    public final CharSequence subSequence(int start, int end) {
        if (start == 0 && end == this.text.length()) {
            return this;
        } else {
            // Unlike slice, the result gets a cloned font descriptor, so changing its font leaves
            // this run's font untouched.
            Paint paintCopy = PaintFactory.createPaint();
            paintCopy.set(this.paint);
            FontDescriptor fontCopy = (FontDescriptor) this.font.clone();
            return StyledTextRun
                .obtain(paintCopy, this.text.substring(start, end), fontCopy, this.zoom);
        }
    }

    @Override
    public final String toString() {
        return this.text;
    }
}
