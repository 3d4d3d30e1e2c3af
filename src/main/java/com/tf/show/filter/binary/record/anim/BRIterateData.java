/*
 * Holds a record's values in five public fields: a Float, interval, followed by four SInt fields.
 * Each is null until assigned, and the constructor only hands the header to BinaryAtom.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.animation.BinaryAtom;
import com.tf.show.filter.binary.animation.BinaryField;
import com.tf.show.filter.binary.animation.BinaryRecordHeader;

/**
 * An animation timing atom; its fields in record order.
 */
public class BRIterateData extends BinaryAtom {
    private static final long serialVersionUID = 1L;

    public BinaryField.Float interval;
    public BinaryField.SInt type;
    public BinaryField.SInt _c;
    public BinaryField.SInt _d;
    public BinaryField.SInt _e;

    public BRIterateData(BinaryRecordHeader header) {
        super(header);
    }
}
