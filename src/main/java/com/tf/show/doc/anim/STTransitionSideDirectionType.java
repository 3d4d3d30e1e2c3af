package com.tf.show.doc.anim;

/**
 * ST_TransitionSideDirectionType: the side a transition moves to.
 */
public enum STTransitionSideDirectionType implements SimpleTypeEnum {
    LEFT("l"),
    UP("u"),
    RIGHT("r"),
    DOWN("d");

    public final String value;

    STTransitionSideDirectionType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The constant of the ordinal, or null. */
    public static STTransitionSideDirectionType getSTTransitionSideDirectionType(int ordinal) {
        STTransitionSideDirectionType[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /** The constant written as the value, or null. */
    public static STTransitionSideDirectionType fromValue(String value) {
        for (STTransitionSideDirectionType v : values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
