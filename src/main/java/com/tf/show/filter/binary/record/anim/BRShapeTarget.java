/*
 * Holds a record's values in five public fields, all of type SInt except shapeID, which is a UInt.
 * Each is null until assigned, and the constructor only passes the header to BinaryAtom.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.animation.BinaryAtom;
import com.tf.show.filter.binary.animation.BinaryField;
import com.tf.show.filter.binary.animation.BinaryRecordHeader;

/**
 * An animation timing atom; its fields in record order.
 */
public class BRShapeTarget extends BinaryAtom {
    private static final long serialVersionUID = 1L;

    public BinaryField.SInt type;
    public BinaryField.SInt refType;
    public BinaryField.UInt shapeID;
    public BinaryField.SInt data0;
    public BinaryField.SInt data1;

    public BRShapeTarget(BinaryRecordHeader header) {
        super(header);
    }
}
