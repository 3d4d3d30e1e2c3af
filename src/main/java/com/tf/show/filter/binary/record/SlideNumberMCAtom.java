package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MHeader;
import com.tf.show.doc.binaryrecord.HeaderFooterMCAtom;

/**
 * The field of the slide number in a text (type 4056): its position.
 */
public class SlideNumberMCAtom extends HeaderFooterMCAtom {
    public SlideNumberMCAtom(MHeader header) {
        super(header);
    }

    @Override
    public final int getRecordType() {
        return 4056;
    }
}
