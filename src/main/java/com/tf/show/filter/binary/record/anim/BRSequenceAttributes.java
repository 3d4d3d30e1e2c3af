/*
 * Holds a record's values in five public fields: a Bool, concurrent, followed by four SInt fields.
 * Each stays null until something assigns it, and the constructor only hands the header to
 * BinaryAtom.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.animation.BinaryAtom;
import com.tf.show.filter.binary.animation.BinaryField;
import com.tf.show.filter.binary.animation.BinaryRecordHeader;

/**
 * An animation timing atom; its fields in record order.
 */
public class BRSequenceAttributes extends BinaryAtom {
    private static final long serialVersionUID = 1L;

    public BinaryField.Bool concurrent;
    public BinaryField.SInt nextAction;
    public BinaryField.SInt _c;
    public BinaryField.SInt _d;
    public BinaryField.SInt _e;

    public BRSequenceAttributes(BinaryRecordHeader header) {
        super(header);
    }
}
