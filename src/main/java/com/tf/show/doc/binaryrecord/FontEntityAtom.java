package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * A font of the font collection (record 4023): the font name, kept in data as 32 UTF-16 code
 * units (one byte per int, low byte first) followed by the charset, clip, quality and pitch
 * bytes; the header instance is the font index.
 */
public class FontEntityAtom extends MAtom {

    private static final long serialVersionUID = 1L;

    public String fontName;

    public FontEntityAtom(MHeader header) {
        super(header);
    }
}
