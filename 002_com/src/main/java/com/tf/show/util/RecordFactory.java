package com.tf.show.util;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.show.doc.binaryrecord.FontEntityAtom;
import com.tf.show.doc.binaryrecord.SSlideInfoAtom;

/**
 * Creates the binary records the presentation model keeps, with empty headers of their type.
 */
public final class RecordFactory {

    private RecordFactory() {
    }

    /**
     * A header of the record type: version 15 for containers (type 1000 to 1099 lists and
     * the font collection), 0 for atoms, length 0.
     */
    public static MHeader createHeader(int type) {
        return new MHeader(isContainer(type) ? 0x0F : 0, type, 0L);
    }

    private static boolean isContainer(int type) {
        return type == 2005 || type == 1010 || type == 1000 || type == 1006 || type == 1016 || type == 1033;
    }

    /**
     * A record of the type; types the model has no class for give a plain atom.
     */
    public static MRecord createRecord(int type) {
        MHeader header = createHeader(type);
        switch (type) {
            case 1017:
                return new SSlideInfoAtom(header);
            case 2005:
                return new FontCollection(header);
            case 4023:
                return new FontEntityAtom(header);
            default:
                return new MAtom(header);
        }
    }
}
