package com.tf.show.doc.anim;

/**
 * ST_TransitionSpeed: the speed of a slide transition.
 */
public enum STTransitionSpeed implements SimpleTypeEnum {
    SLOW("slow"),
    MEDIUM("med"),
    FAST("fast");

    public final String value;

    STTransitionSpeed(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The constant of the ordinal, or null. */
    public static STTransitionSpeed getSTTransitionSpeed(int ordinal) {
        STTransitionSpeed[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /** The constant written as the value, or null. */
    public static STTransitionSpeed fromValue(String value) {
        for (STTransitionSpeed v : values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
