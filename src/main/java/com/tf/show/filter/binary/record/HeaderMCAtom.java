package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MHeader;
import com.tf.show.doc.binaryrecord.HeaderFooterMCAtom;

/**
 * The field of the header in a text (type 4089): its position.
 */
public class HeaderMCAtom extends HeaderFooterMCAtom {
    public HeaderMCAtom(MHeader header) {
        super(header);
    }

    @Override
    public final int getRecordType() {
        return 4089;
    }
}
