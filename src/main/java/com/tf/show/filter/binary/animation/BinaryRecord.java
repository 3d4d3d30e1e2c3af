/*
 * Base for every binary record: each record keeps the header it was built with, and the field
 * cannot be reassigned after construction.
 */
package com.tf.show.filter.binary.animation;

import java.io.Serializable;

public abstract class BinaryRecord
    implements Serializable {
    private static final long serialVersionUID = 1896212517144713970L;
    public final BinaryRecordHeader header;

    public BinaryRecord(BinaryRecordHeader header) {
        this.header = header;
    }
}
