package com.tf.show.filter.xml.pptximport;

/**
 * The names of placeholder types (ST_PlaceholderType) and sizes (ST_PlaceholderSize) for the
 * PlaceholderConstants codes: type 0 none, 1 title, 2 body, 3 date, 4 slide number, 5 footer,
 * 6 header, 7 centered title, 8 subtitle, 9 object, 10 chart, 11 table, 12 clip art,
 * 13 diagram, 14 media, 15 slide image, 16 picture; size 0 full, 1 half, 2 quarter.
 */
public final class PlaceholderValues {

    private static final String[] TYPES = {null, "title", "body", "dt", "sldNum", "ftr", "hdr", "ctrTitle",
            "subTitle", "obj", "chart", "tbl", "clipArt", "dgm", "media", "sldImg", "pic"};
    private static final String[] SIZES = {"full", "half", "quarter"};

    private PlaceholderValues() {
    }

    /** The name of a type code, or null for none or an unknown code. */
    public static String typeName(int type) {
        return type > 0 && type < TYPES.length ? TYPES[type] : null;
    }

    /** The code of a type name; a placeholder without a type is an object placeholder (9). */
    public static int typeOf(String name) {
        if (name == null) {
            return 9;
        }
        for (int i = 1; i < TYPES.length; i++) {
            if (TYPES[i].equals(name)) {
                return i;
            }
        }
        return 9;
    }

    public static String sizeName(int size) {
        return size >= 0 && size < SIZES.length ? SIZES[size] : null;
    }

    /** The code of a size name; no size means full (0). */
    public static int sizeOf(String name) {
        for (int i = 0; i < SIZES.length; i++) {
            if (SIZES[i].equals(name)) {
                return i;
            }
        }
        return 0;
    }
}
