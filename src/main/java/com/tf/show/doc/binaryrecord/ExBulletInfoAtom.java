package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * Extended bullet information (type 4012); data holds the bytes.
 */
public class ExBulletInfoAtom extends MAtom {

    private static final long serialVersionUID = 1L;


    public ExBulletInfoAtom(MHeader header) {
        super(header);
    }
}
