package com.tf.show.doc.anim;

/**
 * ST_Direction: horizontal or vertical.
 */
public enum STDirection implements SimpleTypeEnum {
    HORIZONTAL("horz"),
    VERTICAL("vert");

    public final String value;

    STDirection(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The constant of the ordinal, or null. */
    public static STDirection getSTDirection(int ordinal) {
        STDirection[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /** The constant written as the value, or null. */
    public static STDirection fromValue(String value) {
        for (STDirection v : values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
