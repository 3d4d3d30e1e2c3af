package com.tf.show.doc.anim;

/**
 * ST_TLTimeNodeFillType: how a time node holds its effect when it ends.
 */
public enum STTLTimeNodeFillType implements SimpleTypeEnum {
    REMOVE("remove"),
    FREEZE("freeze"),
    HOLD("hold"),
    TRANSITION("transition");

    public final String value;

    STTLTimeNodeFillType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The constant of the ordinal, or null. */
    public static STTLTimeNodeFillType getSTTLTimeNodeFillType(int ordinal) {
        STTLTimeNodeFillType[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /** The constant written as the value, or null. */
    public static STTLTimeNodeFillType fromValue(String value) {
        for (STTLTimeNodeFillType v : values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
