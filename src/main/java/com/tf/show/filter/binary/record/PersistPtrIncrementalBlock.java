package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The bytes of a PersistPtrIncrementalBlock (type 6002): runs of a start persist id with a count,
 * each followed by the stream offsets of that many persist objects.
 */
public class PersistPtrIncrementalBlock extends MAtom {

    public PersistPtrIncrementalBlock() {
        this(new MHeader(0, 6002, 0));
    }

    public PersistPtrIncrementalBlock(MHeader header) {
        super(header);
    }
}
