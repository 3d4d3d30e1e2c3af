package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * A comment author (type 12005): the colour index and the next comment index.
 */
public class CommentIndexAtom extends MAtom {
    public int colorIndex;
    public int commentIndexSeed;


    public CommentIndexAtom(MHeader header) {
        super(header);
    }
}
