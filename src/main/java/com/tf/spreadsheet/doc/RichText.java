package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.text.TextRun;
import com.tf.spreadsheet.doc.util.Item;

/**
 * A composition of a cell's raw String value, its style index and the
 * formatting information that is applied to it as the given
 * <code>TextRun</code> array.
 */
public class RichText extends Item {

    public String text;
    public short style;
    public TextRun[] runs;

    public RichText(String s) {
        this.text = s;
    }

    public RichText(String text, TextRun[] runs) {
        this(text);
        this.runs = runs;
    }

    public RichText(String string, short style, TextRun[] runs) {
        this(string, runs);
        this.style = style;
    }

    public boolean equals(Object object) {
        // A null or non-RichText argument is never equal.
        if (!(object instanceof RichText)) {
            return false;
        }
        RichText theText = (RichText) object;
        boolean bText = (this.text == null && theText.text == null) || (this.text != null && this.text.equals(theText.text));
        boolean bStyle = (this.style == theText.style);

        boolean bRun;
        TextRun[] runs1 = this.runs;
        TextRun[] runs2 = theText.runs;

        // Null runs equal only null runs; an empty array does not equal null.
        if (runs1 == null || runs2 == null) {
            bRun = (runs1 == null && runs2 == null);
        } else {
            if (runs1.length == runs2.length) {
                bRun = true;
                for (int i = 0; i < runs1.length; i++) {
                    if (!runs1[i].equals(runs2[i])) {
                        bRun = false;
                        break;
                    }
                }
            } else {
                bRun = false;
            }
        }

        return bText && bStyle && bRun;
    }

    public final Object clone() {
        // The copy shares the runs array with this instance.
        return new RichText(text, style, runs);
    }

    /**
     * @return a <code>String</code> representation of this
     *         <code>RichText</code> object
     */
    public String toString() {
        String text = this.text + " >> ";
        if (runs != null) {
            for (int i = 0; i < runs.length; i++) {
                // Each run prints as [start, font index], e.g. "abc >> [0, 2]  ".
                text += "[" + (int) runs[i].start + ", " + (int) runs[i].fontIndex + "]  ";
            }
        }
        return text;
    }
}
