/*
 * Holds a record's values in seven public fields of the SInt, UInt and Byte field types. Each
 * field is null until something assigns it, and the constructor only hands the header to
 * BinaryAtom.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.animation.BinaryAtom;
import com.tf.show.filter.binary.animation.BinaryField;
import com.tf.show.filter.binary.animation.BinaryRecordHeader;

/**
 * An animation timing atom; its fields in record order.
 */
public class BRBuildParagraphAttributes extends BinaryAtom {
    private static final long serialVersionUID = 1L;

    public BinaryField.SInt buildType;
    public BinaryField.UInt buildLevel;
    public BinaryField.Byte _c;
    public BinaryField.Byte reverse;
    public BinaryField.Byte animateBackground;
    public BinaryField.Byte _f;
    public BinaryField.SInt _g;

    public BRBuildParagraphAttributes(BinaryRecordHeader header) {
        super(header);
    }
}
