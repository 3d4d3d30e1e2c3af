/*
 * Holds a single public UInt field, time, that stays null until something assigns it. The
 * constructor does nothing but hand the header to BinaryAtom.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.animation.BinaryAtom;
import com.tf.show.filter.binary.animation.BinaryField;
import com.tf.show.filter.binary.animation.BinaryRecordHeader;

/**
 * An animation timing atom; its fields in record order.
 */
public class BRTimeAnimateValue extends BinaryAtom {
    private static final long serialVersionUID = 1L;

    public BinaryField.UInt time;

    public BRTimeAnimateValue(BinaryRecordHeader header) {
        super(header);
    }
}
