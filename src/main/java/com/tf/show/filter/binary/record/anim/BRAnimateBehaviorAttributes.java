/*
 * Holds three signed-integer fields of an animation behavior atom and passes the record header to
 * BinaryAtom.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.animation.BinaryAtom;
import com.tf.show.filter.binary.animation.BinaryField;
import com.tf.show.filter.binary.animation.BinaryRecordHeader;

/**
 * An animation timing atom; its fields in record order.
 */
public class BRAnimateBehaviorAttributes extends BinaryAtom {
    private static final long serialVersionUID = 1L;

    public BinaryField.SInt calculationMode;
    public BinaryField.SInt _b;
    public BinaryField.SInt valueType;

    /**
     * Sets only the header, so all three fields stay null until they are assigned.
     */
    public BRAnimateBehaviorAttributes(BinaryRecordHeader header) {
        super(header);
    }
}
