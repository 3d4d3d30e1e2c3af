/*
 * Holds a record's values in four public SInt fields. Each one is null until something assigns it,
 * and the constructor does nothing but hand the header to BinaryAtom.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.animation.BinaryAtom;
import com.tf.show.filter.binary.animation.BinaryField;
import com.tf.show.filter.binary.animation.BinaryRecordHeader;

/**
 * An animation timing atom; its fields in record order.
 */
public class BRCommonBehaviorDataAttributes extends BinaryAtom {
    private static final long serialVersionUID = 1L;

    public BinaryField.SInt _a;
    public BinaryField.SInt _b;
    public BinaryField.SInt _c;
    public BinaryField.SInt _d;

    public BRCommonBehaviorDataAttributes(BinaryRecordHeader header) {
        super(header);
    }
}
