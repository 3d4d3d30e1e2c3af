package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The index of the outline text a shape shows (type 3998).
 */
public class OutlineTextRefAtom extends MAtom {
    public int index;


    public OutlineTextRefAtom(MHeader header) {
        super(header);
    }
}
