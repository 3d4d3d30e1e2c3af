package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * Ties an external object to a text placeholder of a slide: the slide id and the index of the
 * text; the header instance is the placeholder type.
 */
public class OEExInfoAtom extends MAtom {

    private static final long serialVersionUID = 1L;

    public int slideId;
    public int textIndex;

    public OEExInfoAtom(MHeader header) {
        super(header);
    }
}
