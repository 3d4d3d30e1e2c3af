package com.tf.thinkdroid.calc.action;

import android.graphics.Paint;

import com.tf.spreadsheet.doc.format.FontDescriptor;

import java.awt.Font;
import java.util.Vector;

/**
 * One row of a header or footer that TextCellRenderer lays out: the field being placed (text,
 * font, metrics, width) and the runs already placed in the row.
 */
final class TextLine {

    final TextCellRenderer owner;

    /** the runs of this row, left to right. */
    final Vector runs = new Vector();

    /** the width of the runs placed so far, where the next run starts. */
    int startX;

    /** the row height: the tallest run's line height. */
    int height;

    String text;
    int width;
    byte align;
    FontDescriptor descriptor;
    Font font;
    Paint.FontMetrics metrics;

    TextLine(TextCellRenderer owner) {
        this.owner = owner;
    }

    /** Places a run of the given width at the end of the row. */
    void addRun(String text, byte align, int width, FontDescriptor descriptor, Font font, Paint.FontMetrics metrics) {
        runs.addElement(new TextRun(text, align, width, descriptor, font));
        startX += width;
        int lineHeight = (int) Math.ceil(metrics.descent - metrics.ascent + metrics.leading);
        if (lineHeight > height) {
            height = lineHeight;
        }
    }
}
