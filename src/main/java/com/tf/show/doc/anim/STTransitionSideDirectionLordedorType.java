package com.tf.show.doc.anim;

/**
 * The side an extended transition (hncExtTransition) moves to.
 */
public enum STTransitionSideDirectionLordedorType implements SimpleTypeEnum {
    LEFT("l"),
    UP("u"),
    RIGHT("r"),
    DOWN("d");

    public final String value;

    STTransitionSideDirectionLordedorType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The constant of the ordinal, or null. */
    public static STTransitionSideDirectionLordedorType getSTTransitionSideDirectionLordedorType(int ordinal) {
        STTransitionSideDirectionLordedorType[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /** The constant written as the value, or null. */
    public static STTransitionSideDirectionLordedorType fromValue(String value) {
        for (STTransitionSideDirectionLordedorType v : values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
