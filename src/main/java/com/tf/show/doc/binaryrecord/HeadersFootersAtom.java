package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The headers and footers atom (type 4058): the date format and which fields are shown.
 */
public class HeadersFootersAtom extends MAtom {

    private static final long serialVersionUID = 1L;

    public int _dateFormatId;
    public int _flags;

    public HeadersFootersAtom(MHeader header) {
        super(header);
    }
}
