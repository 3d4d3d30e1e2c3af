package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The reference from a shape to an external object (type 3009): the object id.
 */
public class ExObjRefAtom extends MAtom {

    private static final long serialVersionUID = 1L;

    public int index;

    public ExObjRefAtom(MHeader header) {
        super(header);
    }
}
