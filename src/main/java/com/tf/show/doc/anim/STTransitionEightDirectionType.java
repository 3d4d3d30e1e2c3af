package com.tf.show.doc.anim;

/**
 * ST_TransitionEightDirectionType: the side or corner a transition moves to.
 */
public enum STTransitionEightDirectionType implements SimpleTypeEnum {
    LEFT("l"),
    UP("u"),
    RIGHT("r"),
    DOWN("d"),
    LEFT_UP("lu"),
    RIGHT_UP("ru"),
    LEFT_DOWN("ld"),
    RIGHT_DOWN("rd");

    public final String value;

    STTransitionEightDirectionType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The constant of the ordinal, or null. */
    public static STTransitionEightDirectionType getSTTransitionEightDirectionType(int ordinal) {
        STTransitionEightDirectionType[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /** The constant written as the value, or null. */
    public static STTransitionEightDirectionType fromValue(String value) {
        for (STTransitionEightDirectionType v : values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
