/*
 * Holds a flag set, three point fields by, from and to, and one more signed integer for a scale
 * behavior atom.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.animation.BinaryAtom;
import com.tf.show.filter.binary.animation.BinaryField;
import com.tf.show.filter.binary.animation.BinaryRecordHeader;

/**
 * An animation timing atom; its fields in record order.
 */
public class BRAnimateScaleBehaviorAttributes extends BinaryAtom {
    private static final long serialVersionUID = 1L;

    public BinaryField.FlagSet flags;
    public BinaryField.Point by;
    public BinaryField.Point from;
    public BinaryField.Point to;
    public BinaryField.SInt _e;

    /**
     * Passes just the header to BinaryAtom, so all five fields start null until they are assigned.
     */
    public BRAnimateScaleBehaviorAttributes(BinaryRecordHeader header) {
        super(header);
    }
}
