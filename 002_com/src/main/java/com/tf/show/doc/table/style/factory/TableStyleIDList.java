package com.tf.show.doc.table.style.factory;

import java.io.Serializable;

/**
 * A table style known by its id, the GUID that a:tableStyleId gives. The constants are the
 * built-in styles this model can draw: Medium Style 2 - Accent 1 (the style of new tables) and
 * Themed Style 1 and 2 in the six accent colors.
 */
public final class TableStyleIDList implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Medium Style 2 - Accent 1, the style new tables take. */
    public static final TableStyleIDList Theme_1 = new TableStyleIDList("{5C22544A-7EE6-4342-B048-85BDC9FD1C3A}");
    public static final TableStyleIDList Themed_Style_1_Accent_1 = new TableStyleIDList("{3C2FFA5D-87B4-456A-9821-1D502468CF0F}");
    public static final TableStyleIDList Themed_Style_1_Accent_2 = new TableStyleIDList("{284E427A-3D55-4303-BF80-6455036E1DE7}");
    public static final TableStyleIDList Themed_Style_1_Accent_3 = new TableStyleIDList("{69C7853C-536D-4A76-A0AE-DD22124D55A5}");
    public static final TableStyleIDList Themed_Style_1_Accent_4 = new TableStyleIDList("{775DCB02-9BB8-47FD-8907-85C794F793BA}");
    public static final TableStyleIDList Themed_Style_1_Accent_5 = new TableStyleIDList("{35758FB7-9AC5-4552-8A53-C91805E547FA}");
    public static final TableStyleIDList Themed_Style_1_Accent_6 = new TableStyleIDList("{08FB837D-C827-4EFA-A057-4D05807E0F7C}");
    public static final TableStyleIDList Themed_Style_2_Accent_1 = new TableStyleIDList("{D113A9D2-9D6B-4929-AA2D-F23B5EE8CBE7}");
    public static final TableStyleIDList Themed_Style_2_Accent_2 = new TableStyleIDList("{18603FDC-E32A-4AB5-989C-0864C3EAD2B8}");
    public static final TableStyleIDList Themed_Style_2_Accent_3 = new TableStyleIDList("{306799F8-075E-4A3A-A7F6-7FBC6576F1A4}");
    public static final TableStyleIDList Themed_Style_2_Accent_4 = new TableStyleIDList("{E269D01E-BC32-4049-B463-5C60D7B0CCD2}");
    public static final TableStyleIDList Themed_Style_2_Accent_5 = new TableStyleIDList("{327F97BB-C833-4FB7-BDE5-3F7075034690}");
    public static final TableStyleIDList Themed_Style_2_Accent_6 = new TableStyleIDList("{638B1855-1B75-4FBE-930C-398BA8C253C6}");

    private static final TableStyleIDList[] BUILT_IN = {Theme_1, Themed_Style_1_Accent_1, Themed_Style_1_Accent_2,
        Themed_Style_1_Accent_3, Themed_Style_1_Accent_4, Themed_Style_1_Accent_5, Themed_Style_1_Accent_6,
        Themed_Style_2_Accent_1, Themed_Style_2_Accent_2, Themed_Style_2_Accent_3, Themed_Style_2_Accent_4,
        Themed_Style_2_Accent_5, Themed_Style_2_Accent_6};

    private final String tableStyleID;

    public TableStyleIDList(String tableStyleID) {
        this.tableStyleID = tableStyleID;
    }

    public String getTableStyleID() {
        return tableStyleID;
    }

    /** The built-in styles, Theme_1 first. */
    public static TableStyleIDList[] getBuiltInStyles() {
        return BUILT_IN.clone();
    }

    /** The built-in style of the id (braces and case do not matter), or null. */
    public static TableStyleIDList getTableStyleIDList(String id) {
        String key = normalize(id);
        for (TableStyleIDList style : BUILT_IN) {
            if (normalize(style.tableStyleID).equals(key)) {
                return style;
            }
        }
        return null;
    }

    /**
     * Whether the style is one of the application's own (optional) styles rather than one of the
     * Office styles; the built-in styles here are all Office styles.
     */
    public boolean isOptionalStyle() {
        return false;
    }

    private static String normalize(String id) {
        String s = id == null ? "" : id.trim().toUpperCase();
        if (s.startsWith("{")) {
            s = s.substring(1);
        }
        return s.endsWith("}") ? s.substring(0, s.length() - 1) : s;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TableStyleIDList && normalize(((TableStyleIDList) o).tableStyleID).equals(normalize(tableStyleID));
    }

    @Override
    public int hashCode() {
        return normalize(tableStyleID).hashCode();
    }

    @Override
    public String toString() {
        return tableStyleID;
    }
}
