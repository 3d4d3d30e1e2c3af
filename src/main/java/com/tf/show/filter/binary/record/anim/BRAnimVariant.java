/*
 * Pairs a one-byte type field with a byte-array value field on top of BinaryAtom, which receives
 * the record header.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.animation.BinaryAtom;
import com.tf.show.filter.binary.animation.BinaryField;
import com.tf.show.filter.binary.animation.BinaryRecordHeader;

/**
 * An animation timing atom; its fields in record order.
 */
public class BRAnimVariant extends BinaryAtom {
    private static final long serialVersionUID = 1L;

    public BinaryField.Byte type;
    public BinaryField.ByteArray value;

    /**
     * Sets only the header, so both fields stay null until something assigns them.
     */
    public BRAnimVariant(BinaryRecordHeader header) {
        super(header);
    }
}
