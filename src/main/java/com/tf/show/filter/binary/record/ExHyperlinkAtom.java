package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The id of an external hyperlink (type 4051).
 */
public class ExHyperlinkAtom extends MAtom {
    public int ObjectID;


    public ExHyperlinkAtom(MHeader header) {
        super(header);
    }
}
