/*
 * Adds no fields or logic to BinaryContainer; it only gives this container record its own class,
 * built from a header.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.animation.BinaryContainer;
import com.tf.show.filter.binary.animation.BinaryRecordHeader;

/**
 * An animation timing container.
 */
public class BRAnimateBehavior extends BinaryContainer {
    private static final long serialVersionUID = 1L;

    public BRAnimateBehavior(BinaryRecordHeader header) {
        super(header);
    }
}
