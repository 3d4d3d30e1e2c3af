package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.text.TextRun;

/**
 * Carries the text runs of a text from one book into another: each run gets the index its font
 * has (or is added under) in the other book's fonts.
 */
public final class TextRunMapper {

    private TextRunMapper() {
    }

    /** The runs with their fonts found or added in dst's fonts; null when there are no runs. */
    public static TextRun[] remap(SheetDocument src, SheetDocument dst, TextRun[] runs) {
        if (runs == null) {
            return null;
        }
        TextRun[] mapped = new TextRun[runs.length];
        for (int i = 0; i < runs.length; i++) {
            FontDescriptor font = (FontDescriptor) src.styleSet.getFont(runs[i].fontIndex).clone();
            mapped[i] = new TextRun(runs[i].start, runs[i].end, (short) dst.styleSet.addFont(font));
        }
        return mapped;
    }
}
