/*
 * Splits a TextLine of styled runs into output lines no wider than a given width and serves as an
 * iterator in which each next call returns the following line. Each call scans one space-delimited
 * word into pendingLine and collects the spaces after it in trailing, then appends both to lineOut
 * while they fit. A word that overflows is cut by TextSegmentIterator into ASCII and non-ASCII
 * segments. Non-ASCII segments, and any segment reaching an empty line, are broken by character,
 * while an ASCII segment moves whole to the next line. begin or restart must be called before
 * iterating.
 */
package com.tf.thinkdroid.calcchart.view.util;

import android.graphics.Paint;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class TextLineBreaker implements Iterator {
    /**
     * Cursor in the source line, as a run and a character within it, marking where the next word
     * or line starts.
     */
    private int runIndex;
    private int charIndex;
    /**
     * lineWidth is the width already used in lineOut, with placed spaces included; flushLine
     * resets it to 0.
     */
    private float maxWidth;
    private float lineWidth;
    private int runCount;
    private TextLine line;
    private float zoom;

    private TextSegmentIterator segments;
    private int[] breakPos;

    /**
     * lineOut is the line being built, pendingLine the word being tested and trailing the spaces
     * that followed that word.
     */
    private TextLine lineOut;
    private TextLine pendingLine;
    private TextLine trailing;

    public TextLineBreaker() {
        this.segments = new TextSegmentIterator();
        this.breakPos = new int[2];
        this.lineOut = new TextLine(null, 1);
        this.pendingLine = new TextLine(null, 1);
        this.trailing = new TextLine(null, 1);
    }

    private void reset(TextLine line, float width) {
        this.maxWidth = width;
        this.line = line;
        this.runCount = line.runs.size();
        this.zoom = line.zoom;
    }

    /**
     * Returns null when the cursor is already at the end and nothing is buffered; a returned line
     * belongs to the caller, because flushLine replaces lineOut with a fresh pooled line.
     */
    public final TextLine nextLine() {
        TextLine pendingLineLocal;
        TextLine wrapLine;

        wrapLine = this.lineOut;
        pendingLineLocal = null;

        while (this.runIndex < runCount) {
            // Where the current word starts in the source line, used later to map a break inside
            // the word back to source coordinates.
            int startRun = this.runIndex;
            int startChar = this.charIndex;

            // Tokenize the line for word wrapping.
            TextLine textLine = this.line;
            pendingLineLocal = this.pendingLine;
            this.pendingLine.clear();
            boolean inSpace = false;
            boolean wordFound = false;
            int wordEndRun = this.runIndex, wordEndChar = -1;
            int i = runIndex, j = charIndex;
            scan:
            for (; i < this.runCount; i++) {
                StyledTextRun run = textLine.getRun(i);
                String text = run.text;
                int length = text.length();
                int spaceCount = 0;
                for (; j < length; j++) {
                    if (text.charAt(j) == ' ') {
                        spaceCount++;
                        // Only the first space of a gap sets the word end; the spaces after it are
                        // only counted.
                        if (!inSpace) {
                            inSpace = true;
                            wordEndRun = i;
                            wordEndChar = j;
                        }
                    } else if (inSpace) {
                        // The first non-space after a gap ends the scan. The spaces seen so far in
                        // this run go to trailing, the word from the cursor up to the word end
                        // goes to pendingLine, and the cursor moves to this character.
                        if (spaceCount > 0) {
                            appendSpaces(run, spaceCount);
                        }
                        run = textLine.getRun(this.runIndex);
                        if (this.runIndex == wordEndRun) {
                            pendingLineLocal.addRun(run.slice(this.charIndex, wordEndChar));
                        } else {
                            pendingLineLocal.addRun(run.suffix(this.charIndex));
                            // Runs lying wholly inside the word are added as they are and are
                            // shared with the source line.
                            for (int k = this.runIndex + 1; k < wordEndRun; k++) {
                                pendingLineLocal.addRun(textLine.getRun(k));
                            }
                            if (wordEndChar > 0) {
                                pendingLineLocal.addRun(textLine.getRun(wordEndRun).slice(0, wordEndChar));
                            }
                        }
                        this.runIndex = i;
                        this.charIndex = j;
                        wordFound = true;
                        break scan;
                    }
                }
                // A gap reaching the end of a run is passed to trailing run by run, so each space
                // string keeps its own run's paint and font.
                if (spaceCount > 0) {
                    appendSpaces(run, spaceCount);
                }
                j = 0;
            }

            if (!wordFound) {
                // No further space: the rest of the text forms the last word.
                if (this.runIndex < this.runCount) {
                    StyledTextRun run = textLine.getRun(this.runIndex);
                    if (run.length() > 0) {
                        pendingLineLocal.addRun(run.suffix(this.charIndex));
                    }
                    for (int k = this.runIndex + 1; k < this.runCount; k++) {
                        pendingLineLocal.addRun(textLine.getRun(k));
                    }
                    // Moving the cursor past the last run makes hasNext false after this word.
                    this.runIndex = this.runCount;
                    this.charIndex = 0;
                }
                else {
                    pendingLineLocal = null;
                }
            }

            float pendingWidth = pendingLineLocal.width;

            this.lineWidth += pendingWidth;
            if (this.lineWidth <= this.maxWidth) {
                // The word fits on this line.
                wrapLine.copyInto(pendingLineLocal);
            } else {
                this.lineWidth -= pendingWidth;

                // Split the word into ASCII and non-ASCII segments.
                TextSegmentIterator segmentIter = this.segments;
                // Points the segment iterator at the word and starts it in ASCII mode when the
                // first non-empty run begins with an ASCII character.
                segmentIter.line = pendingLineLocal;
                segmentIter.runCount = pendingLineLocal.runs.size();
                segmentIter.inWord = true;
                for (int k = 0, n = segmentIter.line.runs.size(); k < n; k++) {
                    StyledTextRun run = segmentIter.line.getRun(k);
                    if (run.length() > 0) {
                        segmentIter.inWord = isAscii(run.charAt(0));
                        break;
                    }
                }
                segmentIter.runIndex = 0;
                segmentIter.charIndex = 0;
                segmentIter.wordStartRun = 0;
                segmentIter.wordStartChar = 0;
                segmentIter.wordEndRun = 0;
                segmentIter.wordEndChar = 0;

                segmentLoop:
                while (segmentIter.hasNext()) {
                    // Where this segment starts inside pendingLine, needed to turn a break inside
                    // the segment into a cursor position.
                    int segRun = segmentIter.runIndex;
                    int segChar = segmentIter.charIndex;
                    TextLine segment = segmentIter.nextSegment();
                    float segWidth = segment.width;

                    this.lineWidth += segWidth;
                    if (this.lineWidth <= this.maxWidth) {
                        wrapLine.copyInto(segment);
                        continue;
                    }
                    this.lineWidth -= segWidth;

                    // A segment is broken by character when the line is still empty or when the
                    // segment starts with a non-ASCII character; otherwise the cursor is set to
                    // the segment start, so it begins the next line.
                    boolean column0 = this.lineWidth == 0;
                    int brkStartChar;
                    if (column0 || !isAscii(segment.getRun(0).charAt(0))) {
                        float remainingWidth = this.maxWidth - this.lineWidth;
                        int[] brkPosLocal = this.breakPos;
                        if (brkPosLocal == null || brkPosLocal.length < 2) {
                            brkPosLocal = new int[2];
                        }

                        int segRunCount = segment.runs.size();
                        int index = 0;
                        while (index < segRunCount && segment.getRun(index).length() <= 0) {
                            index++;
                        }

                        findBreak: {
                            if (index < segRunCount) {
                                StyledTextRun run = segment.getRun(index);
                                String format = run.text;
                                char firstChar = format.charAt(0);
                                float charWidth;
                                int pos;

                                // The first character always goes on an empty line.
                                if (isSurrogate(firstChar)) {
                                    charWidth = run.paint.measureText(format.substring(0, 2));
                                    pos = 2;
                                    // When this character alone overflows, the cut falls before it
                                    // on a line that already has content and after it on an empty
                                    // line.
                                    if (charWidth > remainingWidth) {
                                        brkPosLocal[0] = index;
                                        brkPosLocal[1] = column0 ? 2 : 0;
                                        break findBreak;
                                    }
                                } else {
                                    charWidth = run.paint.measureText(String.valueOf(firstChar));
                                    pos = 1;
                                    if (charWidth > remainingWidth) {
                                        brkPosLocal[0] = index;
                                        brkPosLocal[1] = column0 ? 1 : 0;
                                        break findBreak;
                                    }
                                }
                                float totalWidth = charWidth;

                                // Adds characters one at a time, moving into later runs with pos
                                // reset to 0, until the total passes remainingWidth, leaving pos
                                // at the first character that did not fit. For example, with 25
                                // left and characters 10 wide, the totals are 10, 20 and 30, so
                                // the cut falls at pos 2.
                                runLoop:
                                while (index < segRunCount) {
                                    StyledTextRun current = segment.getRun(index);
                                    String runText = current.text;
                                    Paint runPaint = current.paint;
                                    int charCount = runText.length();

                                    while (true) {
                                        if (pos >= charCount) {
                                            pos = 0;
                                            index++;
                                            continue runLoop;
                                        }
                                        char thisChar = runText.charAt(pos);
                                        charWidth = runPaint.measureText(String.valueOf(thisChar));

                                        // A surrogate pair moves pos by two, and on overflow pos
                                        // steps back to its high surrogate so that the pair stays
                                        // together.
                                        if (isSurrogate(thisChar)) {
                                            charWidth += runPaint.measureText(runText.substring(pos, pos + 2));
                                            pos++;
                                        }
                                        totalWidth += charWidth;

                                        if (totalWidth > remainingWidth) {
                                            if (isSurrogate(thisChar)) {
                                                pos--;
                                            }
                                            break;
                                        }
                                        pos++;
                                    }
                                    break;
                                }
                                brkPosLocal[0] = index;
                                brkPosLocal[1] = pos;
                            } else {
                                brkPosLocal[0] = 0;
                                brkPosLocal[1] = 0;
                            }
                        }

                        int brkStartRun = brkPosLocal[0];
                        brkStartChar = brkPosLocal[1];

                        // Whole runs before the cut go onto lineOut, followed by the part of the
                        // cut run before brkStartChar.
                        for (int k = 0; k < brkStartRun; ++k) {
                            StyledTextRun run = segment.getRun(k);
                            this.lineWidth += run.width;
                            wrapLine.addRun(run);
                        }
                        if (brkStartChar > 0) {
                            StyledTextRun run = segment.getRun(brkStartRun);
                            if (run.length() > 0) {
                                run = run.slice(0, brkStartChar);
                                this.lineWidth += run.width;
                                wrapLine.addRun(run);
                            }
                        }
                        // A cut at the very end of the segment means all of it fit, so the next
                        // segment is tried.
                        if (brkStartRun == segment.runs.size() - 1
                                && brkStartChar == segment.getRun(segment.runs.size() - 1).length()) {
                            continue segmentLoop;
                        }
                        // Segment run 0 starts at character segChar of pendingLine run segRun, and
                        // later segment runs match later pendingLine runs.
                        if (brkStartRun == 0) {
                            brkStartChar = segChar + brkStartChar;
                        } else {
                            segRun += brkStartRun;
                        }
                    } else {
                        brkStartChar = segChar;
                    }

                    // pendingLine run 0 is the source run startRun from startChar onward. For
                    // example, with startChar 3, segChar 1 and a cut at character 3 of segment run
                    // 0, the cursor resumes at character 7 of startRun.
                    if (segRun == 0) {
                        this.runIndex = startRun;
                        this.charIndex = brkStartChar + startChar;
                    } else {
                        this.runIndex = segRun + startRun;
                        this.charIndex = brkStartChar;
                    }
                    return flushLine();
                }
            }

            /*
             * Append the pending spaces to the line and return the line once
             * it is full.
             */
            this.lineWidth += this.trailing.width;

            // The spaces count toward the width limit, so a gap that overflows ends the line even
            // though the word itself fit.
            wrapLine.copyInto(this.trailing);

            if (this.lineWidth > this.maxWidth) {
                return flushLine();
            } else {
                this.trailing.clear();
            }
        }

        if (this.runIndex != this.runCount) {
            throw new NoSuchElementException();
        }

        // Any words still held in lineOut form the last line.
        if (wrapLine.runs.size() > 0) {
            pendingLineLocal = flushLine();
        }

        return pendingLineLocal;
    }

    /**
     * The space string keeps the paint, font and zoom of its source run, so its width is measured
     * in that style.
     */
    private void appendSpaces(StyledTextRun run, int spaceCount) {
        if (spaceCount > 0) {
            char[] array = new char[spaceCount];
            for (int i = spaceCount - 1; i >= 0; --i) {
                array[i] = ' ';
            }
            String s = new String(array);
            this.trailing.addRun(StyledTextRun.obtain(run.paint, s, run.font, run.zoom));
        }
    }

    /**
     * Replaces all three working lines with new ones, so lines already handed out are not touched
     * again.
     */
    private void setPaint(Paint basePaint, float zoom) {
        this.lineOut = new TextLine(basePaint, zoom);
        this.pendingLine = new TextLine(basePaint, zoom);
        this.trailing = new TextLine(basePaint, zoom);
    }

    /**
     * True only for code units below 128: 'A' (65) passes, while 0xE9 has bit 0x80 set and fails.
     */
    static boolean isAscii(char c) {
        return (c & 0xFF80) == 0;
    }

    /**
     * Hands lineOut to the caller, starts a new pooled line on the same paint, drops any pending
     * spaces and resets the used width.
     */
    private TextLine flushLine() {
        TextLine tmpLine = lineOut;
        lineOut = TextLine.obtain(tmpLine.paint, zoom);
        trailing.clear();
        lineWidth = 0;
        return tmpLine;
    }

    /**
     * Matches code units from MIN_HIGH_SURROGATE up to, but not including, MAX_LOW_SURROGATE.
     */
    private static boolean isSurrogate(char ch) {
        return ch >= Character.MIN_HIGH_SURROGATE && ch < Character.MAX_LOW_SURROGATE;
    }

    /**
     * Invalidate the iterator possibly with new paint object.
     * <p>
     * The paint is used to get a TextLine object when returning a line.
     * 
     * @param pt
     *            the new paint object to use
     */
    public final void begin(Paint pt) {
        // Keeps the current source line and width, resets the cursor, and gives the working lines
        // the new paint at zoom 1.
        this.runIndex = this.charIndex = 0;
        setPaint(pt, 1);
    }

    /**
     * Starts over on a new source line, and the working lines take that line's paint and zoom.
     */
    public final void begin(TextLine line, float width) {
        this.runIndex = this.charIndex = 0;
        this.reset(line, width);
        setPaint(line.paint, zoom);
    }

    /**
     * Works like begin, but reuses the existing working lines, emptying them and setting their
     * zoom to the new line's zoom.
     */
    public final void restart(TextLine line, float width) {
        this.reset(line, width);
        this.lineOut.clear();
        this.pendingLine.clear();
        this.trailing.clear();

        this.lineOut.setZoom(this.zoom);
        this.pendingLine.setZoom(this.zoom);
        this.trailing.setZoom(this.zoom);

        this.charIndex = this.runIndex = 0;
    }

    @Override
    public final boolean hasNext() {
        return this.runIndex < this.runCount;
    }

    @Override
    public final Object next() {
        return this.nextLine();
    }

    @Override
    public final void remove() {
    }
}
