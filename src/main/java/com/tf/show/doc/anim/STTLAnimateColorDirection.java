package com.tf.show.doc.anim;

/**
 * ST_TLAnimateColorDirection: the way round the hue wheel a colour animation goes.
 */
public enum STTLAnimateColorDirection implements SimpleTypeEnum {
    CLOCKWISE("cw"),
    COUNTER_CLOCKWISE("ccw");

    public final String value;

    STTLAnimateColorDirection(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The constant of the ordinal, or null. */
    public static STTLAnimateColorDirection getSTTLAnimateColorDirection(int ordinal) {
        STTLAnimateColorDirection[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /** The constant written as the value, or null. */
    public static STTLAnimateColorDirection fromValue(String value) {
        for (STTLAnimateColorDirection v : values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
