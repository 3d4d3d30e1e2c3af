/*
 * Holds a flag set and three colour fields, by, from and to, for a colour behavior atom, and
 * passes the header to BinaryAtom.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.animation.BinaryAtom;
import com.tf.show.filter.binary.animation.BinaryField;
import com.tf.show.filter.binary.animation.BinaryRecordHeader;

/**
 * An animation timing atom; its fields in record order.
 */
public class BRAnimateColorBehaviorAttributes extends BinaryAtom {
    private static final long serialVersionUID = 1L;

    public BinaryField.FlagSet flags;
    public BinaryField.Color by;
    public BinaryField.Color from;
    public BinaryField.Color to;

    /**
     * Sets only the header, so all four fields stay null until they are assigned.
     */
    public BRAnimateColorBehaviorAttributes(BinaryRecordHeader header) {
        super(header);
    }
}
