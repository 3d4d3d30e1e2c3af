/*
 * Holds a record's values in eight public fields: seven of type SInt and one, duration, of type
 * Time. Every field is null until something assigns it, and the constructor does nothing but pass
 * the header to BinaryAtom.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.animation.BinaryAtom;
import com.tf.show.filter.binary.animation.BinaryField;
import com.tf.show.filter.binary.animation.BinaryRecordHeader;

/**
 * An animation timing atom; its fields in record order.
 */
public class BRCommonTimeNodeData extends BinaryAtom {
    private static final long serialVersionUID = 1L;

    public BinaryField.SInt masterID;
    public BinaryField.SInt restartType;
    public BinaryField.SInt nodeType;
    public BinaryField.SInt fillType;
    public BinaryField.SInt syncBehavior;
    public BinaryField.SInt fSyncMaster;
    public BinaryField.Time duration;
    public BinaryField.SInt propertiesSet;

    public BRCommonTimeNodeData(BinaryRecordHeader header) {
        super(header);
    }
}
