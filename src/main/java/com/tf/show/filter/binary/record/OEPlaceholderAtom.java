package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * A placeholder of a shape (type 3011): its position id, the placeholder type and size.
 */
public class OEPlaceholderAtom extends MAtom {
    public long placementID;
    public int placeholderID;
    public int size;
    public int unknown;


    public OEPlaceholderAtom(MHeader header) {
        super(header);
    }

    @Override
    public long getLength() {
        return 8L;
    }
}
