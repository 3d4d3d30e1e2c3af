package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;

/**
 * The list of external objects (type 1033).
 */
public class ExObjList extends MContainer {

    public ExObjList(MHeader header) {
        super(header);
    }
}
