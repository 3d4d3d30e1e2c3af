package com.tf.show.doc.table.type;

/**
 * The preset dash of a table border line (ST_PresetLineDashVal). The constants are in the order of
 * the drawing model's dash styles (0 solid to 10 long dash dot dot).
 */
public enum STPresetLineDashVal {
    Solid("solid"),
    SystemDash("sysDash"),
    SystemDot("sysDot"),
    SystemDashDot("sysDashDot"),
    SystemDashDotDot("sysDashDotDot"),
    Dot("dot"),
    Dash("dash"),
    LargeDash("lgDash"),
    DashDot("dashDot"),
    LargeDashDot("lgDashDot"),
    LargeDashDotDot("lgDashDotDot");

    private final String value;

    STPresetLineDashVal(String value) {
        this.value = value;
    }

    /** The value the file writes. */
    public String getValue() {
        return value;
    }

    /** The dash style of the drawing model's line format. */
    public int toDrawingConstantValue() {
        return ordinal();
    }

    /** The dash written as the value, or null. */
    public static STPresetLineDashVal fromValue(String value) {
        for (STPresetLineDashVal dash : values()) {
            if (dash.value.equals(value)) {
                return dash;
            }
        }
        return null;
    }
}
