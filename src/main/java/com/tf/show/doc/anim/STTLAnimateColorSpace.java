package com.tf.show.doc.anim;

/**
 * ST_TLAnimateColorSpace: the colour space of a colour animation.
 */
public enum STTLAnimateColorSpace implements SimpleTypeEnum {
    RGB("rgb"),
    HSL("hsl");

    public final String value;

    STTLAnimateColorSpace(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The constant of the ordinal, or null. */
    public static STTLAnimateColorSpace getSTTLAnimateColorSpace(int ordinal) {
        STTLAnimateColorSpace[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /** The constant written as the value, or null. */
    public static STTLAnimateColorSpace fromValue(String value) {
        for (STTLAnimateColorSpace v : values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
