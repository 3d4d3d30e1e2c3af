package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The text type of a text (type 3999): title, body, notes, other...
 */
public class TextHeaderAtom extends MAtom {
    public int TxType;


    public TextHeaderAtom(MHeader header) {
        super(header);
    }
}
