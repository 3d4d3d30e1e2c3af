package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The slide view flags (type 1022): guides, snap to grid, snap to shape.
 */
public class SlideViewInfoAtom extends MAtom {
    public int showGuides;
    public int snapToGrid;
    public int snapToShape;


    public SlideViewInfoAtom(MHeader header) {
        super(header);
    }

    @Override
    public long getLength() {
        return 3L;
    }
}
