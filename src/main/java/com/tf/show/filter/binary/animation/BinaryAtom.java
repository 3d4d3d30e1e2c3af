package com.tf.show.filter.binary.animation;

/**
 * An animation record that holds fields rather than other records.
 */
public abstract class BinaryAtom extends BinaryRecord {
    private static final long serialVersionUID = 1L;

    public BinaryAtom(BinaryRecordHeader header) {
        super(header);
    }
}
