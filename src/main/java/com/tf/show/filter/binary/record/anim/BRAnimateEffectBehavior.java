/*
 * Adds no fields or logic to BinaryContainer; it only gives this effect behavior container its own
 * class, built from a header.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.animation.BinaryContainer;
import com.tf.show.filter.binary.animation.BinaryRecordHeader;

/**
 * An animation timing container.
 */
public class BRAnimateEffectBehavior extends BinaryContainer {
    private static final long serialVersionUID = 1L;

    public BRAnimateEffectBehavior(BinaryRecordHeader header) {
        super(header);
    }
}
