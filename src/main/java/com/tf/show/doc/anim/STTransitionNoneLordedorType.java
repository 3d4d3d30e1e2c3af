package com.tf.show.doc.anim;

/**
 * The direction of an extended transition (hncExtTransition) that has none.
 */
public enum STTransitionNoneLordedorType implements SimpleTypeEnum {
    NONE("none");

    public final String value;

    STTransitionNoneLordedorType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The constant of the ordinal, or null. */
    public static STTransitionNoneLordedorType getSTTransitionNoneLordedorType(int ordinal) {
        STTransitionNoneLordedorType[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /** The constant written as the value, or null. */
    public static STTransitionNoneLordedorType fromValue(String value) {
        for (STTransitionNoneLordedorType v : values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
