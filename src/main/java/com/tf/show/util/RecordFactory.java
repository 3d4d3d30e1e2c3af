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
     * A header of the record type: version 15 for container types, 0 for atoms, length 0.
     */
    public static MHeader createHeader(int type) {
        return new MHeader(isContainer(type) ? 0x0F : 0, type, 0L);
    }

    private static boolean isContainer(int type) {
        switch (type) {
            case 1000: case 1006: case 1008: case 1010: case 1016: case 1018: case 1020: case 1031: case 1032:
            case 1033: case 1035: case 1036: case 1040: case 1041: case 2000: case 2005: case 2019: case 2020:
            case 2022: case 4040: case 4041: case 4044: case 4055: case 4057: case 4068: case 4080: case 4082:
            case 4101: case 4103: case 4109: case 4111: case 5000: case 5002: case 5003: case 12000: case 12004:
            case 1023: case 4078: case 4100: case 4102: case 4110:
            case 0xF000: case 0xF001: case 0xF002: case 0xF003: case 0xF004: case 0xF005:
            // a shape's client data and text box hold the presentation's own records
            case 0xF00D: case 0xF011:

                return true;
            default:
                return false;
        }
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
