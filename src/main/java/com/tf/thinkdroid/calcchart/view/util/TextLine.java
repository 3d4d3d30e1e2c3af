package com.tf.thinkdroid.calcchart.view.util;

import android.graphics.Paint;

import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.thinkdroid.drawing.view.PaintFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 문자열과, 한 문자열 내의 특정 부분의 스타일 정보 (font) 를 모두 지니는 클래스. 한 문자열 내의 모든
 * cell 에 대해서 동일한 base paint 를 사용하지만, 각 cell 마다 font의 정보를 달리 적용할 수 있으므로,
 * 모든 정보를 지니기 위해서는 String, Font, Paint[] 등의 정보가 필요할 것이다.
 */
public final class TextLine implements CharSequence {

    /**
     * This is the sum of the run widths, kept up to date by accumulate.
     */
    float width;
    float maxAscent;
    /**
     * This is the tallest run height minus that run's descent.
     */
    float baselineOffset;

    private Paint.FontMetrics fontMetrics = new Paint.FontMetrics(); // Temporary object used when
                                                                     // fetching FontMetrics

    /**
     * The base paint used to measure font metrics and draw the text in this
     * cell.
     */
    Paint paint;

    float zoom;

    /**
     * List of StyledTextRun.
     */
    public ArrayList runs;

    /**
     * Creates a new TextLine with specified paint and zoom factor.
     * 
     * @param paint
     *            the base paint
     * @param zoomFactor
     *            zoom factor for the text cell
     */
    public TextLine(Paint paint, float zoomFactor) {
        this.zoom = zoomFactor;
        this.runs = new ArrayList();
        this.paint = (paint == null ? PaintFactory.createPaint() : paint);
    }

    /**
     * Sets the zoom of the given line to this line's zoom and appends its runs to this line.
     */
    final void copyInto(TextLine source) {
        source.setZoom(this.zoom);
        for (int runNum = 0, size = source.runs.size(); runNum < size; ++runNum) {
            this.addRun(source.getRun(runNum));
        }
    }

    @Override
    public final CharSequence subSequence(int start, int end) {
        // A start past the total length is caught later, when no run covers it.
        if (end < 0 || start > end) {
            throw new IndexOutOfBoundsException();
        }

        StyledTextRun run = null;
        int numRuns = this.runs.size();
        int index = 0;
        int runNum = 0;
        // This finds the run holding start; index is left at that run's first character.
        for (; runNum < numRuns; ++runNum) {
            run = (StyledTextRun) this.runs.get(runNum);
            index += run.length();
            if (index > start) {
                index -= run.length();
                break;
            }
        }

        if (runNum >= numRuns) {
            throw new IndexOutOfBoundsException();
        }

        TextLine sub = TextLine.obtain(this.paint, zoom);
        // If the range spills past this run, the first run is cut at start, the middle runs are
        // added whole, and the last run is cut at end.
        if (run.length() < end - index) {
            run = run.suffix(start - index);
            index = start + run.length();
            while (index < end) {
                sub.addRun(run);
                run = (StyledTextRun) this.runs.get(++runNum);
                index += run.length();
                if (runNum + 1 < numRuns) {
                    continue;
                }
                if (index < end) {
                    throw new IndexOutOfBoundsException();
                }
                break;
            }
            // The last run is cut so the slice ends exactly at end.
            run = run.slice(0, end - (index - run.length()));
            sub.addRun(run);
        } else {
            run = run.slice(start - index, end - index);
            sub.addRun(run);
        }

        return sub;
    }

    private static ArrayList pool = new ArrayList();

    /**
     * Pooled lines are reused with their runs cleared, so the caller owns a fresh empty line.
     */
    public static TextLine obtain(Paint paint, float zoom) {
        if (!pool.isEmpty()) {
            TextLine line = (TextLine) pool.remove(pool.size() - 1);
            line.zoom = zoom;
            line.paint = paint == null ? PaintFactory.createPaint() : paint;
            line.runs.clear();
            return line;
        } else {
            return new TextLine(paint, zoom);
        }
    }

    public static void recycleAll(List lines) {
        for (Iterator iter = lines.iterator(); iter.hasNext();) {
            TextLine tl = (TextLine) iter.next();
            recycle(tl);
        }
    }

    public static void recycle(TextLine line) {
        int index;
        int size;

        for (index = 0, size = line.runs.size(); index < size; ++index) {
            StyledTextRun.recycle((StyledTextRun) line.runs.get(index));
        }

        line.clear();

        // The pool keeps at most 10 lines; any extra lines are left to the garbage collector.
        if (pool.size() < 10) {
            pool.add(line);
        }
    }

    /**
     * The baseline comes from the tallest run, so it is only recomputed when a taller run arrives.
     */
    private void accumulate(StyledTextRun run) {
        this.width += run.width;
        if (run.height > this.maxAscent) {
            this.maxAscent = run.height;
            Paint.FontMetrics fm = this.fontMetrics;
            run.paint.getFontMetrics(fm);
            this.baselineOffset = this.maxAscent - fm.descent;
        }
    }

    public final StyledTextRun getRun(int runIndex) {
        return (StyledTextRun) this.runs.get(runIndex);
    }

    public final void clear() {
        this.runs.clear();
        this.width = 0;
        this.maxAscent = 0;
        this.baselineOffset = 0;
    }

    public final void setZoom(float newZoomFactor) {
        // When the zoom changes, the width and ascent are rebuilt from scratch by re-measuring
        // every run.
        if (this.zoom != newZoomFactor) {
            this.zoom = newZoomFactor;
            this.maxAscent = 0;
            this.width = 0;
            for (Iterator iter = this.runs.iterator(); iter.hasNext();) {
                StyledTextRun run = (StyledTextRun) iter.next();
                run.setZoom(newZoomFactor);
                accumulate(run);
            }
        }
    }

    /**
     * Appends a cell style run to this cell.
     * 
     * @param run
     *            the StyledTextRun to be appended
     */
    public final void addRun(StyledTextRun run) {
        // Each run is brought to the line's zoom, so that the widths add up on a common scale.
        if (run.zoom != this.zoom) {
            run.setZoom(this.zoom);
        }
        this.runs.add(run);
        accumulate(run);
    }

    /**
     * Appends a cell style run to this cell.
     * 
     * @param text
     *            the String to be appended to this cell
     * @param font
     *            the font to be applied on the string
     */
    public final void appendText(String text, FontDescriptor font) {
        StyledTextRun run = StyledTextRun.obtain(this.paint, text, font, this.zoom);
        this.addRun(run);
    }

    @Override
    public final char charAt(int index) {
        // charAt walks the runs in order, so it takes time in proportion to the number of runs.
        if (index < 0) {
            throw new StringIndexOutOfBoundsException(index);
        } else {
            int runIndex = 0;
            for (Iterator iter = this.runs.iterator(); iter.hasNext();) {
                StyledTextRun run = (StyledTextRun) iter.next();
                runIndex += run.length();
                if (runIndex > index) {
                    return run.charAt(index - (runIndex - run.length()));
                }
            }
            throw new StringIndexOutOfBoundsException(index);
        }
    }

    @Override
    public final int length() {
        int len = 0;
        for (Iterator iter = this.runs.iterator(); iter.hasNext();) {
            len += ((StyledTextRun) iter.next()).length();
        }
        return len;
    }

    @Override
    public final String toString() {
        StringBuilder format = new StringBuilder();
        for (Iterator iter = this.runs.iterator(); iter.hasNext();) {
            StyledTextRun run = (StyledTextRun) iter.next();
            format.append(run.toString());
        }
        return format.toString();
    }
}
