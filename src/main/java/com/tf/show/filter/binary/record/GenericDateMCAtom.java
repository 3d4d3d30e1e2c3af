package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MHeader;
import com.tf.show.doc.binaryrecord.HeaderFooterMCAtom;

/**
 * The field of a date in a text (type 4088): its position.
 */
public class GenericDateMCAtom extends HeaderFooterMCAtom {
    public GenericDateMCAtom(MHeader header) {
        super(header);
    }

    @Override
    public final int getRecordType() {
        return 4088;
    }
}
