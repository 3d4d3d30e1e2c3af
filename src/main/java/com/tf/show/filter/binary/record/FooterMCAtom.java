package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MHeader;
import com.tf.show.doc.binaryrecord.HeaderFooterMCAtom;

/**
 * The field of the footer in a text (type 4090): its position.
 */
public class FooterMCAtom extends HeaderFooterMCAtom {
    public FooterMCAtom(MHeader header) {
        super(header);
    }

    @Override
    public final int getRecordType() {
        return 4090;
    }
}
