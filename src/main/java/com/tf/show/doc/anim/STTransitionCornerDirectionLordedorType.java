package com.tf.show.doc.anim;

/**
 * The corner an extended transition (hncExtTransition) moves to.
 */
public enum STTransitionCornerDirectionLordedorType implements SimpleTypeEnum {
    LEFT_UP("lu"),
    RIGHT_UP("ru"),
    LEFT_DOWN("ld"),
    RIGHT_DOWN("rd");

    public final String value;

    STTransitionCornerDirectionLordedorType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The constant of the ordinal, or null. */
    public static STTransitionCornerDirectionLordedorType getSTTransitionCornerDirectionLordedorType(int ordinal) {
        STTransitionCornerDirectionLordedorType[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /** The constant written as the value, or null. */
    public static STTransitionCornerDirectionLordedorType fromValue(String value) {
        for (STTransitionCornerDirectionLordedorType v : values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
