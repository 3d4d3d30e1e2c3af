package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * A string record (type 4026) in UTF-16; the header instance tells its use.
 */
public class CString extends MAtom {

    private static final long serialVersionUID = 1L;

    public String text = "";

    public CString(MHeader header) {
        super(header);
    }
}
