package com.tf.show.doc.anim;

/**
 * The side or corner an extended transition (hncExtTransition) moves to.
 */
public enum STTransitionEightDirectionLordedorType implements SimpleTypeEnum {
    LEFT("l"),
    UP("u"),
    RIGHT("r"),
    DOWN("d"),
    LEFT_UP("lu"),
    RIGHT_UP("ru"),
    LEFT_DOWN("ld"),
    RIGHT_DOWN("rd");

    public final String value;

    STTransitionEightDirectionLordedorType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The constant of the ordinal, or null. */
    public static STTransitionEightDirectionLordedorType getSTTransitionEightDirectionLordedorType(int ordinal) {
        STTransitionEightDirectionLordedorType[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /** The constant written as the value, or null. */
    public static STTransitionEightDirectionLordedorType fromValue(String value) {
        for (STTransitionEightDirectionLordedorType v : values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
