package com.tf.show.doc;

import com.tf.show.doc.text.ShowStyleConstants;
import com.tf.show.doc.text.TextStyle;
import com.tf.show.doc.text.TextStyleLevels;

/**
 * A slide master: shapes shown on the slides that follow it, their theme and color map, and
 * the text styles per style level and outline level. A title master (.ppt) has the main master
 * as parent.
 */
public class Master extends Slide implements TextRangeAccessor {

    private static final long serialVersionUID = 1L;

    /** The main master of a title master, else null. */
    public Master parent;

    /** Whether the master is kept when no slide follows it (p:sldMaster preserve). */
    public boolean preserve;

    /** The master's other colour schemes (a theme's extra colour scheme list). */
    private final java.util.ArrayList<com.tf.drawing.ExtraColorScheme> extraColorSchemes = new java.util.ArrayList<com.tf.drawing.ExtraColorScheme>();

    public final java.util.ArrayList<com.tf.drawing.ExtraColorScheme> getExtraColorSchemes() {
        return extraColorSchemes;
    }


    private TextStyle[][] textRanges = new TextStyle[TextStyleLevels.LEVEL_COUNT][ShowStyleConstants.MAX_LEVEL];

    public Master() {
    }

    public Master(ShowDoc doc) {
        super(doc);
    }

    @Override
    public boolean isMaster() {
        return true;
    }

    @Override
    public TextStyle getTextRange(int level, int outlineLevel) {
        if (level < 0 || level >= textRanges.length || outlineLevel < 0 || outlineLevel >= ShowStyleConstants.MAX_LEVEL) {
            return null;
        }
        // a level the master has no style of its own for takes the document's default style
        TextStyle style = textRanges[level][outlineLevel];
        return style != null || doc == null ? style : doc.getTextStyle(outlineLevel);

    }

    @Override
    public TextStyle setTextRange(int level, int outlineLevel, TextStyle newRange) {
        TextStyle old = textRanges[level][outlineLevel];
        textRanges[level][outlineLevel] = newRange;
        return old;
    }
}
