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
        return textRanges[level][outlineLevel];
    }

    @Override
    public TextStyle setTextRange(int level, int outlineLevel, TextStyle newRange) {
        TextStyle old = textRanges[level][outlineLevel];
        textRanges[level][outlineLevel] = newRange;
        return old;
    }
}
