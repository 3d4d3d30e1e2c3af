package com.tf.show.doc.anim;

/**
 * ST_TransitionCornerDirectionType: the corner a transition moves to.
 */
public enum STTransitionCornerDirectionType implements SimpleTypeEnum {
    LEFT_UP("lu"),
    RIGHT_UP("ru"),
    LEFT_DOWN("ld"),
    RIGHT_DOWN("rd");

    public final String value;

    STTransitionCornerDirectionType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The constant of the ordinal, or null. */
    public static STTransitionCornerDirectionType getSTTransitionCornerDirectionType(int ordinal) {
        STTransitionCornerDirectionType[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /** The constant written as the value, or null. */
    public static STTransitionCornerDirectionType fromValue(String value) {
        for (STTransitionCornerDirectionType v : values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
