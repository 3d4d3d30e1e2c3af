package com.tf.thinkdroid.show.text;

import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.CaretPosition;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocElement2;
import com.tf.show.doc.text.FieldData;
import com.tf.show.doc.text.TextAttributes;

/**
 * TextSelection class holds text selection range (mark to dot) and provide utility methods.
 */

public final class TextSelection {

    /**
     * mark and dot are document offsets in either order; getStart and getEnd sort them.
     */
    public int mark;
    public CaretPosition markBias;
    public int dot;
    public CaretPosition dotBias;
    public int markState, dotState;

    /**
     * Do we have selection?
     */
    public final boolean hasSelection() {
        return mark != dot;
    }

    /**
     * Find range of word where mark point exists
     */
    public final TextSelection findWordRange(DefaultStyledDocument doc) {
        try {
            int pos = mark;

            // check the position is valid or not
            if (pos >= doc.getLength() + 1) {
                // An offset past the end is pulled back to the last character.
                pos = doc.getLength() - 1;
            }

            // get current element
            DocElement2 el = doc.getParagraphElement(pos);

            // check the element length is more than 1
            if (el.getEndOffset() - el.getStartOffset() <= 1) {
                // A paragraph holding only its terminator has no word to select.
                return null;
            }

            // last pos
            if (el.getEndOffset() - 1 == pos) {
                // At the paragraph terminator, step back one character so the word before it is
                // used.
                --pos;
            }

            // string parsing
            int wStart = pos, wEnd = pos + 1;
            // The text excludes the terminator, and characters are indexed as offset minus the
            // paragraph start.
            String text = doc.getText(el.getStartOffset(), el.getEndOffset() - el.getStartOffset() - 1);
            // The class of the character at pos defines the word: adjacent characters of the same
            // class extend it both ways.
            int curCls = getCharClass(text.charAt(pos - el.getStartOffset()));

            // reverse word parsing
            for (int p = pos; p >= el.getStartOffset(); --p) {
                int ch = text.charAt(p - el.getStartOffset());

                if (curCls == getCharClass(ch)) {
                    wStart = p;
                } else {
                    break;
                }
            }

            // forward word parsing
            for (int p = pos + 1; p < el.getEndOffset() - 1; ++p) {
                int ch = text.charAt(p - el.getStartOffset());

                if (getCharClass(ch) == curCls) {
                    wEnd = p + 1;
                } else {
                    break;
                }
            }

            // adjust the range around fields
            boolean uprStart = TextAttributes.getFieldData(doc.getCharacterElement(wStart).getAttributes()) != null;
            boolean uprEnd = TextAttributes.getFieldData(doc.getCharacterElement(wEnd).getAttributes()) != null;
            // If only one end is inside a field, that end is moved outside it. If both are inside,
            // the range grows to cover the whole field.
            if (uprStart != uprEnd) {
                if (uprStart) {
                    wStart = doc.getCharacterElement(wStart).getEndOffset();
                } else if (uprEnd) {
                    wEnd = doc.getCharacterElement(wEnd).getStartOffset();
                }
            } else if (uprStart) {
                wStart = doc.getCharacterElement(wStart).getStartOffset();
                wEnd = doc.getCharacterElement(wEnd).getEndOffset();
            }

            // return null, if range already empty
            if (wStart == wEnd) {
                return null;
            } else {
                // Word ranges use a forward bias at the start and a backward bias at the end, with
                // states 0 and 2.
                return new TextSelection(wStart, CaretPosition.FORWARD, wEnd, CaretPosition.BACKWARD, 0,
                        2);
            }
        } catch (BadLocationException e) {
            e.printStackTrace();
        }

        // return null
        return null;
    }

    /**
     * Returns TextSelection class as a formatted string including all the information.
     */
    @Override
    public String toString() {
        return String
                .format(
                        "Range[mark:%d, mark-bias:%s, dot:%d, dot-bias:%s, mark-state:%d, dot-state:%d]",
                        mark, markBias.toString(), dot, dotBias.toString(), markState, dotState);
    }

    /**
     * Checks if the this TextSelection equal to another object. Objects equal if mark, dot and their biases are equal.
     *
     * @param obj the object to compare with
     * @return true if this TextSelection equal to another object, otherwise false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || obj.getClass() != this.getClass()) {
            return false;
        }

        TextSelection sel2 = (TextSelection) obj;

        // check the value of the fields of two objects
        return mark == sel2.mark && markBias == sel2.markBias && dot == sel2.dot
                && dotBias == sel2.dotBias;
    }

    /*
     * Classify character (character class)
     */
    private static int getCharClass(int ch) {
        // Class 0 is whitespace or control, 1 is a letter, digit or apostrophe, and 2 is any other
        // printable character.
        int cls = 0;

        if (Character.isWhitespace((char) ch) == false && ch > ' ') {

            cls = ch == '\'' || Character.isLetterOrDigit(ch) ? 1 : 2;
        }

        return cls;
    }

    public TextSelection(int mark, CaretPosition markBias, int dot, CaretPosition dotBias,
            int markState, int dotState) {
        this.mark = mark;
        this.markBias = markBias;
        this.dot = dot;
        this.dotBias = dotBias;
        this.markState = markState;
        this.dotState = dotState;
    }

    /**
     * Gets selection start position.
     */
    public final int getStart() {
        return Math.min(mark, dot);
    }

    /**
     * Gets selection end position.
     */
    public final int getEnd() {
        return Math.max(mark, dot);
    }
}
