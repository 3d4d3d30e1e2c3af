/*
 * Walks a TextLine and returns it piece by piece, each piece a new pooled TextLine holding a
 * maximal stretch of ASCII-only or non-ASCII-only characters, so text without spaces can still be
 * cut between pieces. inWord records which kind is being read. The caller must set the cursor and
 * the wordStart and wordEnd marks before the first call; together they record where the current
 * piece began. The last piece runs to the end of the line.
 */
package com.tf.thinkdroid.calcchart.view.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * 한국어/중국어/일본어 등에서 글자 사이의 공백없이 line 단위의 break 를 할 수 있도록 하기 위한
 * iterator 를 제공한다.
 */
final class TextSegmentIterator implements Iterator {
    int charIndex;
    int runIndex;
    int runCount;
    TextLine line;
    boolean inWord;

    int wordStartRun;
    int wordStartChar;
    int wordEndRun;
    int wordEndChar;

    /**
     * Example: a single run "ab漢字cd" read from ASCII mode yields "ab", then "漢字", then "cd"
     * through the end-of-line branch.
     */
    public final TextLine nextSegment() {
        TextLine segment = TextLine.obtain(this.line.paint, this.line.zoom);

        int ii = this.runIndex, jj = this.charIndex, lenFormat = 0;
        for (; ii < this.runCount; ii++) {
            String format = this.line.getRun(ii).text;
            lenFormat = format.length();
            for (; jj < lenFormat; jj++) {
                if (TextLineBreaker.isAscii(format.charAt(jj))) {
                    if (!inWord) {
                        this.inWord = true;
                        this.runIndex = ii;
                        this.charIndex = jj;
                        this.wordStartRun = ii;
                        this.wordStartChar = jj;
                        // Switching into ASCII closes the non-ASCII piece that began at the last
                        // word end.
                        appendRange(segment, this.wordEndRun, ii, this.wordEndChar, jj);
                        return segment;
                    }
                } else {
                    if (inWord) {
                        this.inWord = false;
                        this.runIndex = ii;
                        this.charIndex = jj;
                        this.wordEndChar = this.charIndex;
                        this.wordEndRun = ii;
                        appendRange(segment, this.wordStartRun, ii, this.wordStartChar, jj);
                        return segment;
                    }
                }
            }
            jj = 0;
        }
        // With no further switch, the rest forms one piece; once the cursor is at the end, a
        // further call throws.
        if (this.runIndex < this.runCount) {
            appendRange(segment, this.runIndex, ii - 1, this.charIndex, lenFormat);
            this.runIndex = this.runCount;
            this.charIndex = 0;
        } else {
            throw new NoSuchElementException();
        }
        return segment;
    }

    /**
     * A piece spanning several runs takes the tail of the first run, the middle runs themselves
     * without copying, and the head of the last run only when endChar is above 0.
     */
    private void appendRange(TextLine dstCell, int startRun, int endRun, int startChar, int endChar) {
        if (startRun == endRun) {
            dstCell.addRun(this.line.getRun(startRun).slice(startChar, endChar));
        } else {
            StyledTextRun right = this.line.getRun(startRun).suffix(startChar);
            dstCell.addRun(right);

            for (int k = startRun + 1; k < endRun; ++k) {
                dstCell.addRun(this.line.getRun(k));
            }

            if (endChar > 0) {
                dstCell.addRun(this.line.getRun(endRun).slice(0, endChar));
            }
        }
    }

    @Override
    public final boolean hasNext() {
        return (this.runIndex < this.runCount);
    }

    @Override
    public final Object next() {
        return this.nextSegment();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

}
