package com.tf.show.doc;

import com.tf.show.doc.text.Style;
import com.tf.show.doc.text.TextStyle;

/**
 * A view that can access text objects.
 */
public interface TextRangeAccessor extends IMasterTextStyle {

    /**
     * Gets the text range at the given <code>stPos</code> position 
     * and <code>edPos</code> position.
     * 
     * @param stPos the start pos we want to get
     * @param edPos the end pos we want to get
     * @return the text range
     */
    public TextStyle getTextRange(int stPos, int edPos);

    /**
     * Sets the text range using the given values. 
     * Returns old range.
     * 
     * @param stPos the start pos we want to set
     * @param edPos the end pos we want to set
     * @param newRange the new text range
     * @return the old text range
     */
    public TextStyle setTextRange(int stPos, int edPos, TextStyle newRange);

    /** The master style of a text type (style level) and outline level is its text range. */
    @Override
    public default Style getMasterTextStyle(int textType, int level) {
        return getTextRange(textType, level);
    }
}
