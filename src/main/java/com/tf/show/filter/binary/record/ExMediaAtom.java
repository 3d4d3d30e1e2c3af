package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * A media object (type 4100): its id and flags.
 */
public class ExMediaAtom extends MAtom {
    public long exObjId;
    public int flags;
    public int unknown;


    public ExMediaAtom(MHeader header) {
        super(header);
    }
}
