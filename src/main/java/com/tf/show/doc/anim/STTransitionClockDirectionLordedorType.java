package com.tf.show.doc.anim;

/**
 * The way round an extended transition (hncExtTransition) turns.
 */
public enum STTransitionClockDirectionLordedorType implements SimpleTypeEnum {
    CLOCKWISE("cw"),
    COUNTERCLOCKWISE("ccw");

    public final String value;

    STTransitionClockDirectionLordedorType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The constant of the ordinal, or null. */
    public static STTransitionClockDirectionLordedorType getSTTransitionClockDirectionLordedorType(int ordinal) {
        STTransitionClockDirectionLordedorType[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /** The constant written as the value, or null. */
    public static STTransitionClockDirectionLordedorType fromValue(String value) {
        for (STTransitionClockDirectionLordedorType v : values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
