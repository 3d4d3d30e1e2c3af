package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The flags of a hyperlink (type 4120).
 */
public class ExHyperlinkFlags extends MAtom {
    public int flags;


    public ExHyperlinkFlags(MHeader header) {
        super(header);
    }
}
