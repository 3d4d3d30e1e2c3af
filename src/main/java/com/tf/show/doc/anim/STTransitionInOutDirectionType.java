package com.tf.show.doc.anim;

/**
 * ST_TransitionInOutDirectionType: whether a transition moves in or out.
 */
public enum STTransitionInOutDirectionType implements SimpleTypeEnum {
    OUT("out"),
    IN("in");

    public final String value;

    STTransitionInOutDirectionType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The constant of the ordinal, or null. */
    public static STTransitionInOutDirectionType getSTTransitionInOutDirectionType(int ordinal) {
        STTransitionInOutDirectionType[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /** The constant written as the value, or null. */
    public static STTransitionInOutDirectionType fromValue(String value) {
        for (STTransitionInOutDirectionType v : values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
