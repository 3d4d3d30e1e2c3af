package com.tf.thinkdroid.calc.action;

import com.tf.spreadsheet.doc.format.FontDescriptor;

import java.awt.Font;

/**
 * A piece of header or footer text drawn in one font.
 */
final class TextRun {

    final String text;
    final byte align;
    final int width;
    final FontDescriptor descriptor;
    final Font font;

    TextRun(String text, byte align, int width, FontDescriptor descriptor, Font font) {
        this.text = text;
        this.align = align;
        this.width = width;
        this.descriptor = descriptor;
        this.font = font;
    }
}
