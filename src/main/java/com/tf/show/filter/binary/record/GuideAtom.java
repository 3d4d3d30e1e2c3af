package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * A guide line of the slide view (type 1019): its direction and position.
 */
public class GuideAtom extends MAtom {
    public long type;
    public long position;


    public GuideAtom(MHeader header) {
        super(header);
    }

    @Override
    public long getLength() {
        return 8L;
    }
}
