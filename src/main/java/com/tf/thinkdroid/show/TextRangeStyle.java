/*
 * Builds a merged summary of the text style over a selection in a styled document. Two passes do
 * the work: one walks the character runs for bold, italic, underline, strike, size, color, spacing
 * and font name, and one walks the paragraphs for shadow, script, caps, emphasis, highlight,
 * hidden and paragraph index. Each field folds the values it meets with the -2 unset and -1 mixed
 * rule from mergeInt and mergeBoolean. The getters turn the merged values into labels and flags
 * for the caller.
 */
package com.tf.thinkdroid.show;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.text.AttributeMap;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocElement2;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.util.ShowTextUtil;

/**
 * A class contains the information of the style of a text range.
 * A value of -2 means that nothing was merged yet, -1 means that the range has mixed values.
 */
public final class TextRangeStyle {
    
    private int bold = -2;
    private int italic = -2;
    private int underline = -2;
    private int strike = -2;
    private int fontSize = -2;
    private long color = Long.MIN_VALUE;
    private int spacing = -2;
    String fontName = "";
    public int minFontSize = -2;
    private int shadow = -2;
    public int script = -2;
    private int capsMode = -2;

    int emphasis = -2;
    int highlight = -2;
    int hidden = -2;
    int paragraphIndex = -2;

    public TextRangeStyle(DefaultStyledDocument doc, int selectionStart, int selectionEnd) {
        int length = doc.getLength();
        IShape shape = doc.shape;
        int pos = selectionStart;
        // A non-empty selection stops before a run that starts at selectionEnd, while a caret
        // reads just the run at the caret. With runs [0,5) and [5,10), the selection 2..8 reads
        // both runs, and a caret at 4 reads only the first.
        while(pos <= selectionEnd && (selectionStart != selectionEnd ? pos != selectionEnd : true)){
            // The shape is needed to resolve colors and font names; without it the run fields stay
            // -2 and fontName stays empty.
            if (shape == null) {
                break;
            }
            DocElement2 spanElement = doc.getCharacterElement(pos);
            AttributeMap attr = spanElement.getAttributes();
            this.bold = mergeBoolean(TextAttributes.isBold(attr), this.bold);
            
            this.italic = mergeBoolean(TextAttributes.isItalic(attr), this.italic);
            this.underline = mergeBoolean(TextAttributes.isUnderline(attr), this.underline);
            this.strike = mergeBoolean(TextAttributes.isStrikethrough(attr), this.strike);
            float spanFontSize = TextAttributes.getFontSize(attr);
            this.fontSize = mergeInt((int) Math.round(spanFontSize), this.fontSize);
            
            spanFontSize = TextAttributes.getFontSize(attr);
            int spanFontSizeVal = (int) Math.round(spanFontSize);
            // minFontSize keeps the smallest rounded size instead of marking a mix: runs of 18 and
            // 12.4 give 12, while fontSize becomes -1.
            if (this.minFontSize != -2) {
                spanFontSizeVal = Math.min(spanFontSizeVal, this.minFontSize);
            }
            this.minFontSize = spanFontSizeVal;
            
            FillFormat fillFormat = TextAttributes.getFillFormat(attr);
            if (fillFormat != null) {
                int spanColor = fillFormat.getColor().resolve(shape).getRGB();
                
                // Color uses Long.MIN_VALUE for unset and Long.MAX_VALUE for mixed, so no int RGB
                // value can clash with either; runs with no fill format leave it unchanged.
                this.color = this.color == Long.MIN_VALUE || this.color == spanColor ? spanColor : Long.MAX_VALUE;
            }
            this.spacing = mergeInt(TextAttributes.getSpacing(attr), this.spacing);
            String spanFontName = ShowTextUtil.getFontNameForStyle(attr, doc.getOwnerDocument(), (ShowAutoShape) shape);
            // Here the empty string means unset and "-" means the runs have mixed font names.
            this.fontName = (this.fontName.equals("") || this.fontName.equals(spanFontName)) ? spanFontName : "-";
            pos = spanElement.getEndOffset();
            if(pos >= length) {
                break;
            }
        }
        pos = selectionStart;
        // Unlike the run pass, this pass has no caret case: it includes the paragraph holding
        // selectionEnd, and it runs even without a shape.
        while(pos <= selectionEnd){
            DocElement2 spanElement = doc.getParagraphElement(pos);
            AttributeMap attr = spanElement.getAttributes();
            this.shadow = mergeBoolean(TextAttributes.isShadow(attr), this.shadow);
            this.script = this.mergeInt(ShowTextUtils.getScript(attr), this.script);
            this.capsMode = mergeBoolean(TextAttributes.isCaps(attr), this.capsMode);

            this.emphasis = this.mergeInt(TextAttributes.getEmphasis(attr), this.emphasis);
            this.highlight = mergeInt(TextAttributes.getHighlight(attr), this.highlight);
            this.hidden = mergeInt(TextAttributes.getHidden(attr), this.hidden);

            // Holds the paragraph's index only when the whole range lies in one paragraph, and -1
            // otherwise.
            this.paragraphIndex = mergeInt(spanElement.getIndex(), this.paragraphIndex);
            pos = spanElement.getEndOffset();
            if(pos >= length) {
                break;
            }
        }
        // A mixed color ends as 0; an unset Long.MIN_VALUE keeps its value, but getColor's
        // intValue keeps only the low 32 bits, which also gives 0.
        this.color = this.color == Long.MAX_VALUE ? 0 : this.color;
    }

    /** @return -1 if this is not unified or the unified value */
    private static int mergeInt(int val, int prevVal) {
        // Merging 12 into -2 gives 12, a second 12 keeps 12, and a later 14 gives -1, which then
        // stays -1.
        return (prevVal == -2 || prevVal == val) ? val : -1;
    }
    /** @return -1 if this is not unified or the unified value */
    private static int mergeBoolean(boolean val_, int prevVal) {
        int val = val_ ? 1 : 0;
        return (prevVal == -2 || prevVal == val) ? val : -1;
    }

    public final String getFontSizeLabel() {
        // Mixed sizes show "-"; any other value is shown as its number.
        return this.fontSize == -1 ? "-" : String.valueOf(this.fontSize);
    }

    public final Integer getColor() {
        return Long.valueOf(this.color).intValue();
    }

    public final boolean isBold() {
        // Mixed (-1) and unset (-2) both report false; only a range that is all bold reports true.
        return this.bold != -1 && this.bold == 1;
    }

    public final boolean isItalic() {
        return this.italic != -1 && this.italic == 1;
    }

    public final boolean isUnderline() {
        return this.underline != -1 && this.underline == 1;
    }

    public final boolean isStrike() {
        return this.strike != -1 && this.strike == 1;
    }

    public final boolean isShadow() {
        return this.shadow != -1 && this.shadow == 1;
    }
}
