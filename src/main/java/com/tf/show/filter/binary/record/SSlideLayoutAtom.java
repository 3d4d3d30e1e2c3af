package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The slide layout of a PowerPoint 97 slide (type 1015); data holds the bytes.
 */
public class SSlideLayoutAtom extends MAtom {

    public SSlideLayoutAtom(MHeader header) {
        super(header);
    }
}
