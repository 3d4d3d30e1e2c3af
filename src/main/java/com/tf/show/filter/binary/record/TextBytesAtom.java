package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * Text as one byte a character (type 4008).
 */
public class TextBytesAtom extends MAtom {
    public byte[] textBytes;


    public TextBytesAtom(MHeader header) {
        super(header);
    }
}
